/*
 * An ImageProcessor that returns the bitmap unchanged. It holds no state, so the shared INSTANCE
 * can be reused everywhere.
 */
package m.framework.ui.widget.asyncview;

import android.graphics.Bitmap;

/** Shows a loaded picture as it is. */
public class NoOpImageListener implements ImageProcessor {
    public static final NoOpImageListener INSTANCE = new NoOpImageListener();

    @Override
    public Bitmap process(AsyncImageView view, Bitmap bitmap, String url) {
        return bitmap;
    }
}
