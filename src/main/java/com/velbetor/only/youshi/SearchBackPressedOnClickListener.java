/*
 * Turns a view click into the contact search screen's back-key handling, so the click behaves like
 * pressing back.
 */
package com.velbetor.only.youshi;

import android.view.View;

class SearchBackPressedOnClickListener implements View.OnClickListener {
    final SearchContactActivity activity;

    SearchBackPressedOnClickListener(SearchContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
