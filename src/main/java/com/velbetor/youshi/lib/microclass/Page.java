/*
 * Holds one page of a live class board as PageGroupParser fills it and PageGroup writes it. The
 * owner is kept as the raw endpoint id and turned into a user id only when read; the type is kept
 * as an int and mapped to PageType when read, with out-of-range values falling back to WHITEBOARD.
 * merge copies everything but the id and the layers from another copy of the page.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;

import com.velbetor.youshi.lib.base.TcpConnection;

/**
 * One page of a live class: its type, the member who made it, the shown layer and the shapes of
 * every layer. A page that is a full update is sent with all its layers; a negative state marks a
 * deleted page.
 */
public class Page {

    public enum PageType {
        WHITEBOARD, DOCUMENT, PICTURE, MP3, WEB, PPT;

        public int getValue() {
            return ordinal();
        }

        static PageType fromValue(int value) {
            // Codes come from ordinals, so the order of constants is the wire format; e.g. 2 is
            // PICTURE and 6 falls back to WHITEBOARD.
            return value >= 0 && value < values().length ? values()[value] : WHITEBOARD;
        }
    }

    /** The layer shown: its index, the picture behind it and the board size it was drawn on. */
    public static class Item {
        public int index;
        public String url;
        public int width;
        public int height;
    }

    public long id;
    public final LongSparseArray<MicroPageData> layers = new LongSparseArray<>();
    /**
     * Parsed pages copy it from their full flag.
     */
    public boolean shouldRestoreShapes;
    public boolean fullUpdate = true;
    public boolean modified;
    boolean selected;
    int state;
    private int type;
    private int source;
    /**
     * Final and changed in place, so getCurrentItem hands out the live item and merge overwrites
     * its fields rather than swapping the object.
     */
    private final Item currentItem = new Item();

    public void setId(long id) {
        this.id = id;
    }

    /** The endpoint id of the member who made the page. */
    public void setOwnerId(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    /** The user id of the member who made the page. */
    public int getOwnerId() {
        // getSource gives the raw value PageGroup writes as creator; this getter derives the user
        // id from it on every call.
        return TcpConnection.extractId(source);
    }

    public void setType(int type) {
        this.type = type;
    }

    public PageType getType() {
        return PageType.fromValue(type);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFullUpdate(boolean fullUpdate) {
        this.fullUpdate = fullUpdate;
    }

    /** Whether the page came whole, to replace the one held. */
    public boolean isNew() {
        return fullUpdate;
    }

    public Item getCurrentItem() {
        return currentItem;
    }

    /**
     * Takes the other's type, owner, state and shown layer; PageSyncManager merges the shapes of
     * the shown layer itself.
     */
    public void merge(Page other) {
        // id, layers, fullUpdate, modified and shouldRestoreShapes stay as they were.
        type = other.type;
        source = other.source;
        state = other.state;
        selected = other.selected;
        // Fields are copied one by one because currentItem is final; sharing the other's item
        // would also tie the two pages together.
        currentItem.index = other.currentItem.index;
        currentItem.url = other.currentItem.url;
        currentItem.width = other.currentItem.width;
        currentItem.height = other.currentItem.height;
    }
}
