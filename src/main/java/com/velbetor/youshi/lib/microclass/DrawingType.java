/*
 * Names the board's drawing tools; the ordinal is the stored code, so the constants' order is part
 * of the file format, and a code out of range, such as 13 or -1, reads as HandDraw.
 */
package com.velbetor.youshi.lib.microclass;

/** What a board stroke draws. The value written in the "type" attribute is the ordinal. */
public enum DrawingType {
    Line, Rect, Circle, Ellipse, HandDraw, Rubber, Text, Math, Picture, LineDash, Arc, Curve, Mask;

    public int getValue() {
        return ordinal();
    }

    /** HandDraw for an unknown value. */
    public static DrawingType fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : HandDraw;
    }

    public static DrawingType fromOrdinal(int ordinal) {
        return fromValue(ordinal);
    }
}
