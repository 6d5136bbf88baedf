package com.velbetor.only.youshi;

import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.util.Base64;
import android.view.MenuItem;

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
                    // keeping the file name on one line.
                    base64 = Pattern.compile("\\s*|\t|\r|\n").matcher(base64).replaceAll("");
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
}
