/*
 * The factory used decides what gets sent: one stores a message uuid to resend, the other stores a
 * micro class's share uuid, cover path, note path and file mode. The view is an expandable tree of
 * groups and friends built on a ContactTreeAdapter, whose selectedIds collects the picked targets.
 * Pressing send walks those targets, either resending the message or sending a format message to
 * each with the signed-in user as sender, and then finishes the activity.
 */
package com.velbetor.only.youshi.fragment;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.ContactTreeAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;

/**
 * Picks groups and friends, then sends them a copy of a chat message, or a micro class to share.
 */
public class ForwardMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Its selectedIds maps each picked target id to true for a group and false for a friend, as
     * read in onClick.
     */
    private ContactTreeAdapter adapter;

    /**
     * Resend mode: only the message uuid is stored, and its presence is what onClick checks.
     */
    public static ForwardMessageFragment newInstance(String messageUuid) {
        Bundle args = new Bundle();
        args.putString("EXTRA_MESSAGE_UUID", messageUuid);
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Share mode: the four micro class values are stored under their own keys and read back in
     * onClick.
     */
    public static ForwardMessageFragment newInstance(String shareUuid, String coverPath, String notePath, int fileMode) {
        Bundle args = new Bundle();
        args.putString("EXTRA_MICRO_CLASS_SHARE_UUID", shareUuid);
        args.putString("EXTRA_MICRO_CLASS_COVER_PATH", coverPath);
        args.putString("EXTRA_MICRO_CLASS_PATH", notePath);
        args.putInt("EXTRA_MICRO_CLASS_FILE_MODE", fileMode);
        ForwardMessageFragment fragment = new ForwardMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forward_message, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The tree's two branches: row 0 holds the groups, row 1 the friends.
        MatrixCursor branches = new MatrixCursor(new String[]{"_id", "title"});
        branches.addRow(new Object[]{0, getString(R.string.groups)});
        branches.addRow(new Object[]{1, getString(R.string.friends)});
        // The adapter gets the two-row branch cursor as its top level.
        adapter = new ContactTreeAdapter(branches, getContext(), true);
        ((ExpandableListView) view.findViewById(R.id.contactTree)).setAdapter(adapter);
        view.findViewById(R.id.forwardSendButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Name and email of the signed-in account are passed with every send.
        ZenoAccount account = AccountStore.create(getContext()).getLoginInfo();
        // The account's user id must be a decimal int string, or parseInt throws before anything
        // is sent.
        int fromId = Integer.parseInt(account.getUserId());
        Bundle args = getArguments();
        // With nothing picked, the loop does not run, yet the activity still finishes.
        for (int i = 0; i < adapter.selectedIds.size(); i++) {
            int goalId = adapter.selectedIds.keyAt(i);
            // A true value sends as a group message and false as a one-to-one chat; the key is the
            // target's id.
            MessageType type = adapter.selectedIds.valueAt(i) ? MessageType.group : MessageType.chat;
            // The message uuid key alone picks the mode; any other arguments are read as the micro
            // class keys set by the second factory.
            if (args.containsKey("EXTRA_MESSAGE_UUID")) {
                MessageSender.resendMessage(getContext(), account.getFullName(), account.getEmail(),
                        args.getString("EXTRA_MESSAGE_UUID"), fromId, goalId, type);
            } else {
                // The stored int is turned back into a mode with FormatMessage.Mode.fromValue, and
                // the cover, note path and share uuid go out unchanged.
                MessageSender.sendFormatMessage(getContext(), account.getFullName(), account.getEmail(), fromId, goalId, type,
                        args.getString("EXTRA_MICRO_CLASS_COVER_PATH"), args.getString("EXTRA_MICRO_CLASS_PATH"),
                        args.getString("EXTRA_MICRO_CLASS_SHARE_UUID"),
                        FormatMessage.Mode.fromValue(args.getInt("EXTRA_MICRO_CLASS_FILE_MODE")));
            }
        }
        // The activity closes right after the loop, without waiting for any send to complete.
        getActivity().finish();
    }
}
