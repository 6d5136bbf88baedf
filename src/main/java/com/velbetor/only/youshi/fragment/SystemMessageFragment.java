/*
 * Lists the logged-in user's system and group-notify messages, newest first, and marks the system
 * ones read. onViewCreated reads the account, sets up the RecyclerView with a TimeLineAdapter and
 * calls reload. reload shows the loading state and restarts loader 0, whose CursorLoader queries
 * messagesUri by type and owner. Each finished load swaps the cursor into the adapter, shows the
 * empty or normal state, and then runs the read-marking update.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.TimeLineAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class SystemMessageFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks {


    /**
     * Must be set before reload runs, because onCreateLoader and onCursorLoaded both read its user
     * id.
     */
    ZenoAccount userInfo;
    TimeLineAdapter adapter;


    @Override
    public void reload() {
        showContent(ContentType.Loading);
        // restartLoader drops any earlier load, so a fresh query runs with the current user id.
        getLoaderManager().restartLoader(0, null, this);
    }


    /**
     * Runs after every finished load, so the read-marking update below is repeated each time the
     * list refreshes.
     */
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            showContent(ContentType.Empty);
            adapter.swapCursor(null);
        } else {
            showContent(ContentType.Normal);
            adapter.swapCursor(cursor);
        }
        // Mark unread system messages of this user as read
        ContentValues contentValues = new ContentValues();
        contentValues.put("messageStatus", MessageTable.Status.read.ordinal());
        // Only system messages are marked read; group-notify messages in the list keep their
        // status. The filter is built from enum ordinals and the numeric user id.
        String where = "(messageType=" + MessageType.system.ordinal() + " and belong=" + userInfo.getUserId() + ") and messageStatus=" + MessageTable.Status.unRead.ordinal();
        // Writes straight to the database, bypassing the content resolver, so observers are
        // notified by hand below.
        int result = DatabaseHelper.getInstance(getContext()).getWritableDatabase().update("messages", contentValues, where, null);
        // Notifies only when rows changed. If the loader's cursor watches messagesUri, the reload
        // it triggers finds nothing unread, updates zero rows and stops there.
        if (result > 0) {
            getActivity().getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
            getActivity().getContentResolver().notifyChange(MessageTable.messagesUri, null);
            getActivity().getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
            getActivity().getContentResolver().notifyChange(NotesTable.notesUri, null);
        }

    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_system_message;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), MessageTable.messagesUri, null, "(messageType=" + MessageType.system.ordinal() + " or messageType=" + MessageType.groupNotify.ordinal() + ") and belong=" + userInfo.getUserId(), null, "messageTime desc");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the adapter's cursor before the loader closes the old one.
        adapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = AccountStore.create(getContext()).getLoginInfo();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new TimeLineAdapter(getContext(), null, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        reload();
    }


}
