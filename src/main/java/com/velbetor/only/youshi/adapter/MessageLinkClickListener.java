/*
 * Opens a system notice's link in SimpleWebViewActivity, titled with the notice's title and shown
 * in portrait, when its time line card is clicked.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velbetor.only.youshi.SimpleWebViewActivity;
import com.velbetor.youshi.lib.message.struct_v3.SystemNotice;

class MessageLinkClickListener implements View.OnClickListener {
    final TimeLineViewHolder holder;
    final SystemNotice info;

    MessageLinkClickListener(TimeLineViewHolder holder, SystemNotice info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // TimeLineViewHolder can pass a null notice when parsing fails, and notices without a url
        // have nothing to open; in both cases the click does nothing.
        if (info != null && !TextUtils.isEmpty(info.url)) {
            Intent intent = SimpleWebViewActivity.newIntent(v.getContext(), info.title, info.url, false, true, SimpleWebViewActivity.Orientation.PORTRAIT);
            v.getContext().startActivity(intent);
        }
    }
}
