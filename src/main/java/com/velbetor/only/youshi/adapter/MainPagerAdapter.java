/*
 * Feeds fragments and tab titles to a ViewPager. setFragments replaces both together: it unboxes
 * each title resource id into an int array and swaps in the new fragment list before notifying.
 * Before the first call getCount returns 0 and getPageTitle returns an empty string.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment Adapter.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList fragments;
    private int[] titleRes;
    private Context context;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
        fragments = new ArrayList();
    }

    public void setFragments(List fragments, ArrayList tabTitleRes) {
        this.titleRes = new int[tabTitleRes.size()];
        // Each entry must be an Integer resource id, or the cast throws ClassCastException. Titles
        // are indexed by fragment position, so the list needs at least as many entries as
        // fragments.
        for (int i = 0; i < tabTitleRes.size(); i++)
            this.titleRes[i] = (Integer)tabTitleRes.get(i);

        this.fragments.clear();
        // The field is final, so the existing list is cleared and refilled rather than replaced.
        this.fragments.addAll(fragments);

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolves the stored resource id to a localized string. It returns "" only while titleRes
        // is still unset.
        return titleRes == null ? "" : context.getString(titleRes[position]);
    }
}
