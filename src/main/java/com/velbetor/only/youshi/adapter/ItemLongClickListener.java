/*
 * Forwards a long click on a row's message text to onItemLongClick and returns its result, or
 * false when no listener is set.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final ChatItemSetupRunnable setup;

    ItemLongClickListener(ChatItemSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public boolean onLongClick(View v) {
        return setup.holder.adapter.listener != null ?
                setup.holder.adapter.listener.onItemLongClick(setup.holder) : false;
    }
}
