/*
 * AsyncTask that decodes a page image file off the UI thread, showing a non-cancelable progress
 * dialog, and gives the bitmap to the page view. Document pages are TIFF: the background step
 * records the total page count and decodes only the page at currentIndex, while other pages are
 * decoded whole. Back on the UI thread the result is cached under currentIndex and set as the
 * record view's back image, and the page counter appears when there is more than one page.
 */
package com.velbetor.only.youshi.widget;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.TiffUtils;
import com.velbetor.youshi.lib.microclass.Page;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class PageLoadTask extends AsyncTask<File, Void, Bitmap> {

    InteractiveClassPageView pageView;
    ProgressDialog progressDialog;
    
    PageLoadTask(InteractiveClassPageView pageView) {
        super();
        this.pageView = pageView;
        progressDialog = new ProgressDialog(this.pageView.getContext());
    }

    protected Bitmap decodePage(File... params) {
        Bitmap bitmap = null;
        if(pageView.page.getType() == Page.PageType.DOCUMENT) {
            // Only params[0] is read, so execute must be given at least one file.
            String path = params[0].getAbsolutePath();
            // Written on the worker thread and read by showPage after the task finishes.
            pageView.pageCount = TiffUtils.countPages(path);
            bitmap = TiffUtils.decodePage(path, pageView.currentIndex);
        } else {
            try {
                // A missing or undecodable file leaves the bitmap null, so showPage only dismisses
                // the dialog.
                bitmap = BitmapFactory.decodeStream(new FileInputStream(params[0]));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    protected void showPage(Bitmap result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if(result != null) {
            BitmapDrawable d = new BitmapDrawable(pageView.getResources(), result);
            pageView.cacheBitmap(pageView.currentIndex, d);
            if(pageView.pageCount > 1) {
                pageView.pageControlLayout.setVisibility(View.VISIBLE);
                // The shown index is one-based, e.g. currentIndex 0 of 5 pages displays 1/5.
                pageView.pageIndexText.setText(String.format("%d/%d", pageView.currentIndex + 1, pageView.pageCount));
            }
            pageView.recordView.setBackImage(d);
        }
    }

    @Override
    protected Bitmap doInBackground(File... params) {
        return decodePage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showPage(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(pageView.getContext().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
