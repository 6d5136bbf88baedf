/*
 * A row of the menu XML. Its type attribute decides rowType, and the parser fills items keyed by
 * item id.
 */
package com.velbetor.youshi.lib.request.angli;

import android.util.SparseArray;

import org.xml.sax.Attributes;

public class RowEntry {

    public MainTabParser.RowType rowType;
    public SparseArray<TabEntry> items = new SparseArray<>();

    public RowEntry(Attributes attributes) {
        rowType = MainTabParser.RowType.fromString(attributes.getValue("type"));
        items.clear();
    }
}
