/*
 * Volley error callback for the contact match request. Any failure, of whatever kind, switches the
 * phone contact screen to its error content state.
 */
package com.velbetor.only.youshi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;

class ContactsLoadErrorListener implements Response.ErrorListener {
    final PhoneContactActivity activity;

    ContactsLoadErrorListener(PhoneContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.activity.setContentType(ContentType.Error);
    }
}
