/*
 * Shows a contact search response. A null or empty list puts the screen into its empty state with
 * the no-data message; any other list goes to the adapter under the normal state.
 */
package com.velbetor.only.youshi;

import com.android.volley.Response;
import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;

import java.util.ArrayList;

class SearchResultListener implements Response.Listener {
    final SearchContactActivity activity;

    SearchResultListener(SearchContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        // The response must be an ArrayList, and any other type throws ClassCastException here.
        showResults((ArrayList) obj);
    }

    public void showResults(ArrayList arrayList) {
        if (arrayList == null || arrayList.isEmpty()) {
            this.activity.setContentType(ContentType.Empty);
            this.activity.showEmptyMessage(this.activity.getString(R.string.no_data));
            return;
        }
        this.activity.setContentType(ContentType.Normal);
        this.activity.contactAdapter.setFriends(arrayList);
    }
}
