/*
 * Shows a row of tabs, one per title, each backed by a WebViewFragment for the url at the same
 * index, above a toolbar and the account's head picture. Selecting a tab puts its page in the
 * frame_web container and hides the page of the tab left. It then rebuilds the toolbar menu from
 * the sub-menu whose name matches the tab text, taken from the hosting MainActivity's bottom-row
 * entry at tabId. Arguments are written by newInstance and read in onCreate before onCreateView
 * uses them.
 */
package com.velbetor.only.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbetor.only.youshi.MainActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.request.angli.MainTabParser;
import com.velbetor.youshi.lib.request.angli.SubMenuEntry;
import com.velbetor.youshi.lib.request.angli.RightMenuItem;
import com.velbetor.youshi.lib.request.angli.WebTabEntry;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WebTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener{
    private int tabId;
    private Toolbar toolbar;

    /**
     * titles and urls are meant as parallel lists of strings. tabId is later used as an index into
     * the bottom row's items of MainActivity.mainTabs.
     */
    public static WebTabsFragment newInstance(ArrayList titles, ArrayList urls,int tabId) {
        WebTabsFragment fragment = new WebTabsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("titles", titles);
        args.putStringArrayList("urls", urls);
        args.putInt("id", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These are raw lists; their elements are cast to String where they are used, so any other
     * element type throws ClassCastException when the tabs are built.
     */
    private ArrayList titles;
    private ArrayList urls;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created through newInstance;
        // otherwise these reads throw NullPointerException.
        titles = getArguments().getStringArrayList("titles");
        urls = getArguments().getStringArrayList("urls");
        tabId = getArguments().getInt("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_tab, container, false);
        // The head icon forwards clicks to the activity only when the activity implements
        // View.OnClickListener.
        if (getActivity() instanceof View.OnClickListener) {
            v.findViewById(R.id.smallIcon).setOnClickListener((View.OnClickListener) getActivity());
        }
        toolbar= (Toolbar) v.findViewById(R.id.toolbar);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.webTabLayout);
        // The listener is registered before the tabs are added, so adding the first tab as
        // selected goes through onTabSelected and loads the first page.
        tabLayout.setOnTabSelectedListener(this);

        if (titles != null && urls != null) {
            // urls.get(i) is read for every title, so urls needs at least as many entries as
            // titles.
            for (int i = 0; i < titles.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText((String) titles.get(i));
                // Each tab keeps its page fragment in its tag, which both tab callbacks and
                // TabMenuClickListener read back.
                tab.setTag(WebViewFragment.newInstance((String) urls.get(i)));
                tabLayout.addTab(tab, i == 0);
            }
        }

        // The login info must be non-null here, because its head picture path is read without a
        // check.
        ZenoAccount account = AccountStore.create(getContext()).getLoginInfo();

        ImageView smallIcon = (ImageView) v.findViewById(R.id.smallIcon);
        // Cancelling any pending Picasso request for this view first keeps an older load from
        // overwriting the new image.
        Picasso.with(getContext()).cancelRequest(smallIcon);
        // An empty or null path shows the built-in portrait. A real path shows the same portrait
        // while it loads and if the load fails.
        if (TextUtils.isEmpty(account.getOriginHeadPicPath())) {
            smallIcon.setImageResource(R.drawable.portrait);
        } else {
            Picasso.with(getContext()).load(account.getOriginHeadPicPath())
                    .placeholder(R.drawable.portrait).error(R.drawable.portrait).into(smallIcon);
        }

        return v;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A tag that is not a WebViewFragment is ignored: no page change and no menu update.
        if (tab.getTag() instanceof WebViewFragment) {
            WebViewFragment fragment = (WebViewFragment) tab.getTag();
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // replace removes every fragment currently in frame_web, including hidden pages of
                // other tabs, before adding this one.
                ft.replace(R.id.frame_web,(WebViewFragment) tab.getTag());
                ft.commit();
            }
            if (getActivity() instanceof MainActivity) {
                MainActivity activity= (MainActivity) getActivity();
                // The entry is found by the bottom row's ordinal and tabId. When mainTabs is null,
                // the toolbar menu and its listener are left as they were.
                if (activity.mainTabs !=null && activity.mainTabs.rows.get(MainTabParser.RowType.Bottom.ordinal()).items.get(tabId)!=null){
                    WebTabEntry webTabEntry= (WebTabEntry) activity.mainTabs.rows.get(MainTabParser.RowType.Bottom.ordinal()).items.get(tabId);
                    // Items added with add(title) land in group 0. Clearing that group and the
                    // listener first means a tab with no matching sub-menu ends with an empty
                    // menu.
                    toolbar.getMenu().removeGroup(0);
                    toolbar.setOnMenuItemClickListener(null);
                    if (!webTabEntry.subMenus.isEmpty()){
                        for (int i = 0; i < webTabEntry.subMenus.size(); i++) {
                            SubMenuEntry subMenuEntry = webTabEntry.subMenus.get(i);
                            // Sub-menus are matched by name against the tab text. Each match
                            // clears group 0 again, so with duplicate names only the last match's
                            // items and listener remain.
                            if (TextUtils.equals(subMenuEntry.name,tab.getText())){
                                toolbar.getMenu().removeGroup(0);
                                for (int j = 0; j <subMenuEntry.rightMenus.size(); j++) {
                                    RightMenuItem rightMenuItem = (RightMenuItem) subMenuEntry.rightMenus.get(j);
                                    // A single item shows on the toolbar with its text when there
                                    // is room; with two or more items, all of them go to the
                                    // overflow menu.
                                    toolbar.getMenu().add(rightMenuItem.name)
                                            .setShowAsAction(subMenuEntry.rightMenus.size() > 1 ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                                }
                                toolbar.setOnMenuItemClickListener(new TabMenuClickListener(this,subMenuEntry,tab));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Only a page that is already added is hidden, and the hide is committed at once, so the
        // page stays added and keeps its state for later.
        if (tab.getTag() instanceof Fragment) {
            Fragment fragment = (Fragment) tab.getTag();
            if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }
}
