package com.velbetor.only.youshi.adapter;

/**
 * Receives taps and long presses on member rows from MemberListAdapter.
 */
public interface MemberActionListener {
    void onMemberSelected(MemberViewHolder holder);

    boolean onMemberLongSelected(MemberViewHolder holder);
}
