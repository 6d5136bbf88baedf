/*
 * Lists the add messages the logged-in user has received and lets the user swipe them away.
 * onCreate reads the login info. onViewCreated wires up the toolbar, the RecyclerView and the
 * swipe helper, then calls reload, which shows the loading view and restarts loader 0.
 * onCreateLoader queries messagesUri for the user's add messages that were not sent by the user,
 * newest first. onLoadFinished passes the cursor to onMessagesLoaded, which swaps it into the
 * adapter, shows the empty or normal view, and marks the user's unread add messages as read
 * directly in the database.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.AddMessageAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class AddMessageFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks {

    protected String tag = getClass().getSimpleName();
    private AddMessageAdapter messageAdapter;
    /**
     * Set in onCreate. The loader selection and the read-marking update both build their
     * conditions from its user id, so it must be set before reload runs.
     */
    ZenoAccount userInfo;

    @Override
    public void reload() {
        showContent(ContentType.Loading);
        // restartLoader discards any earlier loader 0, so the query runs again on every reload.
        getLoaderManager().restartLoader(0,null,this);
    }

    public void onMessagesLoaded(Loader loader,Cursor data){
        messageAdapter.swapCursor(data);
        // A null cursor is treated the same as an empty result.
        if (data == null || data.getCount() == 0) {
            showContent(ContentType.Empty);
        } else {
            showContent(ContentType.Normal);
        }
        //将未读消息标记为已读
        ContentValues cv =new ContentValues();
        // Statuses and types are stored as enum ordinals, so reordering MessageTable.Status or
        // MessageType changes what is written and matched.
        cv.put("messageStatus", MessageTable.Status.read.ordinal());
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // Only rows that are still unread are updated, so the notifications below go out only when
        // at least one row changed. The update goes straight to the database rather than through
        // the content resolver, so the message and note URIs, merged ones included, are notified
        // by hand.
        if(db.update("messages",cv,
                "belong="+userInfo.getUserId()+" and "
                +"messageType="+ MessageType.add.ordinal()+" and "
                 +"messageStatus="+MessageTable.Status.unRead.ordinal()
                ,null)>0){
            getActivity().getContentResolver().notifyChange(MessageTable.mergeMessagesUri,null);
            getActivity().getContentResolver().notifyChange(MessageTable.messagesUri,null);
            getActivity().getContentResolver().notifyChange(NotesTable.mergeNotesUri,null);
            getActivity().getContentResolver().notifyChange(NotesTable.notesUri,null);
        }
    }
    @Override
    protected int getContentLayout() {
        return R.layout.recyler_view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before the loader is created, because onCreateLoader dereferences userInfo.
        userInfo = AccountStore.create(getActivity()) .getLoginInfo();
    }
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // The fromId condition leaves out add messages the user sent, so only requests received
        // from others remain.
        return new CursorLoader(getActivity(), MessageTable.messagesUri,null,
                "belong="+userInfo.getUserId()+
                        " and "+"messageType="+ MessageType.add.ordinal()
                +" and "+"fromId!="+userInfo.getUserId()
                ,null, "messageTime desc");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats BaseLoadFragment's panel setup but with fragment_add, the layout in which
        // onViewCreated looks up the toolbar and RecyclerView. The four state views are stacked in
        // contentPanel, and showContent switches which one is visible.
        final View view = inflater.inflate(R.layout.fragment_add, container, false);
        contentPanel = (FrameLayout) view.findViewById(R.id.contentPanel);
        emptyView = inflater.inflate(getEmptyLayoutId(), contentPanel, false);
        contentPanel.addView(emptyView);
        normalView = inflater.inflate(getContentLayout(), contentPanel, false);
        contentPanel.addView(normalView);
        errorView = inflater.inflate(getErrorLayoutId(), contentPanel, false);
        // A tap on the error view reaches BaseLoadFragment.onClick, which calls reload.
        errorView.setOnClickListener(this);
        contentPanel.addView(errorView);
        loadingView = inflater.inflate(getLoadingLayoutId(), contentPanel, false);
        contentPanel.addView(loadingView);
        showContent(ContentType.Loading);
        return view;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onMessagesLoaded(loader,(Cursor)o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the old cursor when the loader resets, so the adapter stops reading it.
        messageAdapter.swapCursor((Cursor) null);
    }

    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);

        Toolbar toolbar=(Toolbar)parent.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        final RecyclerView recyclerView=(RecyclerView)parent.findViewById(R.id.recyclerView);
        LinearLayoutManager lm=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        // The adapter must exist before reload runs, because onMessagesLoaded and onLoaderReset
        // call swapCursor on it.
        messageAdapter=new AddMessageAdapter(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(messageAdapter);

        // 设置RecyclerView滚动删除项
        int dragDir=0;
        // A drag direction of 0 turns dragging off. Swipes left and right go to
        // AddMessageSwipeCallback.
        int SwipeDir= ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT;
        AddMessageSwipeCallback swipeCallback = new AddMessageSwipeCallback(this,dragDir,SwipeDir,recyclerView);
        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Called only after the adapter and the swipe helper are attached.
        reload();

    }


}
