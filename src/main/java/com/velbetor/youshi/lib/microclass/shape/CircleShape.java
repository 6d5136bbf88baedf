/*
 * Draws the largest circle centred in the box spanned by the first point and the current point.
 * addPoint rebuilds the path on each live point, and replay does the same through onMiddlePoint
 * and onLastPoint, so the latest point sets the circle; the first point alone draws nothing. Only
 * the first and last points are saved, as x1/x2/y1/y2.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/** 圆形
 */
public class CircleShape extends Shape {

    public CircleShape(Context context) {
        super(context, DrawingType.Circle);
    }

    /**
     * All four corner attributes must parse as floats; both points get time 0, so any replay time
     * of 0 or more draws them at once.
     */
    public CircleShape(Context context, Attributes att) {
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
        rect.left = Math.min(x1, x);
        rect.right = Math.max(x1, x);
        rect.top = Math.min(y1, y);
        rect.bottom = Math.max(y1, y);

        Float centerX = rect.centerX();
        Float centerY = rect.centerY();
        // The radius is half the shorter side so the circle fits the box: corners (0, 0) and (100,
        // 40) give centre (50, 20) and radius 20.
        float r = (rect.bottom-rect.top)/2 > (rect.right-rect.left)/2 ? (rect.right-rect.left)/2 : (rect.bottom-rect.top)/2;

        path.addCircle(centerX, centerY, r, Path.Direction.CW);
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        // Fewer than two points writes no coordinates, and with more points the intermediate ones
        // are dropped.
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
        rect.left = Math.min(x1, x);
        rect.right = Math.max(x1, x);
        rect.top = Math.min(y1, y);
        rect.bottom = Math.max(y1, y);

        Float centerX = rect.centerX();
        Float centerY = rect.centerY();
        float r = (rect.bottom-rect.top)/2 > (rect.right-rect.left)/2 ? (rect.right-rect.left)/2 : (rect.bottom-rect.top)/2;

        path.addCircle(centerX, centerY, r, Path.Direction.CW);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }
}
