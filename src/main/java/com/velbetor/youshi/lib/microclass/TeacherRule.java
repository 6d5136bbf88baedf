/*
 * Holds one teacher_rule element: a show flag, a position and a size, read from XML attributes and
 * written back by serialize. When the MicroClass passed in has positive basic width and height,
 * the attribute constructor turns w and h into fractions of that size and keeps the divisors, so
 * serialize can restore the original units; otherwise all values pass through unchanged.
 */
package com.velbetor.youshi.lib.microclass;

import com.quanelia.zenolib.util.AttributeParser;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class TeacherRule extends AttributeParser {
    public boolean show;
    public float positionX;
    public float positionY;
    public float width;
    public float height;
    /**
     * These stay 0 unless the attribute constructor divided by them, and serialize treats 0 as no
     * scaling.
     */
    private int basicWidth;
    private int basicHeight;

    public TeacherRule() {

    }

    /**
     * Example: w 400 and h 300 with a basic size of 800 by 600 give width 0.5 and height 0.5,
     * while x and y are never divided.
     */
    public TeacherRule(Attributes att, MicroClass mc) {
        show = parseBoolean(att.getValue("show"));
        positionX = parseFloat(att.getValue("x"));
        positionY = parseFloat(att.getValue("y"));
        width = parseFloat(att.getValue("w"));
        height = parseFloat(att.getValue("h"));

        int basicWidthTmp = mc.basicWidth;
        int basicHeightTmp = mc.basicHeight;
        if (basicWidthTmp > 0 && basicHeightTmp > 0) {
            width = width / basicWidthTmp;
            height = height / basicHeightTmp;
            basicWidth = basicWidthTmp;
            basicHeight = basicHeightTmp;
        }
    }

    /**
     * Width and height are written in the units that were read: fractions made by the attribute
     * constructor are multiplied back by the basic size used there.
     */
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag("", "teacher_rule");
        serializer.attribute("", "show", show ? "1" : "0");
        serializer.attribute("", "x", String.valueOf(positionX));
        serializer.attribute("", "y", String.valueOf(positionY));
        serializer.attribute("", "w", String.valueOf(basicWidth > 0 ? width * basicWidth : width));
        serializer.attribute("", "h", String.valueOf(basicHeight > 0 ? height * basicHeight : height));
        serializer.endTag("", "teacher_rule");
    }

    @Override
    public String toString() {
        return "TeacherRule{" +
                "show=" + show +
                ", x=" + positionX +
                ", y=" + positionY +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
