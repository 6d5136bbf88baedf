package com.velbetor.only.youshi;

import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.util.Base64;
import android.view.MenuItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

class PhotoMenuItemClickListener implements OnMenuItemClickListener {
    final PhotoBrowserActivity activity;

    PhotoMenuItemClickListener(PhotoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_save_menu:
                // The current page's URL is both the bitmap cache key and the source of the file
                // name.
                String url = (String) this.activity.images.valueAt(this.activity.viewPager.getCurrentItem());
                String base64 = Base64.encodeToString(url.getBytes(), 0);
                if (base64 != null) {
                    // Strips the whitespace and line breaks default Base64 output contains,
                    // keeping the file name on one line; '/' becomes '_', as a name holds no
                    // path separator.
                    base64 = Pattern.compile("\\s*|\t|\r|\n").matcher(base64).replaceAll("").replace('/', '_');
                    // A name that with ".jpg" passes the 255-byte limit becomes the URL's digest.
                    if (base64.length() > 251) {
                        base64 = Base64.encodeToString(digest(url.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    }
                }
                this.activity.saveBitmap(this.activity.query.getCachedImage(url), base64);
                break;
            default:
                // Unhandled items return false so other handlers may take them.
                result = false;
                break;
        }
        return result;
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
