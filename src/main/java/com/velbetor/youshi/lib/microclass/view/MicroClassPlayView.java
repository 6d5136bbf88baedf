/*
 * Plays back a loaded micro class by redrawing it for a play position: load replaces the shapes
 * and background and rewinds, and playTo or seekTo move the position and redraw, with each shape
 * drawing only the part timed up to that position. The caller's clock drives playback; the view
 * keeps no timer of its own.
 */
package com.velbetor.youshi.lib.microclass.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.velbetor.youshi.lib.microclass.MicroClass;
import com.velbetor.youshi.lib.microclass.shape.Shape;

import java.io.File;

/**
 * Replays a micro class: its background, and each stroke drawn up to the play position, so the
 * drawing unfolds as it was recorded.
 */
public class MicroClassPlayView extends BaseMicroClassView {

    private int duration;
    private int position;

    public MicroClassPlayView(Context context) {
        super(context);
    }

    public MicroClassPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the unpacked micro class in dir, from its start. */
    public void load(File dir) throws Exception {
        MicroClass microClass = MicroClass.load(getContext(), dir);
        shapes.clear();
        shapes.addAll(microClass.shapes);
        // Comes from the latest point time over all strokes, so it is 0 when the class has no
        // points.
        duration = microClass.getDuration();
        File background = new File(dir, MicroClass.BACKGROUND_FILE);
        setBackImage(background.exists()
                ? new BitmapDrawable(getResources(), BitmapFactory.decodeFile(background.getPath())) : null);
        clear();
    }

    /** Length of the drawing in ms: the time of its last point. */
    public int getDuration() {
        return duration;
    }

    /** Draws up to ms. */
    public void playTo(int ms) {
        position = ms;
        // postInvalidate, so this may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void seekTo(int ms) {
        playTo(ms);
    }

    /** Back to an empty board, before the first stroke. */
    public void clear() {
        position = 0;
        // invalidate, unlike playTo, must be called on the UI thread.
        invalidate();
    }

    /** Goes on drawing from the current position. */
    public void resume() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces the base drawing rather than extending it, so hideShapes plays no part here.
        if (backImage != null) {
            backImage.setBounds(0, 0, getWidth(), getHeight());
            backImage.draw(canvas);
        }
        for (Shape shape : shapes) {
            shape.drawUntil(canvas, position);
        }
    }
}
