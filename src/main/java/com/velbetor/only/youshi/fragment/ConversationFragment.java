/*
 * Lists the logged-in user's conversations, newest first, in a RecyclerView fed by a CursorLoader
 * over the conversation URI. The session read in onCreate supplies the user id for the loader's
 * query, so it must be set before onViewCreated starts the loader through reload. Each finished
 * load goes to the adapter and switches the base fragment between its empty and normal states.
 */
package com.velbetor.only.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.MessageListAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class ConversationFragment extends BaseLoadFragment  implements LoaderManager.LoaderCallbacks {

    protected final static String TAG = ConversationFragment.class.getSimpleName();
    private ZenoAccount session;
    private MessageListAdapter adapter;

    @Override
    public void reload() {
        // restartLoader drops any earlier result and runs onCreateLoader again, so the loading
        // state stays up until onLoadFinished arrives.
        showContent(ContentType.Loading);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.recyler_view;
    }

    /**
     * Hands the cursor to the adapter first, then picks the view state. A null or zero-row cursor
     * shows the empty view, carrying the no-conversation text set in onViewCreated; anything else
     * shows the list.
     */
    public void showCursor(Loader loader, Cursor cursor) {
        adapter.changeCursor(cursor);
        if (cursor == null || cursor.getCount() == 0) {
            showContent(ContentType.Empty);
        } else {
            showContent(ContentType.Normal);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = AccountStore.create(getActivity()).getLoginInfo();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // With user id 42 this yields "belong=42 and messageType!=N", where N is the system type's
        // ordinal, so system messages never appear in this list.
        String selection = "belong=" + session.getUserId()
                + " and messageType!=" + MessageType.system.ordinal();
        return new CursorLoader(getActivity(), NotesTable.CONVERSATION_URI, null, selection, null, "messageTime desc");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader is about to release its cursor, so the adapter must stop referring to it.
        adapter.changeCursor(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.emptyTextView);
        textView.setText(R.string.no_conversation);
        RecyclerView conversationView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new MessageListAdapter(getActivity(), null);
        conversationView.setLayoutManager(mLayoutManager);
        conversationView.setAdapter(adapter);
        // swiping left or right removes a conversation
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new SwipeDeleteCallback(this,0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, conversationView));
        mItemTouchHelper.attachToRecyclerView(conversationView);
        reload();
    }
}
