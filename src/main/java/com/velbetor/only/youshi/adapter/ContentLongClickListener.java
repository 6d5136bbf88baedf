/*
 * Forwards a long click on a row's message view to onItemLongClick and returns its result; without
 * a listener it returns false, meaning the event was not consumed.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener {

    final ChatItemSetupRunnable setup;

    ContentLongClickListener(ChatItemSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public boolean onLongClick(View v) {
        return setup.holder.adapter.listener != null ?
                setup.holder.adapter.listener.onItemLongClick(setup.holder) : false;
    }
}
