/*
 * Reads the group id from its arguments, queries the group's row for the signed-in user once in
 * onCreateView to fill the toolbar title and description, and hosts a DestListFragment of members
 * as a child. A single onClick handles the notice button, the chat button and the toolbar
 * navigation, telling them apart by view id.
 */
package com.velbetor.only.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetor.only.youshi.GroupNotifyActivity;
import com.velbetor.only.youshi.MessageActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.GroupTable;

/**
 * A group: its name and description, its notices and conversation, and its members below.
 */
public class GroupInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by both buttons to open that group's notices or conversation.
     */
    private int groupId;

    public static GroupInfoFragment newInstance(int groupId) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_GROUP_ID", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_info, container, false);
        // getArguments() must be set, as newInstance does; if the key is absent the id reads as 0.
        groupId = getArguments().getInt("EXTRA_GROUP_ID");
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // Navigation clicks go to this fragment's own onClick.
        toolbar.setNavigationOnClickListener(this);
        String userId = AccountStore.create(getContext()).getLoginInfo().getUserId();
        // The row is read on the main thread each time the view is created; later changes to the
        // row do not update the title or description.
        Cursor cursor = getContext().getContentResolver().query(GroupTable.groupsUri, null,
                "_id=? and belong=?", new String[]{String.valueOf(groupId), userId}, null);
        if (cursor != null) {
            // With no matching row, the title and description keep their layout defaults.
            if (cursor.moveToFirst()) {
                toolbar.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                ((TextView) view.findViewById(R.id.groupDescription))
                        .setText(cursor.getString(cursor.getColumnIndex("description")));
            }
            cursor.close();
        }
        view.findViewById(R.id.groupNoticeButton).setOnClickListener(this);
        view.findViewById(R.id.groupChatButton).setOnClickListener(this);
        // The member list is added only on a fresh start; after a restore, the child fragment
        // manager brings back the one it already had.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.groupMembers, DestListFragment.newInstance(String.valueOf(groupId))).commit();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupNoticeButton:
                startActivity(GroupNotifyActivity.createIntent(getContext(), groupId));
                break;
            case R.id.groupChatButton:
                startActivity(MessageActivity.newIntentByGroupId(getContext(), groupId));
                break;
            default:
                // Any view other than the two buttons, such as the toolbar navigation, finishes
                // the activity.
                getActivity().finish();
                break;
        }
    }
}
