/*
 * Picasso load target that puts the placeholder, the loaded bitmap or the error drawable into the
 * layout's icon view. Only a successful load also passes the bitmap on to applyPalette.
 */
package com.velbetor.only.youshi.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class MicroClassImageTarget implements Target {

  final MicroClassLayout layout;

  MicroClassImageTarget(MicroClassLayout layout) {
    this.layout = layout;
  }


  @Override
  public void onBitmapFailed(Drawable errorDrawable) {
    layout.iconView.setImageDrawable(errorDrawable);
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    layout.iconView.setImageBitmap(bitmap);
    layout.applyPalette(bitmap);
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
    layout.iconView.setImageDrawable(placeHolderDrawable);
  }
}
