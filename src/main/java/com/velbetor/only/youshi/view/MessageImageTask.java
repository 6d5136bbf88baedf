/*
 * Runnable that turns the view's drawable into a bitmap scaled to 150dp wide, keeping its aspect
 * ratio but at least 56dp tall. It installs the bitmap as a clamped shader on the view's paint,
 * redraws the view, and sizes the view's RelativeLayout params to the bitmap.
 */
package com.velbetor.only.youshi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.widget.RelativeLayout;

import com.quanelia.zenolib.util.DisplayUtils;

class MessageImageTask implements Runnable {

  final MessageView view;

  MessageImageTask(MessageView view) {
    this.view = view;
  }

  @Override
  public void run() {
    if (view.drawable == null) {
      return;
    }
    Bitmap bmp = view.toBitmap(view.drawable);

    int desiredWidth =
        (int) DisplayUtils.dpToPx(view.getContext(), 150);

    // Only the dp conversion is cast before multiplying, so integer division truncates. With 150dp
    // = 300px and a 400x200 bitmap, 300*200/400 = 150px. A 800x100 bitmap gives 37px, which is
    // raised to the 56dp minimum.
    int desiredHeight =
        (int) DisplayUtils.dpToPx(view.getContext(), 150) * bmp.getHeight() / bmp.getWidth();
    int minHeight = (int) DisplayUtils.dpToPx(view.getContext(), 56);
    bmp = Bitmap.createScaledBitmap(bmp, desiredWidth,
        desiredHeight >= minHeight ? desiredHeight : minHeight, false);
    BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    view.paint.setShader(bitmapShader);
    view.invalidate();

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
    layoutParams.height = bmp.getHeight();
    layoutParams.width = bmp.getWidth();
    view.setLayoutParams(layoutParams);
  }
}
