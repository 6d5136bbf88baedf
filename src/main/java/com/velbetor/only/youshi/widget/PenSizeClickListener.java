/*
 * Forwards a size-list click to the bar's PenChangeListener, when one is set, as a float size.
 */
package com.velbetor.only.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

class PenSizeClickListener implements AdapterView.OnItemClickListener {

    final MicroClassPaintSetBar bar;

    PenSizeClickListener(MicroClassPaintSetBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        if(bar.penChangeListener != null) {
            // getSize yields an Integer that is unboxed and widened, e.g. 6 becomes 6.0f; the cast
            // needs a PenSizeAdapter-backed list.
            bar.penChangeListener.onPenSizeChanged((float) ((PenSizeAdapter) parent.getAdapter()).getSize(position).intValue());
        } 
    }
}
