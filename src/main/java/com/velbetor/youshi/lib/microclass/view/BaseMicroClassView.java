/*
 * Base board view shared by the play and record views: it paints a background stretched over the
 * view and then the shapes in list order, so later shapes cover earlier ones, and gives each added
 * child a touch transform listener. Subclasses fill shapes and may set hideShapes to capture the
 * background alone.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velbetor.youshi.lib.microclass.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A board: a background picture stretched over it, the strokes above it, and child views
 * (pictures, text) that the user moves and scales with TouchTransformListener.
 */
public class BaseMicroClassView extends FrameLayout {

    protected final List<Shape> shapes = new ArrayList<>();
    protected Drawable backImage;
    /** While set, the strokes are left out of the drawing. */
    protected boolean hideShapes;

    public BaseMicroClassView(Context context) {
        this(context, null);
    }

    public BaseMicroClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the background and strokes would
        // never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child added, from code or from a layout, gets a fresh listener, replacing any it
        // had.
        child.setOnTouchListener(new TouchTransformListener());
    }

    public void setBackImage(Bitmap bitmap) {
        // A null bitmap clears the background.
        setBackImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setBackImage(BitmapDrawable drawable) {
        backImage = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backImage != null) {
            // The bounds are set on each draw, so the picture follows size changes, stretched
            // without keeping its aspect ratio.
            backImage.setBounds(new Rect(0, 0, getWidth(), getHeight()));
            backImage.draw(canvas);
        }
        if (!hideShapes) {
            for (Shape shape : shapes) {
                shape.draw(canvas);
            }
        }
    }
}
