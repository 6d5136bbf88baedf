/*
 * A hook that receives the target AsyncImageView, the loaded Bitmap and its URL, and returns the
 * Bitmap to display.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/** Turns a loaded picture into the one the view shows. */
public interface ImageProcessor {
    Bitmap process(AsyncImageView view, Bitmap bitmap, String url);
}
