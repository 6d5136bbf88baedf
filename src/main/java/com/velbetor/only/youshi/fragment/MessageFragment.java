/*
 * Builds the messages screen: a toolbar with a scan and add menu, the user's avatar, and two tabs
 * that swap child fragments into the fragment_message container. Each tab carries its fragment as
 * its tag, so one SystemMessageFragment and one ConversationFragment, created per onCreateView,
 * are reused across switches. Menu items start the capture, contact-search or phone-contact
 * activities.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Intent;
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

import com.velbetor.only.youshi.CaptureActivity;
import com.velbetor.only.youshi.PhoneContactActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.SearchContactActivity;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.squareup.picasso.Picasso;

public class MessageFragment extends Fragment implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        // The avatar click goes to the activity only when the activity implements
        // View.OnClickListener; otherwise the icon has no click handler.
        if(getActivity() instanceof View.OnClickListener) {
            view.findViewById(R.id.smallIcon).setOnClickListener((View.OnClickListener) getActivity());
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_conversation);
        toolbar.setOnMenuItemClickListener(this);
        TabLayout messageTabLayout = (TabLayout) view.findViewById(R.id.messageTabLayout);
        // The listener is registered before any tab is added, so the first selection reaches
        // onTabSelected whichever call triggers it, and the notification fragment is swapped in.
        // For the same reason, the first tab's tag is set before addTab.
        messageTabLayout.setOnTabSelectedListener(this);
        TabLayout.Tab tab = messageTabLayout.newTab();
        tab.setText(R.string.notify);
        tab.setTag(new SystemMessageFragment());
        messageTabLayout.addTab(tab);
        tab = messageTabLayout.newTab();
        tab.setText(R.string.conversation);
        messageTabLayout.addTab(tab);
        tab.setTag(new ConversationFragment());
        messageTabLayout.getTabAt(0).select();

        ZenoAccount session = AccountStore.create(getContext()).getLoginInfo();
        ImageView smallIcon = (ImageView) view.findViewById(R.id.smallIcon);
        // Cancels any pending load into this view so a late result cannot overwrite the image set
        // next. An empty path gets the default portrait directly.
        Picasso.with(getContext()).cancelRequest(smallIcon);
        if (TextUtils.isEmpty(session.getOriginHeadPicPath())) {
            smallIcon.setImageResource(R.drawable.portrait);
        } else {
            Picasso.with(getContext())
                    .load(session.getOriginHeadPicPath())
                    .placeholder(R.drawable.portrait)
                    .error(R.drawable.portrait)
                    .into(smallIcon);
        }

        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handled items return true; unknown ids return false so the item can be handled
        // elsewhere.
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.scanner:
                startActivity(new Intent(getContext(), CaptureActivity.class));
                break;
            case R.id.add_friend:
                startActivity(new Intent(getContext(), SearchContactActivity.class));
                break;
            case R.id.add_contact:
                startActivity(new Intent(getContext(), PhoneContactActivity.class));
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(tab.getTag() instanceof Fragment) {
            Fragment fragment = (Fragment) tab.getTag();
            if(fragment.isAdded()) {
                ft.show(fragment);
            } else {
                // replace takes out whatever the container held, such as the other tab's fragment.
                // Returning to that tab adds the same instance back and rebuilds its view.
                ft.replace(R.id.fragment_message, (Fragment) tab.getTag()).commit();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if(tab.getTag() instanceof Fragment) {
            Fragment fragment = (Fragment) tab.getTag();
            if(fragment.isAdded()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.hide(fragment);
            }
        }
    }

    /**
     * Tapping the current tab again does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
