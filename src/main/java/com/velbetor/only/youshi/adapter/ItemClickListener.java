/*
 * Forwards a click on a row's message view to the adapter's ChatItemListener as onItemClick, and
 * does nothing if no listener is set.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ChatItemSetupRunnable setup;

    ItemClickListener(ChatItemSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        if(setup.holder.adapter.listener != null) {
            setup.holder.adapter.listener.onItemClick(setup.holder);
        }
    }
}
