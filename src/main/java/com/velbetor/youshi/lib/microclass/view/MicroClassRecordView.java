/*
 * Lets the user draw strokes on a board and records when each was drawn. A touch down makes a
 * shape of the chosen type and stamps it with the recording clock, moves add points as fractions
 * of the board size, and the up event finishes the shape and tells the listener. The clock runs
 * between startRecording and stopRecording and keeps the time already recorded across stops;
 * setupFile loads a saved package so recording goes on from its end. setBackLayout makes the board
 * keep a page's proportions.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.MicroClass;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.ShapeFactory;
import com.velbetor.youshi.lib.microclass.shape.Shape;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The board the user draws on with the chosen tool, colour and width. Points are kept as
 * fractions of the board's size. While recording runs, each stroke's times count on the
 * recording clock, which stops while recording is stopped.
 */
public class MicroClassRecordView extends BaseMicroClassView {

    /**
     * Tool for the next stroke; changing it does not alter the stroke in progress.
     */
    private DrawingType drawingType = DrawingType.HandDraw;
    private int paintColor = Color.BLACK;
    private float paintWidth = 5f;
    private Shape currentShape;
    private boolean recording;
    /**
     * clockBase is the wall time that counts as recorded time 0 while recording runs; elapsed
     * holds the recorded time while it is stopped.
     */
    private long clockBase;
    private long elapsed;
    private PageDrawCallback drawListener;
    private int backWidth;
    private int backHeight;

    public MicroClassRecordView(Context context) {
        super(context);
    }

