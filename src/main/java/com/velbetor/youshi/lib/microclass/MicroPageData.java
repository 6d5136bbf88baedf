/*
 * Keeps one layer's shapes keyed by shape id, so putting a shape with an id already held replaces
 * it; lastShapeId names the only shape PageGroup writes when fullUpdate is false.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;

import com.velbetor.youshi.lib.microclass.shape.Shape;

/**
 * One layer of a live class page (a document's sub-page): its shapes by id. A layer that is not a
 * full update is sent with its last shape only.
 */
public class MicroPageData {
    public final long layer;
    public final LongSparseArray<Shape> shapes = new LongSparseArray<>();
    public boolean fullUpdate = true;
    public boolean selected;
    public long lastShapeId;

    public MicroPageData(long layer) {
        this.layer = layer;
    }
}
