/*
 * Shows the signed-in user's QR code: once the base activity hands over the account, it formats a
 * page URL carrying the user id, renders it to a bitmap with QrCodeUtil and puts it into
 * qrImageView. qrImageView is only assigned in onSetupViews, so that step must run before
 * onUserReady.
 */
package com.velbetor.only.youshi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.velbetor.only.youshi.view.QrCodeUtil;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class MineQrCodeActivity extends BaseActivity {
    ImageView qrImageView;

    @Override protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override protected void onUserReady(ZenoAccount user) {
        super.onUserReady(user);

        Bitmap qr = QrCodeUtil.createQrCode(this, String.format(
                "http://ws.app-host.example/pages/mycode.html?userid=%s", user.getUserId()));

        // If QrCodeUtil returns null, the image view keeps whatever it showed before rather than
        // being cleared.
        if(null != qr) {
            qrImageView.setImageBitmap(qr);
        }
    }

    @Override protected void onSetupViews() {
        super.onSetupViews();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));

        qrImageView = (ImageView) findViewById(R.id.userQRImageview);
    }
}
