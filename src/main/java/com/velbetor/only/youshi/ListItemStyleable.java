package com.velbetor.only.youshi;

/**
 * The custom attributes of InfoListItem (value text, left label) and MessageView (colour,
 * background, bubble direction), in the index order their readers use (res/values/attrs.xml).
 */
public final class ListItemStyleable {
    public static final int[] ListItem = R.styleable.ListItem;
    public static final int[] MessageView = R.styleable.MessageView;

    private ListItemStyleable() {
    }
}
