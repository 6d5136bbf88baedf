/*
 * Base fragment that stacks four state views, loading, empty, normal content and error, in one
 * FrameLayout and shows one of them at a time. onCreateView inflates fragment_base_load, adds the
 * four views from the overridable layout ids to contentPanel and applies the current state.
 * showContent then sets visibility by comparing references. Subclasses supply the content layout
 * and reload, and a tap on the error view triggers reload.
 */
package com.velbetor.only.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbetor.only.youshi.R;

/**
 * @description 加载框架类型基类Fragment，实现了Normal っ Loading っ Empty っ
 * Error
 */
public abstract class BaseLoadFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept on the fragment, so a re-created view shows the last requested state instead of
     * starting again at loading.
     */
    private ContentType contentType = ContentType.Loading;
    protected View loadingView, emptyView, normalView, errorView;

    @Override
    public void onClick(View v) {
        // Only the error view acts as a retry button. Other clicks routed here are ignored.
        if (v == errorView)
            reload();
    }

    /**
     * Inflated into contentPanel as normalView during onCreateView.
     */
    protected abstract int getContentLayout();

    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    public int getLoadingLayoutId() {
        return R.layout.base_progress;
    }

    protected FrameLayout contentPanel;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_base_load, container, false);
        contentPanel = (FrameLayout) view.findViewById(R.id.contentPanel);
        emptyView = inflater.inflate(getEmptyLayoutId(), contentPanel, false);
        contentPanel.addView(emptyView);
        normalView = inflater.inflate(getContentLayout(), contentPanel, false);
        contentPanel.addView(normalView);
        errorView = inflater.inflate(getErrorLayoutId(), contentPanel, false);
        errorView.setOnClickListener(this);
        contentPanel.addView(errorView);
        loadingView = inflater.inflate(getLoadingLayoutId(), contentPanel, false);
        contentPanel.addView(loadingView);
        showContent(contentType);
        return view;
    }

    public abstract void reload();

    public void showContent(ContentType type) {
        // showContent reads contentPanel, so it must not be called before onCreateView has set it.
        contentType = type;
        View view = null;
        switch (type) {
            case Normal:
                view = normalView;
                break;
            case Loading:
                view = loadingView;
                break;
            case Empty:
                view = emptyView;
                break;
            case Error:
                view = errorView;
                break;
        }
        // Matching is by reference, so any other child added to contentPanel is hidden by every
        // state change.
        for (int i = 0; i < contentPanel.getChildCount(); i++) {
            View child = contentPanel.getChildAt(i);
            if (child == view)
                child.setVisibility(View.VISIBLE);
            else
                child.setVisibility(View.GONE);
        }
    }

    /**
     * 用于页面显示的分类 Normal:正常显示 Loading:加载 Empty:空的页面
     * Error:提示异常
     */
    public enum ContentType {
        Loading, Error, Empty, Normal;
    }
}
