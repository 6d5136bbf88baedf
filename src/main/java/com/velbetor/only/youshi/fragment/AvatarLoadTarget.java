/*
 * Acts as the Picasso target for the avatar image. It shows the default portrait while loading or
 * on failure. On success it shows the bitmap, extracts a palette from it into the fragment and
 * reruns setupToolbar, so the toolbar, back icon and status bar take the avatar's colours.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.PaletteExtractor;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class AvatarLoadTarget implements Target {

    final UserInfoFragment fragment;

    final UserAvatarView avatarView;

    AvatarLoadTarget(UserInfoFragment fragment, UserAvatarView avatarView) {
        this.fragment = fragment;
        this.avatarView = avatarView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        avatarView.setAvatarImage(bitmap);
        PaletteExtractor extractor = new PaletteExtractor(bitmap);
        fragment.palette = extractor.getPalette();
        fragment.setupToolbar();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The palette stays as it was, so the toolbar keeps its current colours.
        avatarView.setAvatarImage(R.drawable.portrait);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        avatarView.setAvatarImage(R.drawable.portrait);
        // Colours the toolbar with the current palette, or with the defaults while it is null.
        fragment.setupToolbar();
    }
}
