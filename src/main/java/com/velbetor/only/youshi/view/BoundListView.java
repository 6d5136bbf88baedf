/*
 * A ListView that reports the total height of all its rows rather than a height limited by its
 * parent.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BoundListView extends ListView {

	public BoundListView(Context context) {
		this(context, null);
	}

	public BoundListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BoundListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 让列表按全部内容的高度测量
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
		// AT_MOST, the list measures every row and takes their sum.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
