package com.velbetor.only.youshi.widget;

import com.velbetor.youshi.lib.microclass.shape.Shape;

/**
 * Page events keyed by pageId together with an index.
 */
public interface ShapePageListener {
	public abstract void onPageIndexChanged(long pageId, int index);
	public abstract void onShapeChanged(long pageId, int index, Shape shape);
}
