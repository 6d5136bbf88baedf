package com.velbetor.only.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Callbacks for three kinds of selection: an adapter item, a file, or a URL.
 */
public interface SelectionListener {
    public abstract void onItemSelected(AdapterView parent, View view, int position, long id);
    public abstract void onFileSelected(File file, int count);
    public abstract void onUrlSelected(String url);
}
