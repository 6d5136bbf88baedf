/*
 * Handles toolbar menu clicks for a message list fragment. The info item opens the destination's
 * detail screen, built as a group or contact intent from the fragment's isGroup flag and dstId.
 */
package com.velbetor.only.youshi.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velbetor.only.youshi.DstInfoActivity;
import com.velbetor.only.youshi.R;

class InfoMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final MessageListFragment fragment;
    InfoMenuItemListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_info:
                //进入群信息或者用户信息
                if (fragment.isGroup) {
                    fragment.startActivity(DstInfoActivity.createGroupIntent(fragment.getActivity(), fragment.dstId));
                } else {
                    fragment.startActivity(DstInfoActivity.createContactIntent(fragment.getActivity(), fragment.dstId));
                }
                // True marks the info click as consumed; any other item id reaches the false
                // return so it stays unhandled here.
                return true;
            default:
                break;
        }
        return false;
    }
}
