/*
 * Forwards grid item clicks to the colour popup: the clicked position's colour string is parsed
 * into an ARGB int and passed to onColorSelected.
 */
package com.velbetor.only.youshi.view;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {

    final ColorPickerPopup popup;
    final PenColorAdapter adapter;

    ColorItemClickListener(ColorPickerPopup colorPickerPopup, PenColorAdapter adapter) {
        this.popup = colorPickerPopup;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Color.parseColor throws IllegalArgumentException if the array entry is not a recognised
        // colour string.
        popup.onColorSelected(Color.parseColor(adapter.getColor(position)));
    }
}
