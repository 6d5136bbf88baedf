/*
 * Popup window holding a single-row grid of pen colour swatches; tapping a swatch calls
 * onColorSelected with the parsed colour. The base onColorSelected does nothing, so callers
 * override it to react. The popup builds its own adapter and click listener and passes itself to
 * both.
 */
package com.velbetor.only.youshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.util.DisplayUtils;

public class ColorPickerPopup extends PopupWindow {

    public void onColorSelected(int color) {

    }

    @SuppressLint("InflateParams")
    public ColorPickerPopup(final Context context) {
        // A non-null background lets a PopupWindow dismiss on outside touches and the back key on
        // older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        View v = LayoutInflater.from(context).inflate(R.layout.weike_record_bg_seletor_layout, null);
        // The column count equals the number of colours, so every swatch sits in one row of
        // 50dp-wide columns.
        final PenColorAdapter adapter = new PenColorAdapter(this, context);
        ((GridView) v.findViewById(R.id.bg_select_gridView)).setNumColumns(adapter.getCount());
        ((GridView) v.findViewById(R.id.bg_select_gridView)).setAdapter(adapter);
        ((GridView) v.findViewById(R.id.bg_select_gridView)).setColumnWidth((int) DisplayUtils.dpToPx(context,50));
        (( GridView ) v.findViewById( R.id.bg_select_gridView )).setOnItemClickListener(new ColorItemClickListener(this,adapter));

        setContentView(v);

    }
}
