/*
 * Handles the result of a Picasso avatar load for a ContactDetailsFragment. While loading or on
 * failure it shows the portrait drawable. On success it shows the bitmap, extracts a palette from
 * it and recolors the page.
 */
package com.velbetor.only.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.PaletteExtractor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class AvatarTarget implements Target {
    final ContactDetailsFragment fragment;

    AvatarTarget(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        fragment.avatarView.setAvatarImage(R.drawable.portrait);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        fragment.avatarView.setAvatarImage(bitmap);
        PaletteExtractor paletteExtractor = new PaletteExtractor(bitmap);
        // The palette must be set before applyTheme, which reads it and uses white and the accent
        // color only while it is null.
        fragment.palette = paletteExtractor.getPalette();
        fragment.applyTheme();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        fragment.avatarView.setAvatarImage(R.drawable.portrait);
        // Theming here uses whatever palette is current, so on a first load the page gets its
        // default colors before the bitmap arrives.
        fragment.applyTheme();
    }
}
