/*
 * Single-method callback interface for the view package; the implementer, not the board, chooses
 * the long id.
 */
package com.velbetor.youshi.lib.microclass.view;

import com.velbetor.youshi.lib.microclass.shape.Shape;

/** Told of each stroke finished on a board; returns the id the stroke is to keep. */
public interface PageDrawCallback {
    long onDrawShape(Shape shape);
}
