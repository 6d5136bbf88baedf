/*
 * Forwards a click on a row's message text to the adapter's ChatItemListener as onItemClick, and
 * does nothing if no listener is set.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final ChatItemSetupRunnable setup;

    ContentClickListener(ChatItemSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        if(setup.holder.adapter.listener != null) {
            setup.holder.adapter.listener.onItemClick(setup.holder);
        }
    }
}
