/*
 * Picasso target that fills the drawer header: the avatar gets the loaded image or the
 * placeholder, and the background gets a blurred version. The placeholder and failure paths decode
 * the placeholder resource and blur it with radius 17; a loaded bitmap is blurred with radius 7.
 */
package com.velbetor.only.youshi.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class DrawerHeaderTarget implements Target {

    final DrawerUserHeader owner;

    DrawerHeaderTarget(DrawerUserHeader header) {
        super();
        this.owner = header;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.avatarView.setAvatarImage(owner.placeholderRes);
        // blurBitmap writes into the bitmap it receives, so the freshly decoded resource is
        // blurred in place and the avatar's placeholder is untouched.
        Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(),
                owner.placeholderRes);
        bitmap = owner.blurBitmap(bitmap, 17);
        owner.backImage.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The avatar keeps the unblurred original, because the blur below runs on a copy and
        // blurBitmap overwrites whatever bitmap it is given.
        owner.avatarView.setAvatarImage(bitmap);
        // 在可修改的副本上进行模糊处理
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap = owner.blurBitmap(bitmap, 7);
        owner.backImage.setImageBitmap(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        owner.avatarView.setAvatarImage(owner.placeholderRes);
        Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(),
                owner.placeholderRes);
        bitmap = owner.blurBitmap(bitmap, 17);
        owner.backImage.setImageBitmap(bitmap);
    }

}
