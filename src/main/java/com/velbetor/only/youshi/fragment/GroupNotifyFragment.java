/*
 * Shows group-notification messages for one group and the logged-in user, newest first, through a
 * CursorLoader over the message table. The group id comes from the arguments set by newInstance,
 * and the session comes from AccountStore. onViewCreated checks both before it builds the list and
 * calls reload, which starts the loader. The class also supplies its own error, loading and empty
 * layouts to the base fragment.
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
import android.view.View;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.TimeLineAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class GroupNotifyFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks {

    private int groupId;
    private ZenoAccount session;
    private TimeLineAdapter adapter;


    public static GroupNotifyFragment newInstance(int groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("groupId", groupId);
        GroupNotifyFragment fragment = new GroupNotifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reload() {
        showContent(ContentType.Loading);
        getLoaderManager().restartLoader(0, null, this);
    }

    public void showCursor(Loader loader, Cursor cursor) {
        // Null and zero-row results both switch to the empty view and detach the adapter's cursor;
        // any rows switch to the list.
        if (cursor == null || cursor.getCount() == 0) {
            showContent(ContentType.Empty);
            adapter.changeCursor(null);
        } else {
            showContent(ContentType.Normal);
            adapter.changeCursor(cursor);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_system_message;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.fragment_base_load;
    }

    @Override
    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // With user 42 and group 9 the selection reads "belong=42 and messageType=N and goalId=9",
        // N being the groupNotify ordinal.
        return new CursorLoader(getContext(), MessageTable.CONTENT_URI, null,
                "belong=" + session.getUserId()
                        + " and messageType=" + MessageType.groupNotify.ordinal()
                        + " and goalId=" + groupId,
                null, "messageTime desc");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference before the loader releases the cursor.
        adapter.changeCursor(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // A missing argument defaults to 0, which the check below treats as invalid.
        groupId = bundle.getInt("groupId", 0);
        session = AccountStore.create(getContext()).getLoginInfo();
        // Leaving early finishes the host activity before the adapter exists or the loader starts.
        // As a result, no query runs without a user id and a positive group id.
        if (groupId <= 0 || session == null) {
            getActivity().finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new TimeLineAdapter(getContext(), null, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        reload();
    }
}
