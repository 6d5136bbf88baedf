/*
 * Draws a straight segment from the first point to the latest one; every live or replayed point
 * rebuilds the path, so intermediate points never show. In replay, the first point draws a
 * zero-length segment on itself. Only the first and last points are saved, and only once there are
 * at least two.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/** 直线
 */
public class LineShape extends Shape {

    public LineShape(Context context) {
        this(context, DrawingType.Line);
    }
    
	/**
	 * Lets subclasses such as the dashed line set their own type.
	 */
	public LineShape(Context context, DrawingType type) {
		super(context, type);
	}

    /**
     * Both points get time 0, so any replay time of 0 or more draws them at once; each coordinate
     * must parse as a float.
     */
    public LineShape(Context context, Attributes att) {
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

        float x1 = pointXs.get(0);
        float y1 = pointYs.get(0);

        // Resetting drops the previous segment so only one line remains.
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x, y);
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
        onMiddlePoint(x, y);
    }

    @Override
    protected void onMiddlePoint(float x, float y) {
        path.reset();

        float x1 = pointXs.get(0);
        float y1 = pointYs.get(0);

        path.moveTo(x1, y1);
        path.lineTo(x, y);
    }

    @Override
    protected void onLastPoint(float x, float y) {
        onMiddlePoint(x, y);
    }
}
