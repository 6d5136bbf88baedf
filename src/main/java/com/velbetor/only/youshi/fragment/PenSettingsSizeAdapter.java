/*
 * Adapts the pen-size choices to a list: each row is an AutoImageView showing the icon at its
 * position, and the chosen row's integer size is read back through getSize or getItem at that same
 * position. The sizes come from a resource array loaded once in the constructor, and getCount
 * follows that array's length, not the icon array's.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.view.AutoImageView;

public class PenSettingsSizeAdapter extends BaseAdapter {

    /**
     * Icons are paired with sizes by position. penSizeArray with more than three entries makes
     * getView throw for position 3 and later.
     */
    int[] iconIds = {R.drawable.ic_action_pen1_size, R.drawable.ic_action_pen2_size, R.drawable.ic_action_pen3_size};
    int[] sizes = null;
    private Context context;

    public PenSettingsSizeAdapter(Context context) {
        this.context = context;

        sizes = context.getResources().getIntArray(R.array.penSizeArray);
    }

    public Integer getSize(int position) {
        // The int from the resource array is boxed here.
        return sizes[position];
    }

    @Override
    public int getCount() {
        // The row count is the resource array's length, so it decides how many positions getView
        // is asked for.
        return sizes.length;
    }

    @Override
    public Object getItem(int position) {
        return getSize(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its layout params and background, so only its image is replaced; a
        // new row fills the list width and wraps its icon's height.
        if (convertView == null) {
            convertView = new AutoImageView(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setBackgroundResource(R.drawable.list_item_background);
        }

        ((AutoImageView) convertView).setImageResource(iconIds[position]);
        return convertView;
    }

}
