/*
 * Handles the server's answer to the contact match. Each returned user record is linked to a local
 * contact, matched first by email and then by mobile in the activity's contactsByPhone map, which
 * must be filled before the response arrives. Contacts already stored as the logged-in user's
 * contacts are marked registered, and then every contact goes to the adapter.
 */
package com.velbetor.only.youshi;

import android.database.Cursor;
import android.util.SparseArray;

import com.android.volley.Response;
import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.request.common.UserRecord;

import java.util.ArrayList;
import java.util.Set;

class ContactsLoadListener implements Response.Listener {
    final PhoneContactActivity activity;

    ContactsLoadListener(PhoneContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object sparseArray) {
        handleContacts((SparseArray) sparseArray);
    }

    public void handleContacts(SparseArray sparseArray) {
        this.activity.setContentType(ContentType.Normal);
        // Id of the logged-in user. The query below counts only rows whose belong column equals
        // it.
        String userId = AccountStore.create(this.activity).getLoginInfo().getUserId();
        for (int i = 0; i < sparseArray.size(); i++) {
            UserRecord userRecord = (UserRecord) sparseArray.valueAt(i);
            ContactItem contactItem = (ContactItem) this.activity.contactsByPhone.get(userRecord.email);
            if (contactItem == null) {
                contactItem = (ContactItem) this.activity.contactsByPhone.get(userRecord.mobile);
            }
            if (contactItem != null) {
                contactItem.contactId = String.valueOf(userRecord.userId);
                // A contact is registered only if the local contact table has a row with this user
                // id, owned by the current user, whose email or mobile equals the item's account.
                Cursor query = this.activity.getContentResolver().query(ContactTable.CONTENT_URI, null, "(email=? or mobile=?) and _id=" + contactItem.contactId + " and belong=" + userId, new String[]{contactItem.account, contactItem.account}, null);
                if (query != null) {
                    if (query.getCount() > 0) {
                        contactItem.registered = true;
                    }
                    query.close();
                }
            }
        }
        ArrayList arrayList = new ArrayList();
        // Every contact is listed, matched or not, in the map's key order.
        for (String str : (Set<String>) this.activity.contactsByPhone.keySet()) {
            arrayList.add(this.activity.contactsByPhone.get(str));
        }
        this.activity.adapter.setItems(arrayList);
    }
}
