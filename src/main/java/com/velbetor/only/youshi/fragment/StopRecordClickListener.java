/*
 * Stops recording on the colour-change fragment's image view when its button is clicked. It holds
 * the fragment only to reach that view.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

class StopRecordClickListener implements View.OnClickListener {
    final PicEditColorChangeFragment fragment;

    StopRecordClickListener(PicEditColorChangeFragment PicEditColorChangeFragment) {
        fragment = PicEditColorChangeFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.imageView.stopRecording();
    }
}
