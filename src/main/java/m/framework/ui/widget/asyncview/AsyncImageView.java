package m.framework.ui.widget.asyncview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

import m.framework.utils.FileUtils;
import m.framework.utils.UIHandler;

public class AsyncImageView extends ImageView implements Handler.Callback, ImageLoadCallback, UrlProvider {
    private static final Random random = new Random();
    private String url;
    private int placeholderResId;
    private static String cacheDir;
    private ImageProcessor imageProcessor;

    public AsyncImageView(Context context) {
        super(context);
        initView(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        UIHandler.prepare();
        // cacheDir is static, so it is resolved once and shared by every instance.
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = FileUtils.getCachePath(getContext(), "images");
        }
        DiskCache.setCacheDir(cacheDir);
        setOnImageGotListener(NoOpImageListener.INSTANCE);
    }
    @Override
    public void onImageLoaded(String imageUrl, Bitmap bitmap) {
        // A null processor leaves the bitmap unchanged.
        if(imageProcessor != null) {
            bitmap = imageProcessor.process(this, bitmap, imageUrl);
        }
        Message message = new Message();
        // Must match the what checked in handleMessage.
        message.what = 1;
        message.obj = new Object[] { imageUrl, bitmap };
        // random delay of up to 300 ms before the image is shown on the UI thread
        UIHandler.sendMessageDelayed(message, random.nextInt(300), this);

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Object tag = ((Object[]) msg.obj)[0];
            Object bitmap = ((Object[]) msg.obj)[1];
            // Shows the bitmap only if it was loaded for the URL this view currently holds, so a
            // late result for an earlier URL never overwrites it; a null bitmap for the current URL
            // shows the placeholder instead.
            if (bitmap != null && tag != null && tag.equals(url)) {
                setImageBitmap((Bitmap) bitmap);
            } else if (tag != null && tag.equals(url)) {
                setImageResource(placeholderResId);
            }
        }

        // Returning false lets the Handler run its own handleMessage too.
        return false;
    }


    public void setOnImageGotListener(ImageProcessor imageProcessor) {

        this.imageProcessor = imageProcessor;

    }
}
