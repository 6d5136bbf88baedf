/*
 * Relays the page image download to the page view's progress dialog, and shows the downloaded file
 * once it completes. Each callback first checks the view's attached flag, so events that arrive
 * after detach change nothing.
 */
package com.velbetor.only.youshi.widget;

import com.velbetor.only.youshi.R;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

class DownloadProgressListener implements DownloadListener {

    final InteractiveClassPageView pageView;
    
    DownloadProgressListener(InteractiveClassPageView pageView) {
        super();
        this.pageView = pageView;
    }

    @Override
    public void onProgress(int value) {
        if(pageView.attached) {
            // The loading string with the percent appended, e.g. value 42 gives the loading text
            // followed by 42%.
            pageView.progressDialog.setMessage(pageView.getContext().getString(R.string.loading) + value + "%");
        }
    }

    @Override
    public void onComplete(File file) {
        if(pageView.attached) {
            // loading is cleared before the file check, so a null or missing file still ends the
            // loading state, with nothing shown.
            pageView.loading = false;
            pageView.progressDialog.dismiss();
            if(file != null && file.exists()) {
                pageView.showCachedImage(file);
            }
        }
    }

    @Override
    public void onStart() {
        if(pageView.attached) {
            pageView.progressDialog.setMessage(pageView.getContext().getString(R.string.loading));
            pageView.progressDialog.show();
        }
    }
}
