/*
 * Shows the members of one group for the logged-in account, ordered by role descending.
 * newInstance stores the group id as an argument. onViewCreated reads it together with the
 * session, confirms through the group table that the group exists for this user and reads its name
 * and creator. Only then does it start the member loader, whose query depends on those fields.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbetor.only.youshi.DstInfoActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.MemberActionListener;
import com.velbetor.only.youshi.adapter.MemberListAdapter;
import com.velbetor.only.youshi.adapter.MemberViewHolder;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class DestListFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks, MemberActionListener {

    private ZenoAccount session;
    private MemberListAdapter adapter;
    private String groupName;
    private String creator;
    private String destId;

    /**
     * The id travels as a String that is spliced into the group and member queries and later
     * parsed as an int, so it must be a decimal number.
     */
    public static DestListFragment newInstance(String groupId) {
        DestListFragment fragment = new DestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DEST_ID", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reload() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.recyler_view;
    }

    public void showCursor(Loader loader, Cursor cursor) {
        // The normal state is shown for every result, empty or not; this screen sets no empty
        // view.
        showContent(ContentType.Normal);
        adapter.changeCursor(cursor);
    }

    @Override
    public void onMemberSelected(MemberViewHolder contactViewHolder) {
        // Integer.parseInt throws NumberFormatException if destId is not numeric. The group id and
        // the tapped row's member id both go to DstInfoActivity's intent factory.
        Intent intent = DstInfoActivity.createContactIntentIndexed(getActivity(), Integer.parseInt(destId), contactViewHolder.memberId);
        startActivity(intent);
    }

    @Override
    public boolean onMemberLongSelected(MemberViewHolder contactViewHolder) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // For destId "7" and user id 42 the selection is "groupId=7 and belong=42". "role desc"
        // puts higher role values first.
        return new CursorLoader(getActivity(),
                GroupUserTable.CONTENT_URI,
                null,
                "groupId=" + destId + " and belong=" + session.getUserId(),
                null, "role desc");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new MemberListAdapter(getActivity(), this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getArguments();
        // session and destId must be set here before initLoader, because onCreateLoader reads
        // both.
        session = AccountStore.create(getActivity()).getLoginInfo();
        destId = bundle.getString("EXTRA_DEST_ID");
        Cursor cursor = getActivity().getContentResolver().query(GroupTable.CONTENT_URI, null,
                "_id=" + destId + " and belong=" + session.getUserId(), null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                groupName = cursor.getString(cursor.getColumnIndex("name"));
                creator = cursor.getString(cursor.getColumnIndex("creator"));
                showContent(ContentType.Loading);
                getLoaderManager().initLoader(0, null, this);
            } else {
                // the group no longer exists for this account
                getActivity().finish();
            }
            // The cursor is closed after either branch. If the query itself returns null, no
            // loader is started and the activity stays open.
            cursor.close();
        }
    }
}