    public MicroClassRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingType(DrawingType drawingType) {
        this.drawingType = drawingType;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidth(float width) {
        paintWidth = width;
    }

    /** Milliseconds recorded so far. */
    long recordedTime() {
        // E.g. started at wall time 1000 with elapsed 0 and stopped at 4000 leaves elapsed 3000;
        // starting again at 10000 makes clockBase 7000, so at 10500 this gives 3500.
        return recording ? System.currentTimeMillis() - clockBase : elapsed;
    }

    public void startRecording() {
        // Guarded so a second start does not move clockBase and lose the time already recorded.
        if (!recording) {
            clockBase = System.currentTimeMillis() - elapsed;
            recording = true;
        }
    }

    public void stopRecording() {
        // Guarded so a second stop keeps the first stop's time.
        if (recording) {
            elapsed = System.currentTimeMillis() - clockBase;
            recording = false;
        }
    }

    /** Runs or stops the recording clock. */
    public void setRecord(boolean record) {
        if (record) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /** Starts the recording clock over at zero from the given wall time. */
    public void setTimestamp(long time) {
        // Leaves recording as it is: while running, time counts from the given wall time; while
        // stopped, recordedTime gives 0, and the next start sets clockBase from elapsed anyway.
        clockBase = time;
        elapsed = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On an unsized board the fractions below would be infinite; a disabled board lets the
        // touch pass on.
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // E.g. a touch at (540, 300) on a 1080 by 600 board stores (0.5, 0.5), so the stroke
        // scales to any board size.
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new shape; a null from the factory means the tool draws
                // nothing, and returning false refuses the rest of the gesture.
                currentShape = ShapeFactory.createShape(getContext(), drawingType);
                if (currentShape == null) {
                    return false;
                }
                currentShape.paint.setColor(paintColor);
                currentShape.paint.setStrokeWidth(paintWidth);
                // Stamped with the recording clock at the first touch; while recording is stopped
                // that clock stands still.
                currentShape.timeOffset = recordedTime();
                currentShape.startAt(x, y);
                // Added at once so the stroke shows while it is being drawn.
                shapes.add(currentShape);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentShape != null) {
                    currentShape.addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentShape != null) {
                    // The lift position is kept as the stroke's last point before the listener
                    // hears of the shape.
                    currentShape.addPoint(x, y);
                    if (drawListener != null) {
                        drawListener.onDrawShape(currentShape);
                    }
                    // Cleared so moves without a new down add nothing.
                    currentShape = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture removes the unfinished stroke, and the listener is never
                // told of it.
                shapes.remove(currentShape);
                currentShape = null;
                break;
        }
        // Every accepted event redraws the whole board.
        invalidate();
        return true;
    }

    /** Told of each shape the user finishes. */
    public void setDrawListener(PageDrawCallback drawListener) {
        this.drawListener = drawListener;
    }

    public void addShape(Shape shape) {
        shapes.add(shape);
        invalidate();
    }

    public void clearShapes() {
        shapes.clear();
        invalidate();
    }

    /** Marks the board with the page it shows (its tag is the page id); the shapes come through addShape. */
    public void setPage(Page page) {
        // The tag holds the page id boxed as a Long; nothing else of the page is shown by this
        // call.
        setTag(page.id);
    }

    /** The size of the board the page was drawn on: this board keeps its proportions. */
    public void setBackLayout(int width, int height) {
        backWidth = width;
        backHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a page size the usual FrameLayout measuring applies.
        if (backWidth > 0 && backHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. bounds 1000 by 800 with a 1600 by 900 page give height min(800, 562) = 562 and
            // width 562*1600/900 = 999, integer division losing a pixel; bounds 1000 by 400 give
            // height 400 and width 711.
            int height = Math.min(MeasureSpec.getSize(heightMeasureSpec), width * backHeight / backWidth);
            width = height * backWidth / backHeight;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** When on, a touch moves and scales the board instead of drawing. */
    public void setScaleEnable(boolean enable) {
        // A touch listener sees touches before onTouchEvent; turning it off removes any touch
        // listener the board had.
        setOnTouchListener(enable ? new TouchTransformListener() : null);
    }

    /** The board as drawn without the strokes: what a replay starts from. */
    public Bitmap toBackgroundBitmap() {
        // Set only around the capture and cleared right after it.
        hideShapes = true;
        Bitmap bitmap = com.quanelia.zenolib.util.BitmapUtils.viewToBitmap(this);
        hideShapes = false;
        return bitmap;
    }

    /** The strokes drawn so far, oldest first. */
    public List<Shape> getShapes() {
        // Returns the live list, so changes made through it alter the board without a redraw being
        // asked for.
        return shapes;
    }

    /** A picture the user can move and scale, placed at the top left at most half the board wide. */
    public void insertImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        // E.g. a 900-pixel-wide picture on a 1080-pixel board is shown 540 wide, with
        // adjustViewBounds keeping its height in proportion; before layout the board is 0 wide and
        // the picture keeps its own width.
        int width = getWidth() > 0 ? Math.min(bitmap.getWidth(), getWidth() / 2) : bitmap.getWidth();
        // Added as a child, so onViewAdded gives it a touch transform listener.
        addView(imageView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The micro class's text as a note the user can move and edit. */
    public void setMicroClassText(String text) {
        EditText editText = new EditText(getContext());
        editText.setText(text);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Also a child, so it gets a touch transform listener like the pictures.
        addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether path is a micro class package that setupFile can open. */
    public static boolean isValidFile(String path) {
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path)) {
            // A zip that cannot be opened, or has no pages.xml entry at its root, counts as
            // invalid.
            return zip.getEntry(MicroClass.PAGES_FILE) != null;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Opens a micro class package on the board, to go on recording it: its strokes and background. */
    public void setupFile(String path) throws FileNotFoundException {
        // Each package gets a cache folder named after its file, so opening a package with the
        // same name again unpacks over the old files.
        File dir = new File(getContext().getCacheDir(), "microclass_" + new File(path).getName());
        try {
            MicroClass.unpack(new File(path), dir);
            MicroClass microClass = MicroClass.load(getContext(), dir);
            // Loaded strokes are added after any already on the board, not in place of them.
            shapes.addAll(microClass.shapes);
            // Puts the stopped clock at the class's end so new strokes come after its last point;
            // while the clock runs, this has no effect on recordedTime and the next stop
            // overwrites it.
            elapsed = microClass.getDuration();
        } catch (Exception e) {
            // Any failure to unpack or parse is reported as a FileNotFoundException with the path
            // and cause text; the shapes are added only after load succeeds, so a failure leaves
            // the board as it was.
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
        File background = new File(dir, MicroClass.BACKGROUND_FILE);
        if (background.exists()) {
            // Without a background file the current background stays.
            setBackImage(BitmapFactory.decodeFile(background.getPath()));
        }
        invalidate();
    }
}
