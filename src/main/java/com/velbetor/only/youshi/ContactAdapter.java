/*
 * Feeds a RecyclerView with contact rows and starts the SMS invite flow for contacts who have no
 * app account. setItems replaces the list and redraws. RecyclerView then calls onCreateViewHolder
 * and onBindViewHolder, which hand off to createHolder and bindHolder. Each bound row gets a click
 * listener that either opens the contact's detail screen or calls requestInviteTemplate. That
 * method's Volley request answers through SmsInviteListener or SmsInviteErrorListener.
 */
package com.velbetor.only.youshi;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;

import java.util.ArrayList;

class ContactAdapter extends Adapter {
    final PhoneContactActivity activity;
    /**
     * Raw list that bindHolder casts entry by entry, so it must hold only ContactItem objects.
     */
    ArrayList items = new ArrayList();

    ContactAdapter(PhoneContactActivity activity) {
        this.activity = activity;
    }

    void requestInviteTemplate(String phone) {
        // The phone is kept in the success listener so the SMS draft can be addressed once the
        // template arrives.
        Request stringRequest = CommonWebClient.inviteFriends(new SmsInviteListener(this, phone), new SmsInviteErrorListener(this));
        // Volley can cancel every request carrying this class tag in a single call.
        stringRequest.setTag(PhoneContactActivity.class);
        RequestQueueManager.getInstance(this.activity.getApplicationContext()).addToRequestQueue(stringRequest);
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_phone_item, parent, false));
    }

    public void bindHolder(ContactViewHolder holder, int position) {
        ContactItem item = (ContactItem) this.items.get(position);
        holder.nameView.setText(item.displayName);
        holder.subtitleView.setText(item.account);
        holder.actionButton.setVisibility(item.registered ? View.VISIBLE : View.GONE);
        // Three cases. A registered contact shows only the action button. An unregistered contact
        // without a contactId shows invite. An unregistered contact with a contactId shows add.
        if (item.registered) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.contactId)) {
                holder.inviteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.inviteButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }
        }
        // A new listener per bind ties each click to the item now shown, since recycled holders
        // get rebound to other items.
        holder.itemView.setOnClickListener(new ContactItemClickListener(this, item));
    }

    public void setItems(ArrayList arrayList) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list stay hidden until setItems runs again.
        this.items.clear();
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
