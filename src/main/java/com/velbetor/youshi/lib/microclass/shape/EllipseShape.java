/*
 * Draws an ellipse filling the box spanned by the first point and the current point, rebuilt from
 * scratch on each live addPoint and on each replayed point. Unlike the circle, the first point
 * also draws in replay, as an empty box at that point. Only the first and last points are saved.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/** 椭圆形
 */
public class EllipseShape extends Shape {

    public EllipseShape(Context context) {
        super(context, DrawingType.Ellipse);
    }

    /**
     * Each of x1, y1, x2 and y2 must parse as a float, and both points get time 0.
     */
    public EllipseShape(Context context, Attributes att) {
        super(context, att);

        String[] xs = new String[] {att.getValue("x1"), att.getValue("x2")} ;
        String[] ys = new String[] {att.getValue("y1"), att.getValue("y2")};
        for(int i=0; i<xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(0l);
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);

        path.reset();

        float x1 = pointXs.get(0);
        float y1 = pointYs.get(0);
        RectF rect = new RectF();
        // Min and max normalise the box, so corners (80, 10) and (20, 50) give left 20, top 10,
        // right 80, bottom 50, and an oval 60 wide and 40 tall.
        rect.left = Math.min(x1, x);
        rect.right = Math.max(x1, x);
        rect.top = Math.min(y1, y);
        rect.bottom = Math.max(y1, y);

        path.reset();
        path.addOval(rect, Path.Direction.CW);
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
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
        // Passing the first point as the current one gives a zero-size box.
        onMiddlePoint(x, y);
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        path.reset();

        float x1 = pointXs.get(0);
        float y1 = pointYs.get(0);
        RectF rect = new RectF();
        rect.left = Math.min(x1, x);
        rect.right = Math.max(x1, x);
        rect.top = Math.min(y1, y);
        rect.bottom = Math.max(y1, y);

        path.reset();
        path.addOval(rect, Path.Direction.CW);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }
}
