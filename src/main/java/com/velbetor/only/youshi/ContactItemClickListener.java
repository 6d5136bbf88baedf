/*
 * Handles a tap on a contact row. A row matched to an app user opens that user's detail screen;
 * any other row starts the SMS invite for its account.
 */
package com.velbetor.only.youshi;

import android.text.TextUtils;
import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    final ContactItem item;

    ContactItemClickListener(ContactAdapter adapter, ContactItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.item.contactId)) {
            // contactId holds a decimal user id set by ContactsLoadListener, and parseInt throws
            // on anything else.
            this.adapter.activity.startActivity(DstInfoActivity.createContactIntent(view.getContext(), Integer.parseInt(this.item.contactId)));
        } else {
            this.adapter.requestInviteTemplate(this.item.account);
        }
    }
}
