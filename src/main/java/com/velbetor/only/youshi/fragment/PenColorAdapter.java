/*
 * Supplies the pen colors to a list view. The colors come from the penColorArray string-array
 * resource, read once in the constructor. Each row is a PenColorView set to that color string, and
 * item ids equal positions.
 */
package com.velbetor.only.youshi.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.PenColorView;
import com.quanelia.zenolib.util.DisplayUtils;

public class PenColorAdapter extends BaseAdapter {

    String[] colors = null;
    private Context context;

    public PenColorAdapter(Context context) {
        this.context = context;

        colors = context.getResources().getStringArray(R.array.penColorArray);
    }

    /**
     * There is no bounds check: a position outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getColor(int position) {
        return colors[position];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A view is built and sized only the first time. A recycled view keeps its height and
        // background and only has its color reset, which assumes every view passed back was
        // created here as a PenColorView.
        if (convertView == null) {
            convertView = new PenColorView(context);
            // The height of 50 dp is converted to pixels for the screen density.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(context, 50.0F)));
            convertView.setBackgroundResource(R.drawable.list_item_background);
        }

        ((PenColorView) convertView).setColor(getColor(position));

        return convertView;
    }

}
