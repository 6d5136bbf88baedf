/*
 * Forwards a colour-list click to the bar's PenChangeListener, when one is set, with the clicked
 * entry's colour string parsed by Color.parseColor.
 */
package com.velbetor.only.youshi.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class PenColorClickListener implements AdapterView.OnItemClickListener {

    final MicroClassPaintSetBar bar;

    PenColorClickListener(MicroClassPaintSetBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(bar.penChangeListener != null) {
            // The adapter is cast to PenColorAdapter, so this listener fits only a list backed by
            // one.
            bar.penChangeListener.onPenColorChanged(Color.parseColor(((PenColorAdapter) parent.getAdapter()).getColor(position)));
        }
    }
}
