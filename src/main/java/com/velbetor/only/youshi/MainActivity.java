/*
 * Main screen for a signed-in account: a navigation drawer with a user header, and a bottom
 * TabLayout built from the account's tab description. When an account exists, onCreate starts the
 * message and group services and queues a menu request tagged with this class; onDestroy cancels
 * it by that tag. onUserReady fills the drawer header and the small avatar, then parses the
 * account's tab string and passes the result to updateTabs. updateTabs rebuilds the tabs only when
 * the parsed version differs from the stored mainTabs. onPrepareLogin resets mainTabs to an empty
 * MainTab for the next comparison.
 */
package com.velbetor.only.youshi;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.util.UpdateChecker;
import com.velbetor.only.youshi.widget.DrawerUserHeader;
import com.velbetor.youshi.lib.account.AccountCleaner;
import com.velbetor.youshi.lib.request.angli.MainTab;
import com.velbetor.youshi.lib.request.angli.MainTabParser;
import com.velbetor.youshi.lib.request.angli.MainTabParser.RowType;
import com.velbetor.youshi.lib.request.angli.MenuRequestFactory;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.squareup.picasso.Picasso;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last tab set that was applied; its version decides whether updateTabs rebuilds.
     */
    public MainTab   mainTabs = new MainTab();

    Fragment currentFragment;

    /**
     * Rebuilds the tab strip from the Bottom row of tabs, doing nothing for null input or an
     * unchanged version. An empty Bottom row gives one hidden default tab with type 0. Otherwise
     * each item's id is its tab type, which indexes both icon arrays and becomes the tab's tag and
     * content description.
     */
    private void
    updateTabs(final MainTab tabs) {
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Comparing versions stops the tabs being torn down and rebuilt when the same set is
        // delivered again.
        if (tabs != null && !TextUtils.equals(mainTabs.version, tabs.version)) {
            mainTabs = tabs;
            tabLayout.removeAllTabs();
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // The listener gets the new tab set, so selection is resolved against the tabs being
            // built here.
            tabLayout.setOnTabSelectedListener(new MainTabSelectedListener(this, tabs));

            //generate tabs
            int iconNames[] = {R.drawable.message_normal,
                               R.drawable.knowledge_normal,
                               R.drawable.live_normal,
                               R.drawable.i_question_normal};

            int activeIconNames[] = {R.drawable.message_active,
                                     R.drawable.knowledge_active,
                                     R.drawable.live_active,
                                     R.drawable.i_question_active};

            if (tabs.rows.get(RowType.Bottom.ordinal()) != null) {
                final boolean defaultTab =
                        tabs.rows.get(RowType.Bottom.ordinal()).items.size() == 0;
                tabLayout.setVisibility(defaultTab ? View.GONE : View.VISIBLE);
                // Example: a Bottom row with three items gives count 3 and a visible strip; an
                // empty row gives count 1, type 0 and a hidden strip.
                int count = defaultTab ? 1 :
                        tabs.rows.get(RowType.Bottom.ordinal()).items.size();
                for (int i = 0; i < count; ++i) {
                    int type = !defaultTab ? tabs.rows.get(RowType.Bottom.ordinal()).items
                            .valueAt(i).id : i;

                    View view = LayoutInflater.from(this).inflate(
                            R.layout.custom_tab, null);
                    TextView textView = (TextView) view
                            .findViewById(R.id.textView);
                    if (!defaultTab) {
                        textView.setText(mainTabs.rows.get(RowType.Bottom.ordinal()).items.valueAt(i).name);
                    }

                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    StateListDrawable bg = new StateListDrawable();
                    // The selected state must be added before the empty state set, because a
                    // StateListDrawable uses the first matching entry and the empty set matches
                    // every state.
                    bg.addState(new int[]{android.R.attr.state_selected}, ContextCompat
                            .getDrawable(this, activeIconNames[type]));
                    bg.addState(new int[]{}, ContextCompat.getDrawable(this, iconNames[type]));
                    imageView.setImageDrawable(bg);

                    // Only the tab of type 0 is added as selected.
                    tabLayout.addTab(
                            tabLayout.newTab()
                                    .setTag(type)
                                    .setCustomView(view)
                                    .setContentDescription("" + type),
                            type == 0);
                }
            }



        }
    }

    /**
     * Wires the drawer's menu items and its header view to their click listeners; the header is
     * only hooked if the NavigationView has one.
     */
    private void disablePermanentMenuKey() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);


        navigationView.setNavigationItemSelectedListener(
                new MainNavigationListener(this));

        View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {
            headerView.setOnClickListener(new MainDstInfoClickListener(this));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onUserReady(ZenoAccount info) {
        super.onUserReady(info);

        // Falls back to the account name when the full name is empty.
        String showName = TextUtils.isEmpty(info.getFullName())
                ? info.getAccountName()
                : info.getFullName();

        View headerLayout = ((NavigationView) findViewById(R.id.navigation_view)).getHeaderView(0);
        DrawerUserHeader header = new DrawerUserHeader(headerLayout);

        boolean online = info.isOnline();
        header.setName(showName).setOnline(online).setMessage(info.getPersonMessage())
                .setAvatarUrl(info.getOriginHeadPicPath());

        ImageView smallIcon = (ImageView) findViewById(R.id.smallIcon);
        if (smallIcon != null) {
            // Cancelling first keeps an earlier, still-running load from replacing the image set
            // below.
            Picasso.with(MainActivity.this).cancelRequest(smallIcon);

            if (TextUtils.isEmpty(info.getOriginHeadPicPath())) {
                smallIcon.setImageResource(R.drawable.portrait);
            } else {
                Picasso.with(MainActivity.this).load(info.getOriginHeadPicPath())
                        .placeholder(R.drawable.portrait)
                        .error(R.drawable.portrait)
                        .into(smallIcon);
            }
        }

        // The tabs come from the account data itself. The menu request in onCreate is handled
        // separately by MainTabsListener.
        String tabs = info.getTabs();

        MainTabParser parser = new MainTabParser();
        parser.parse(tabs);
        updateTabs(parser.getMainTab());
    }

    @Override
    protected void onSetupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // set status bar transparent
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        disablePermanentMenuKey();
    }

    @Override
    protected void onPrepareLogin() {
        super.onPrepareLogin();
        // Resets the stored tabs, so tabs for the next login are not skipped as unchanged.
        mainTabs = new MainTab();
    }

    @Override
    protected boolean isFragmentMode() {
        return true;
    }

    @Override
    public void reinitialize() {
        currentFragment = null;
        super.reinitialize();
    }

    /**
     * Back is handled in this order: close an open drawer, pop the fragment back stack, and only
     * when the stack is empty leave the screen. Leaving is immediate without an account; with one,
     * a confirmation dialog is shown first.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (getAccount() == null) {
                finish();
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.info)
                        .setMessage(R.string.isFinish)
                        .setPositiveButton(R.string.Ok,
                                new MainExitDialogListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the small avatar reacts; it opens the drawer. Clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.smallIcon:
                ((DrawerLayout) findViewById(R.id.drawer_layout))
                        .openDrawer(Gravity.LEFT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Services and the menu request need an account; without one only the update check runs.
        if (getAccount() != null) {
            AccountCleaner.update(this);
            startService(new Intent(this, MessageService.class));
            startService(new Intent(this, GroupService.class));

            com.android.volley.Request request = MenuRequestFactory
                    .createGetMenuRequest(getAccount().getEmail(),
                            new MainTabsListener(this), null);
            // This tag is what cancelAll in onDestroy matches.
            request.setTag(MainActivity.class);
            RequestQueueManager.getInstance(this).addToRequestQueue(request);
        }

        UpdateChecker.checkUpdate(true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(MainActivity.class);
    }
}
