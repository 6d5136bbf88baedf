/*
 * Grid adapter that turns the penColorArray string resource into square PenColorView swatches, one
 * per entry. Item and colour lookups return the raw colour string, which the click listener
 * parses.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.only.youshi.R;

class PenColorAdapter extends BaseAdapter {

    private Context context;

    String[] colors;

    final ColorPickerPopup popup;

    public PenColorAdapter(ColorPickerPopup colorPickerPopup, Context context) {
        this.popup = colorPickerPopup;
        this.context = context;
        // Read once; the count and every lookup use this array, and out-of-range positions throw
        // ArrayIndexOutOfBoundsException.
        colors = context.getResources().getStringArray(R.array.penColorArray);
    }

    public String getColor(int i) {
        return colors[i];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return getColor(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // New swatches get fixed 50dp square cells, matching the popup's column width; recycled
        // views keep their size and only change colour.
        if (view == null) {
            view = new PenColorView(context);
            view.setLayoutParams(new AbsListView.LayoutParams((int) com.quanelia.zenolib.util.DisplayUtils.dpToPx(context,50), (int) com.quanelia.zenolib.util.DisplayUtils.dpToPx(context,50)));
        }
        PenColorView pcv = (PenColorView) view;
        pcv.setColor(getColor(i));
        return pcv;
    }
}
