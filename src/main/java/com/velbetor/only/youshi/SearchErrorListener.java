/*
 * Volley error callback for the contact search request. Every failure, of whatever kind, puts the
 * search screen into its error content state.
 */
package com.velbetor.only.youshi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;

class SearchErrorListener implements Response.ErrorListener {
    final SearchContactActivity activity;

    SearchErrorListener(SearchContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.activity.setContentType(ContentType.Error);
    }
}
