/*
 * Picasso target for a chat holder's image. It shows the placeholder while loading and the error
 * drawable on failure. On success it shows the bitmap and saves it through DiskCache to the
 * holder's cachedFile, which bind sets before it starts the load.
 */
package com.velbetor.only.youshi.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quanelia.zenolib.util.DiskCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadTarget implements Target {
    final ChatViewHolder holder;

    ImageLoadTarget(ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        holder.messageView.setDrawable(errorDrawable);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        holder.messageView.setDrawable(new BitmapDrawable(holder.context.getResources(),
                bitmap));

        // cachedFile is read when the callback runs, so the bitmap is saved to whatever file the
        // holder's latest bind set.
        DiskCache.getInstance(holder.context).save(holder.cachedFile, bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        holder.messageView.setDrawable(placeHolderDrawable);
    }
}
