/*
 * A callback interface that receives a URL together with the Bitmap loaded for it.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/** Told when the picture for a URL has been loaded. */
public interface ImageLoadCallback {
    void onImageLoaded(String url, Bitmap bitmap);
}
