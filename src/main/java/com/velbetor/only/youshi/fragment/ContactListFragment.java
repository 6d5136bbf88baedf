/*
 * Shows two lists in one RecyclerView, switched by tab: a ContactCursorAdapter of friends and a
 * GroupListAdapter of groups. Two loaders, ids FRIENDS and GROUPS, query the contacts and groups
 * tables filtered to the signed-in user's id. Each result is swapped into the matching adapter on
 * load and on reset. The friends adapter reports clicks back to this fragment, which opens that
 * contact's details.
 */
package com.velbetor.only.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.DstInfoActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.ContactCursorAdapter;
import com.velbetor.only.youshi.adapter.ContactItemListener;
import com.velbetor.only.youshi.adapter.ContactCursorViewHolder;
import com.velbetor.only.youshi.adapter.GroupListAdapter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;

/**
 * The signed-in user's friends and groups, one tab each. A friend opens its details, a group its
 * conversation.
 */
public class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ContactItemListener, TabLayout.OnTabSelectedListener {

    /**
     * These double as tab positions, so they must match the order in which the tabs are added in
     * onCreateView.
     */
    private static final int FRIENDS = 0;
    private static final int GROUPS = 1;

    private RecyclerView recyclerView;
    private ContactCursorAdapter friendAdapter;
    private GroupListAdapter groupAdapter;
    /**
     * Read in onActivityCreated and used as the selection argument of both queries.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.contactTabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.friends));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.groups));
        tabLayout.addOnTabSelectedListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both adapters are built once and kept, so switching tabs reuses their cursors instead of
        // querying again.
        friendAdapter = new ContactCursorAdapter(getContext(), this);
        groupAdapter = new GroupListAdapter(getContext());
        // Friends are shown first, matching the first tab, which starts selected.
        recyclerView.setAdapter(friendAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userId must be set before initLoader, because initLoader calls onCreateLoader, which
        // puts it in the query's selection arguments.
        userId = AccountStore.create(getContext()).getLoginInfo().getUserId();
        // initLoader reuses an existing loader with the same id, for example after a configuration
        // change, rather than building a new query.
        getLoaderManager().initLoader(FRIENDS, null, this);
        getLoaderManager().initLoader(GROUPS, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == FRIENDS) {
            // Only rows with isFriend=1 that belong to this user; a higher contactStatus sorts
            // first, then bookLabel alphabetically.
            return new CursorLoader(getContext(), ContactTable.contactsUri, null,
                    "isFriend=1 and belong=?", new String[]{userId}, "contactStatus desc, bookLabel asc");
        }
        // Any id other than FRIENDS gets the groups query.
        return new CursorLoader(getContext(), GroupTable.groupsUri, null, "belong=?", new String[]{userId}, null);
    }

    /**
     * Each loader's cursor goes to its own adapter; swapCursor leaves the old cursor open because
     * CursorLoader closes the cursors it delivered.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        (loader.getId() == FRIENDS ? friendAdapter : groupAdapter).swapCursor(data);
    }

    /**
     * On reset the adapter drops its cursor so it never reads one the loader is about to close.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        (loader.getId() == FRIENDS ? friendAdapter : groupAdapter).swapCursor(null);
    }

    @Override
    public void onItemClick(ContactCursorViewHolder holder) {
        // contactId is the _id string from the bound row; it must parse as an int or this throws.
        startActivity(DstInfoActivity.createContactIntent(getContext(), Integer.parseInt(holder.contactId)));
    }

    @Override
    public boolean onItemLongClick(ContactCursorViewHolder holder) {
        // Returning false leaves the long click unconsumed, so it has no effect here.
        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 shows friends and any other position shows groups; the view only changes
        // adapter, and each adapter keeps its cursor.
        recyclerView.setAdapter(tab.getPosition() == FRIENDS ? friendAdapter : groupAdapter);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
