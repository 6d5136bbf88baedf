/*
 * View for a single class page: a MicroClassRecordView drawing surface, previous/next buttons and
 * a page counter. showPage picks the layout by page type. For image-backed types it looks up the
 * background file in HttpCache and either starts a download or shows the cached file. Decoded
 * bitmaps are kept in an LRU cache keyed by item index, and PageLoadTask loads them on a miss.
 * Shapes the user draws and index changes from the buttons are reported to the ShapePageListener
 * with this view's pageId.
 */
package com.velbetor.only.youshi.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.velbetor.youshi.lib.microclass.view.PageDrawCallback;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.quanelia.zenolib.util.HttpCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InteractiveClassPageView extends FrameLayout implements View.OnClickListener,
    PageDrawCallback {
  private static final String TAG = InteractiveClassPageView.class.getSimpleName();
  public final BinaryType type;
  public final long pageId;
  public Page page = new Page();
  /**
   * Modulus for next/previous wrap-around and the total in the page counter; the counter is shown
   * only when this is above 1.
   */
  int pageCount = 1;
  public boolean loading = false;
  boolean attached = false;
  /**
   * Index of the image last shown from the cache. -1 means none, so the first cached image is
   * always displayed.
   */
  int currentIndex = -1;
  private HttpCache httpCache;
  private Map pageMap = new HashMap();

  ProgressDialog progressDialog;


  private ImageButton previousButton;
  private ImageButton nextButton;
  private ShapePageListener drawListener;
  private File cachedFile;
  private LruCache bitmapCache;

  LinearLayout pageControlLayout;
  TextView pageIndexText;
  public MicroClassRecordView recordView;

  public InteractiveClassPageView(Context context, AttributeSet attrs, int defStyleAttr,
                                  BinaryType type, long pageId, float paintWidth,
                                  int paintColor, DrawingType paintType,
                                  ShapePageListener listener) {
    super(context, attrs, defStyleAttr);
    // The budget is an eighth of the heap limit in kilobytes; a 256 MB limit gives 262,144 KB and
    // a size of 32,768.
    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    int cacheSize = maxMemory / 8;
    bitmapCache = new BitmapCache(this, cacheSize);
    this.type = type;
    this.pageId = pageId;
    drawListener = listener;
    httpCache = new HttpCache(context);
    // Inflated without a parent and attached by addView at the end. The paint setters delegate to
    // recordView, so they must run after its lookup.
    View rootView = inflate(context, R.layout.fragment_microclass_record, null);

    pageControlLayout = (LinearLayout) rootView.findViewById(R.id.page_control_layout);
    pageIndexText = (TextView) rootView.findViewById(R.id.currentpage_TextView);
    recordView = (MicroClassRecordView) rootView.findViewById(R.id.microRecordView);

    setPaintColor(paintColor);
    setPaintWidth(paintWidth);
    setPaintType(paintType);

    previousButton = (ImageButton) rootView.findViewById(R.id.previous_Button);
    nextButton = (ImageButton) rootView.findViewById(R.id.next_Button);
    previousButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    recordView.setDrawListener(this);
    addView(rootView);
  }

  public InteractiveClassPageView(Context context, AttributeSet attrs,
                                  BinaryType type, long pageId, float paintWidth,
                                  int paintColor, DrawingType paintType,
                                  ShapePageListener listener) {

    this(context, attrs, 0, type, pageId, paintWidth, paintColor, paintType, listener);
  }

  public InteractiveClassPageView(Context context, BinaryType type, long pageId,
                                  float paintWidth, int paintColor, DrawingType paintType,
                                  ShapePageListener listener) {
    this(context, null, type, pageId, paintWidth, paintColor, paintType, listener);
  }

  /**
   * The loading flag stops a second download from starting. The Base64 form of the URL is the
   * cache key, matching the key showPage passes to getFile, so a finished download is found later.
   * Any earlier dialog is dismissed before a new non-cancelable one replaces it.
   */
  private void downloadPage(String url) {
    if (!loading) {
      loading = true;
      if (null != progressDialog && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      httpCache.download(Base64.encodeToString(url.getBytes(), Base64.DEFAULT), url,
          new DownloadProgressListener(this));
    }
  }

  @Override
  public long onDrawShape(Shape shape) {
    if (null != shape && null != drawListener) {
      // Reports the shape against this page and the current item index; the return value is always
      // 0.
      drawListener.onShapeChanged(pageId, page.getCurrentItem().index, shape);
    }
    return 0;
  }

  public BitmapDrawable getCachedBitmap(Integer index) {
    return (BitmapDrawable) bitmapCache.get(index);
  }

  public void showPage(Page page) {
    Log.e(TAG, "刷新页面：" + page.toString());
    this.page = page;
    // WHITEBOARD sizes the back layout and then falls through to the image handling shared with
    // DOCUMENT and PICTURE.
    switch (page.getType()) {
      case WHITEBOARD:
        recordView.setBackLayout(page.getCurrentItem().width, page.getCurrentItem().height);
      case DOCUMENT:
      case PICTURE:
        if (recordView.getVisibility() != VISIBLE) {
          recordView.setVisibility(VISIBLE);
        }
        if (findViewById(R.id.noSupportLayout).getVisibility() != GONE) {
          findViewById(R.id.noSupportLayout).setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(page.getCurrentItem().url)) {
          // Files are fetched over HTTP instead of FTP.
          String url = page.getCurrentItem().url.replace("files.example:21", "files.example")
              .replace("ftp://", "http://");
          // The cache key is Base64 of the rewritten URL, the same key downloadPage stores under.
          cachedFile =
              httpCache.getFile(Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
          // A missing file starts a download. An existing file is shown only when its item index
          // differs from currentIndex, so showing the same index again does not reload the image.
          if (!cachedFile.exists()) {
            downloadPage(url);
          } else if (currentIndex != page.getCurrentItem().index) {
            showCachedImage(cachedFile);
          }
        }
        break;
      case MP3:
      case WEB:
      case PPT:
        // Unsupported types hide the drawing view and show the no-support notice.
        if (recordView.getVisibility() != GONE) {
          recordView.setVisibility(GONE);
        }
        if (findViewById(R.id.noSupportLayout).getVisibility() != VISIBLE) {
          findViewById(R.id.noSupportLayout).setVisibility(VISIBLE);
        }
        break;
    }
    // setPage runs for every type. Stored shapes are redrawn only when the page asks for it, as
    // switchPage does for a new page.
    recordView.setPage(page);
    if (page.shouldRestoreShapes) {
      restoreShapes(page);
    }
  }

  public void showCachedImage(File cachedFile) {
    // currentIndex is updated before the lookup, so a repeated showPage for the same index does
    // not start a second PageLoadTask.
    currentIndex = page.getCurrentItem().index;
    BitmapDrawable cachedBitmap = getCachedBitmap(currentIndex);
    if (null != cachedBitmap) {
      if (pageCount > 1) {
        pageControlLayout.setVisibility(View.VISIBLE);
        // The counter is 1-based: index 2 of 5 reads 3/5.
        pageIndexText.setText(String.format("%d/%d", currentIndex + 1, pageCount));
      }
      recordView.setBackImage(cachedBitmap);
    } else {
      new PageLoadTask(this).execute(cachedFile);
    }
  }

  public void cacheBitmap(Integer currentPage, BitmapDrawable bitmapDrawable) {
    // The first bitmap stored for an index wins; later ones are ignored.
    if (null == getCachedBitmap(currentPage)) {
      bitmapCache.put(currentPage, bitmapDrawable);
    }
  }

  public void restoreShapes(Page page) {
    // Clears before re-adding, so the view holds only the current item's layer. Shapes are added
    // in ascending key order of the LongSparseArray.
    recordView.clearShapes();
    if (null != page.layers.get(page.getCurrentItem().index)) {
      LongSparseArray<Shape> shapes =
          page.layers.get(page.getCurrentItem().index).shapes;
      if (null != shapes) {
        for (int i = 0; i < shapes.size(); i++) {
          recordView.addShape(shapes.valueAt(i));
        }
      }
    }
  }

  public void addShape(Shape shape) {
    if (null != shape) {
      recordView.addShape(shape);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.next_Button:
        // Wraps forward: index 4 of 5 becomes 0.
        page.getCurrentItem().index = Math.abs(page.getCurrentItem().index + 1) % pageCount;
        break;
      case R.id.previous_Button:
        // Adding pageCount before subtracting keeps the value non-negative: index 0 of 5 becomes
        // 4.
        page.getCurrentItem().index =
            Math.abs((page.getCurrentItem().index + pageCount - 1) % pageCount);
        break;
    }
    // The index is changed in place on the shared Page and only reported here; this click does not
    // redraw the view. drawListener must be set.
    drawListener.onLayerIndexChanged(pageId, page.getCurrentItem().index);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }

  public void setPaintColor(int paintColor) {
    recordView.setPaintColor(paintColor);
  }

  public void setPaintType(DrawingType paintType) {
    recordView.setDrawingType(paintType);
  }

  public void setPaintWidth(float paintWidth) {
    recordView.setPaintWidth(paintWidth);
  }

  public void setScaleAble(boolean scaleAble) {
    // Only enabling has an effect; passing false leaves scaling and the buttons unchanged.
    if (scaleAble && null != recordView) {
      recordView.setScaleEnable(true);
      previousButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
    }
  }
}
