/*
 * Closes the QR code screen on any view click by finishing the activity outright, without back-key
 * handling.
 */
package com.velbetor.only.youshi;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final MineQrCodeActivity activity;

    FinishOnClickListener(MineQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
