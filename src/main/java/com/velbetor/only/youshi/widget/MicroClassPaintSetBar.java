/*
 * Frame layout holding two lists, pen sizes and pen colours, whose clicks PenSizeClickListener and
 * PenColorClickListener forward to a single PenChangeListener. The checked item of each list is
 * the current selection, and getPaintColor and getPaintSize read it back.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.view.BoundListView;

public class MicroClassPaintSetBar extends FrameLayout {

	private BoundListView penSizeList;
	private BoundListView penColorList;
	PenChangeListener penChangeListener;
	
	private AdapterView.OnItemClickListener penSizeClickListener = new PenSizeClickListener(this);
	private AdapterView.OnItemClickListener penColorClickListener = new PenColorClickListener(this);

	public MicroClassPaintSetBar(Context context) {
		this(context, null);
	}

	public MicroClassPaintSetBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MicroClassPaintSetBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Inflated without a root and then added as the only child at the end of the constructor.
		View view = inflate(context, R.layout.view_microclass_paintsetbar, null);
		
		penSizeList = (BoundListView) view.findViewById(R.id.pen_size_list);
		penSizeList.setAdapter(new PenSizeAdapter(context));
		// Position 1 starts checked, so the second size entry is the default.
		penSizeList.setItemChecked(1, true);
		
		penColorList = (BoundListView) view.findViewById(R.id.pen_color_list);
		PenColorAdapter adapter = new PenColorAdapter(context);
		penColorList.setAdapter(adapter);
		// Checks every entry whose colour string matches #000000 ignoring case, which makes black
		// the starting colour when the adapter has it.
		for(int i = 0; i < adapter.getCount(); ++i) {
		    if("#000000".equalsIgnoreCase(adapter.getColor(i))) {
		        penColorList.setItemChecked(i, true);
		    }
		}
		
		penSizeList.setOnItemClickListener(penSizeClickListener);
		penColorList.setOnItemClickListener(penColorClickListener);
		this.addView(view);
	}
	
	public int getPaintColor() {
	    PenColorAdapter adapter = (PenColorAdapter) penColorList.getAdapter();
	    // Looks up the colour string at the checked position and parses it into an ARGB int with
	    // Color.parseColor.
	    return Color.parseColor(adapter.getColor(penColorList.getCheckedItemPosition()));
	}
	
	public int getPaintSize() {
	    // Returns the adapter's size at the checked position, unboxed to int.
	    return ((PenSizeAdapter)penSizeList.getAdapter()).getSize(penSizeList.getCheckedItemPosition());
	}
	
	public void setPenChangeListener(PenChangeListener listener) {
	    // May be null; both click listeners test for null before forwarding.
	    this.penChangeListener = listener;
	}

}
