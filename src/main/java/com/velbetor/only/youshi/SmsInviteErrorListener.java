/*
 * Volley error callback for the invite template request. Every failure shows the same short
 * network-error toast on the contact screen, with no retry.
 */
package com.velbetor.only.youshi;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SmsInviteErrorListener implements Response.ErrorListener {
    final ContactAdapter adapter;

    SmsInviteErrorListener(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(this.adapter.activity, R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
