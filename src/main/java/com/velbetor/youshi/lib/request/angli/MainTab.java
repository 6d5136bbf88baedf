/*
 * Holds the result of a MainTabParser run: the version from the root element and the parsed rows,
 * keyed by RowType ordinal.
 */
package com.velbetor.youshi.lib.request.angli;

import android.util.SparseArray;

public class MainTab {

    public SparseArray<RowEntry> rows = new SparseArray<>();

    public String version;

    @Override
    public String toString() {
        return "MainTab{" +
                "baseTabEntrySparseArray=" + rows +
                ", version='" + version + '\'' +
                '}';
    }
}
