/*
 * A colour picker popup, opened from the record screen, that applies the picked colour to the
 * record fragment of the activity passed in.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velbetor.only.youshi.fragment.MicroClassRecordFragment;
import com.velbetor.only.youshi.view.ColorPickerPopup;

class BackgroundColorPickerPopup extends ColorPickerPopup {
    /**
     * The fragment is looked up on each pick, so whichever one shows at that moment gets the
     * colour.
     */
    final MicroClassRecordActivity activity;

    BackgroundColorPickerPopup(MicroClassRecordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        // The picked color becomes the background of the MicroClassRecordFragment in
        // fragment_main; if another fragment or none is shown, the color is dropped.
        Fragment currentFragment = this.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if (currentFragment instanceof MicroClassRecordFragment) {
            ((MicroClassRecordFragment) currentFragment).setBackgroundColor(color);
        }
    }
}
