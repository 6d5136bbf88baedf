/*
 * Container that shows one InteractiveClassPageView at a time: switchPage clears all children
 * before adding a new one. It keeps the paint settings, scale flag and listener to hand to each
 * new page. refreshPage, drawShape, updatePage and removePage act only when the given page id
 * matches the current page's.
 */
package com.velbetor.only.youshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

public class InteractiveClassPagesView extends FrameLayout {


  private boolean scaleAble;
  private ShapePageListener drawListener;
  /**
   * The logged-in user's id, compared in switchPage with the id extracted from a page's source.
   */
  public int ownerId;
  public float paintWidth = 3;
  public int paintColor = Color.BLACK;
  public DrawingType paintType = DrawingType.HandDraw;
  InteractiveClassPageView currentPage;

  public InteractiveClassPagesView(Context context) {
    this(context, null);
  }

  public InteractiveClassPagesView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InteractiveClassPagesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // getUserId must hold a decimal integer, or Integer.parseInt throws and the view cannot be
    // built.
    ownerId = Integer.parseInt(AccountStore.create(context).getLoginInfo().getUserId());
  }

  public InteractiveClassPageView showPage(BinaryType type, Page page) {
    switchPage(type, page);
    return currentPage;
  }

  public void removePage(long pageId) {
    if (null != currentPage && currentPage.pageId == pageId) {
      removeView(currentPage);
      currentPage = null;
    }
  }

  public void refreshPage(Page page) {
    if (null != page && null != currentPage && currentPage.pageId == page.id) {
      currentPage.showPage(page);
    }
  }

  public void drawShape(Page page, Shape mShape) {
    if (null != currentPage && currentPage.pageId == page.id) {
      currentPage.addShape(mShape);
    }
  }

  public void updatePage(Page page) {
    if (null != currentPage && currentPage.pageId == page.id) {
      currentPage.restoreShapes(page);
    }
  }

  public void switchPage(BinaryType type, Page page) {
    if (page != null) {
      // A different page id rebuilds the child. Old views are removed, shouldRestoreShapes is set
      // so the new view redraws stored shapes, and the current paint settings and listener are
      // passed in.
      if (null == currentPage || currentPage.pageId != page.id) {
        removeAllViews();
        page.shouldRestoreShapes = true;
        currentPage =
            new InteractiveClassPageView(getContext(), type, page.id, paintWidth, paintColor,
                paintType, drawListener);
        currentPage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        addView(currentPage);
        currentPage.showPage(page);
        // BackImageTask is queued only for pages whose source is this user. Posting it on the
        // record view makes it run on a later turn of the UI thread, after the new view has been
        // added.
        if (ownerId == TcpConnection.extractId(page.getSource())) {
          currentPage.recordView.post(new BackImageTask(this));
        }
        if (scaleAble) {
          currentPage.setScaleAble(true);
        }
      } else {
        // The same id keeps the existing view and only shows the page again.
        refreshPage(page);
      }
    } else {
      // A null page clears the container.
      removeAllViews();
      currentPage = null;
    }
  }

  public InteractiveClassPageView getCurrentPage() {
    return currentPage;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While disabled, every touch is intercepted so children cannot be drawn on; when enabled,
    // children receive the events.
    return  !isEnabled();
  }

  public void setDrawListener(ShapePageListener drawListener) {
    this.drawListener = drawListener;
  }

  public void setPaintColor(int paintColor) {
    // Stored for pages created later and pushed to existing children. The type and width setters
    // follow the same pattern.
    this.paintColor = paintColor;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof InteractiveClassPageView) {
        ((InteractiveClassPageView) child).setPaintColor(paintColor);
      }
    }
  }

  public void setPaintType(DrawingType paintType) {
    this.paintType = paintType;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof InteractiveClassPageView) {
        ((InteractiveClassPageView) child).setPaintType(paintType);
      }
    }
  }

  public void setPaintWidth(float paintWidth) {
    this.paintWidth = paintWidth;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof InteractiveClassPageView) {
        ((InteractiveClassPageView) child).setPaintWidth(paintWidth);
      }
    }
  }

  public void setScaleAble(boolean scaleAble) {
    // Only pages created by switchPage afterwards pick this up; the current page is not changed.
    this.scaleAble = scaleAble;
  }
}
