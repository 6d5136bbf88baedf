/*
 * Re-renders the colour-change fragment's source bitmap when the user lets go of this seek bar.
 * The bitmap is converted in the WB format at the bar's threshold and set as the edited view's
 * back image.
 */
package com.velbetor.only.youshi.fragment;

import android.widget.SeekBar;

class BackImageSeekListener implements SeekBar.OnSeekBarChangeListener {

    final PicEditColorChangeFragment fragment;

    BackImageSeekListener(PicEditColorChangeFragment PicEditColorChangeFragment) {
        fragment = PicEditColorChangeFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the threshold to steps of 5
        seekBar.setProgress(seekBar.getProgress() / 5 * 5);
        // The progress is read again after the snap. A release at 37 becomes 35, and 35 is the
        // threshold passed to convertFormat.
        fragment.imageView.setBackImage(fragment.convertFormat(fragment.sourceBitmap, PicEditColorChangeFragment.FormatType.WB, seekBar.getProgress()));
    }


}
