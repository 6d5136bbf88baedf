/*
 * Draws an arc inside the box spanned by the first point and the current one, using a start angle
 * and sweep read from attributes. During replay the first point alone draws nothing, and each
 * later point rebuilds the path as one arc, so only the latest corner counts. A border value of 1
 * makes the stroke dashed. Only the first and last points are written back, together with the two
 * angles.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**圆弧
 */
public class ArcShape extends Shape {

    private float startAngle;
    private float sweepAngle;
    private int borderStyle;

    public ArcShape(Context context) {
        super(context, DrawingType.Arc);
    }

    /**
     * Start, sweep and both corner points are required; a missing or non-numeric value throws. A
     * missing border, as a new arc writes, is a solid one.
     */
    public ArcShape(Context context, Attributes att) {
        super(context, att);

        startAngle = Float.valueOf(att.getValue("start"));
        sweepAngle = Float.valueOf(att.getValue("sweep"));
        borderStyle = parseInt(att.getValue("border"));
        if (borderStyle == 1) {
            // The dash pattern draws 10 units, skips 10, and starts with a phase of 1.
            DashPathEffect dpe = new DashPathEffect(new float[]{10, 10}, 1);
            paint.setPathEffect(dpe);
        }

        String[] xs = new String[] {att.getValue("x1"), att.getValue("x2")} ;
        String[] ys = new String[] {att.getValue("y1"), att.getValue("y2")};
        for(int i=0; i<xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(0l);
        }
    }

    /**
     * This only stores the point; the arc itself is built when drawUntil replays the points.
     */
    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        serializer.attribute("", "start", String.valueOf(startAngle));
        serializer.attribute("", "sweep", String.valueOf(sweepAngle));
        // Without two points no corners are written, but start and sweep still are.
        if(pointXs.size() < 2 || pointYs.size() < 2) {
            return ;
        }
        serializer.attribute("", "x1", String.valueOf(pointXs.get(0)));
        serializer.attribute("", "x2", String.valueOf(pointXs.get(pointXs.size()-1)));
        serializer.attribute("", "y1", String.valueOf(pointYs.get(0)));
        serializer.attribute("", "y2", String.valueOf(pointYs.get(pointYs.size()-1)));
    }

    @Override
    protected void onFirstPoint(float x, float y) {
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        path.reset();

        float x1 = pointXs.get(0);
        float y1 = pointYs.get(0);
        RectF rect = new RectF();
        // Taking min and max lets the drag go in any direction: first (100, 50) and current (20,
        // 80) give left 20, right 100, top 50, bottom 80.
        rect.left = Math.min(x1, x);
        rect.right = Math.max(x1, x);
        rect.top = Math.min(y1, y);
        rect.bottom = Math.max(y1, y);

        // Both angles are in degrees, and Android measures them clockwise from the positive x
        // axis.
        path.addArc(rect, startAngle, sweepAngle);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }


}
