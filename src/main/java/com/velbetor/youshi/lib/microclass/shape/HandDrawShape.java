/*
 * Records a freehand stroke of any number of timed points and smooths it with quadratic curves:
 * each point becomes the control of a curve that ends halfway to the next point, and the final
 * point is reached with a straight line. Live drawing goes through startAt, addPoint and append,
 * while replay goes through the three hooks. All points and times are saved as comma lists.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**手绘 {@link DrawingType}
 */
public class HandDrawShape extends Shape {

    public HandDrawShape(Context context) {
        this(context, DrawingType.HandDraw);
    }
    
    public HandDrawShape(Context context, DrawingType type) {
        super(context, type);
    }

    /**
     * xs sets the point count, so ys and ts need at least as many comma-separated entries.
     */
    public HandDrawShape(Context context, Attributes att) {
        super(context, att);

        String[] xs = att.getValue("xs").split(",");
        String[] ys = att.getValue("ys").split(",");
        String[] ts = att.getValue("ts").split(",");
        for(int i=0; i<xs.length; i++) {
            pointXs.add(Float.valueOf(xs[i]));
            pointYs.add(Float.valueOf(ys[i]));
            pointTimes.add(Long.valueOf(ts[i]));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
        // While two or fewer points are stored, control and end are both the new point, which
        // gives a straight segment. Example: previous (0, 0) and new (10, 4) give control (0, 0)
        // and end (5, 2).
        float x_pre = pointXs.size() > 2 ? pointXs.get(pointXs.size() - 2) : x;
        float y_pre = pointYs.size() > 2 ? pointYs.get(pointYs.size() - 2) : y;
        path.quadTo(x_pre, y_pre, (x_pre+x)/2, (y_pre+y)/2);
    }

    @Override
    protected void serializeAttributes(XmlSerializer serializer) throws IOException {
        serializer.attribute("", "xs", joinXs());
        serializer.attribute("", "ys", joinYs());
        serializer.attribute("", "ts", joinTimes());
    }

    @Override
    protected void onFirstPoint(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        float x_pre = (float) pointXs.get(drawIndex - 1);
        float y_pre = (float) pointYs.get(drawIndex - 1);
        path.quadTo(x_pre, y_pre, (x_pre+x)/2, (y_pre+y)/2);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        path.lineTo(x, y);
    }

    /**
     * 从该点开始新的一笔
     * @param x
     * @param y
     */
    @Override
    public void startAt(float x, float y) {
        super.startAt(x, y);
        path.moveTo(x, y);
    }

    /**追加一个点并连线到该点
     *
     * @param x
     * @param y
     */
    @Override
    public void append(float x, float y) {
        super.append(x, y);
        path.lineTo(x,  y);
    }
}
