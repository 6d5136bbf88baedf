/*
 * Base for screens that switch one frame container between normal, loading, empty and error views.
 * onCreate sets the subclass content layout, finds the container by getContainerId, and adds each
 * state view whose layout id is positive. setContentType then makes the view for the chosen state
 * visible and hides every other child. Tapping the error view calls onRetry.
 */
package com.velbetor.only.youshi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;

public abstract class BaseLoadActivity extends AppCompatActivity implements View.OnClickListener {

    public abstract int getContentLayoutId();

    public abstract int getContainerId();

    public abstract int getNormalLayoutId();

    public abstract int getErrorLayoutId();

    public abstract int getEmptyLayoutId();

    public abstract int getLoadingLayoutId();

    protected abstract void onRetry();

    protected FrameLayout contentContainer;

    protected View loadingView;
    protected View errorView;
    protected View emptyView;
    protected View normalView;

    /**
     * Stays null until setContentType is first called.
     */
    protected ContentType contentType;

    /**
     * Any container child that is not the chosen view is set to GONE, including children from the
     * content layout itself. If the chosen state's layout id was not positive, its view is null
     * and every child is hidden.
     */
    public void setContentType(ContentType type) {
        contentType = type;
        View showingView = null;
        switch (contentType) {
            case Normal:
                showingView = normalView;
                break;
            case Loading:
                showingView = loadingView;
                break;
            case Empty:
                showingView = emptyView;
                break;
            case Error:
                showingView = errorView;
                break;
        }
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View childView = contentContainer.getChildAt(i);
            if (childView == showingView) {
                childView.setVisibility(View.VISIBLE);
            }
            else {
                childView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the error view has this activity as its click listener, so only it triggers
        // onRetry.
        if (view == errorView) {
            onRetry();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        // The container id must name a FrameLayout, or this cast throws.
        contentContainer = (FrameLayout) findViewById(getContainerId());
        LayoutInflater inflater = LayoutInflater.from(this);
        // A layout id of zero or less skips that state, and its view field stays null. Views are
        // added in the order empty, normal, error, loading.
        if (getEmptyLayoutId() > 0) {
            emptyView = inflater.inflate(getEmptyLayoutId(), contentContainer, false);
            contentContainer.addView(emptyView);
        }
        if (getNormalLayoutId() > 0) {
            normalView = inflater.inflate(getNormalLayoutId(), contentContainer, false);
            contentContainer.addView(normalView);
        }
        if (getErrorLayoutId() > 0) {
            errorView = inflater.inflate(getErrorLayoutId(), contentContainer, false);
            errorView.setOnClickListener(this);
            contentContainer.addView(errorView);
        }
        if (getLoadingLayoutId() > 0) {
            loadingView = inflater.inflate(getLoadingLayoutId(), contentContainer, false);
            contentContainer.addView(loadingView);
        }
    }
}
