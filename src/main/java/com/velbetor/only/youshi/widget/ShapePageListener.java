package com.velbetor.only.youshi.widget;

import com.velbetor.youshi.lib.microclass.shape.Shape;

/**
 * Board page events keyed by pageId together with a layer index.
 */
public interface ShapePageListener {
	public abstract void onLayerIndexChanged(long pageId, int layerIndex);
	public abstract void onShapeChanged(long pageId, int layerIndex, Shape shape);
}
