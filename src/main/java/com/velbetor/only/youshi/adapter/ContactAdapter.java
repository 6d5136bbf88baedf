/*
 * Lists meeting members in a RecyclerView from a SparseArray keyed by integer. setMembers copies
 * the given array into a fresh one and refreshes everything, so later edits to the caller's array
 * do not show until it is called again. Position i maps to the i-th entry in ascending key order,
 * which both binding and getItemId read.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

/**
 * Contact RecyclerView Adapter.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
    private SparseArray members = new SparseArray();

    public ContactViewHolder createContactViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactViewHolder(this,
                LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.list_contact_item, viewGroup, false));
    }

    public void setMembers(SparseArray members) {
        // A fresh SparseArray is built entry by entry instead of keeping the caller's reference.
        this.members = new SparseArray();
        for (int i = 0; i < members.size(); i++) {
            this.members.put(members.keyAt(i), members.valueAt(i));
        }
        notifyDataSetChanged();
    }

    public void bindContactViewHolder(ContactViewHolder contactViewHolder, int pos) {
        // valueAt uses index order, meaning ascending keys, not insertion order.
        contactViewHolder.bind((MeetMember) members.valueAt(pos));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public long getItemId(int position) {
        // With members keyed 7 and 3, position 0 has id 3 and position 1 has id 7.
        return members.keyAt(position);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        bindContactViewHolder(holder, position);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }
}
