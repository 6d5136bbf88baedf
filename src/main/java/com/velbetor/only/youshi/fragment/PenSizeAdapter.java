/*
 * Adapter for the pen-size list of the colour-change editor. It gives each row a selector
 * background and the pen icon for that row's position.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Context;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.ListBaseAdapter;
import com.velbetor.only.youshi.view.ViewHolder;
import com.quanelia.zenolib.view.AutoImageView;

import java.util.List;

class PenSizeAdapter extends ListBaseAdapter {
    final PicEditColorChangeFragment fragment;
    /**
     * Indexed by row position, so the item list can hold at most three entries. Position 3 would
     * fall outside the array.
     */
    int[] penSizeIcons = new int[]{R.drawable.ic_action_pen1_size, R.drawable.ic_action_pen2_size, R.drawable.ic_action_pen3_size};

    PenSizeAdapter(PicEditColorChangeFragment PicEditColorChangeFragment, Context context, List items, int layout) {
        super(context, items, layout);
        fragment = PicEditColorChangeFragment;
    }

    /**
     * The Integer item is not used; the icon depends only on the holder's position. The row's item
     * view must be an AutoImageView for the cast to succeed.
     */
    public void bindPenSize(ViewHolder viewHolder, Integer item) {
        viewHolder.getItemView().setBackgroundResource(R.drawable.pen_list_seletor_drawable);
        AutoImageView autoImageView = ((AutoImageView) (viewHolder.getItemView()));
        autoImageView.setImageResource(penSizeIcons[viewHolder.getPosition()]);
    }

    @Override
    public void bindView(ViewHolder holder, Object item) {
        bindPenSize(holder, (Integer) item);
    }


}
