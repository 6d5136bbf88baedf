/*
 * Mutable carrier passed from the detector through the listener; deltaScale 1 means no scale
 * change, and both limits start at 0.
 */
package com.velbetor.youshi.lib.microclass.view;

/** One step of a two-finger gesture: the pan, the scale factor, and the scale limits. */
public class TransformInfo {
    public float deltaX;
    public float deltaY;
    public float deltaScale = 1f;
    public float minimumScale;
    public float maximumScale;
}
