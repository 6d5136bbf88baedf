/*
 * Builds the pen settings toolbar. One bound list is filled with pen sizes and another with pen
 * colors. The second size and every entry equal to black are marked checked. The starting size is
 * reported to a listener if one is set, and the stored click listeners are attached to both lists.
 * The listener fields are read only once, when the view is created.
 */
package com.velbetor.only.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.BoundListView;

public class PenSettingsFragment extends Fragment {

    /**
     * These handlers are attached to the size and color lists in onCreateView. A field that is
     * null there leaves its list without a click handler.
     */
    private AdapterView.OnItemClickListener sizeItemClickListener;
    private AdapterView.OnItemClickListener colorItemClickListener;
    private PenSizeListener penSizeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View toolSettingBar = inflater.inflate(R.layout.fragment_weikerecord_toolbar, container, false);

        //pen adapter
        PenSettingsSizeAdapter mPenSizeAdapter = new PenSettingsSizeAdapter(getActivity());
        BoundListView mPenSizeGridView = (BoundListView) toolSettingBar.findViewById(R.id.pen_size_list);
        mPenSizeGridView.setAdapter(mPenSizeAdapter);
        // Position 1 is preselected, and the size at that same position is reported next, so the
        // listener starts out matching the checked row.
        mPenSizeGridView.setItemChecked(1, true);

        if (penSizeListener != null) penSizeListener.onSizeChanged(mPenSizeAdapter.getSize(1));

        //colorAdapter
        PenColorAdapter mPenColorAdapter = new PenColorAdapter(getActivity());
        BoundListView mColorGridView = (BoundListView) toolSettingBar.findViewById(R.id.pen_color_list);
        mColorGridView.setAdapter(mPenColorAdapter);
        // The comparison ignores case, so "#000000" written in any case matches. If no entry
        // matches, no color starts checked.
        for (int i = 0; i < mPenColorAdapter.getCount(); i++) {
            if ("#000000".equalsIgnoreCase(mPenColorAdapter.getColor(i))) {
                mColorGridView.setItemChecked(i, true);
            }
        }

        mPenSizeGridView.setOnItemClickListener(sizeItemClickListener);
        mColorGridView.setOnItemClickListener(colorItemClickListener);
        return toolSettingBar;
    }

}
