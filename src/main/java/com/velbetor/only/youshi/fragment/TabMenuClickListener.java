/*
 * Handles a click on a toolbar menu item for one web tab. It finds the first right-menu entry in
 * the sub-menu group whose name equals the item's title. It then runs that entry's action as
 * JavaScript in the tab's WebViewFragment, and it returns true only when such an entry was found.
 */
package com.velbetor.only.youshi.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.velbetor.youshi.lib.request.angli.RightMenuItem;
import com.velbetor.youshi.lib.request.angli.SubMenuEntry;

class TabMenuClickListener implements Toolbar.OnMenuItemClickListener {

    final WebTabsFragment owner;
    final SubMenuEntry group;
    final TabLayout.Tab tab;

    TabMenuClickListener(WebTabsFragment owner, SubMenuEntry group, TabLayout.Tab tab) {
        this.owner = owner;
        this.group = group;
        this.tab = tab;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean hit=false;
        for (int i = 0; i < group.rightMenus.size(); i++) {
            // Each element is cast, so every element of rightMenus must be a RightMenuItem.
            RightMenuItem rightMenuItem = (RightMenuItem) group.rightMenus.get(i);
            if (!TextUtils.equals(item.getTitle(),rightMenuItem.name)){
                continue;
            }
            // The tab tag is the WebViewFragment that WebTabsFragment stored when it created the
            // tab.
            WebViewFragment fragment = (WebViewFragment) tab.getTag();
            if (fragment.isAdded()) {
                if (fragment.webView != null) {
                    // For example, the action "refresh()" is loaded as "javascript:refresh()". If
                    // the fragment is not added or has no webView, nothing runs, but the click
                    // still counts as handled.
                    fragment.webView.loadUrl(String.format("javascript:%s", rightMenuItem.action));
                }
            }
            hit=true;
            break;
        }
        return hit;
    }
}
