/*
 * Encodes the media server list as an int count followed by each MediaServerObject in list order;
 * getLength sums 4 for the count plus every item's own length.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaServerList extends ByteStruct {

    public ArrayList items = new ArrayList();

    @Override
    public int getLength() {
        int size = 4;
        for (int i = 0; i < items.size(); i++) {
            // items is a raw list; any element that is not a MediaServerObject throws
            // ClassCastException here.
            MediaServerObject item = (MediaServerObject) items.get(i);
            size += item.getLength();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            MediaServerObject item = (MediaServerObject) items.get(i);
            item.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        int count = buffer.getInt();
        // Decoded entries are appended after any already in items.
        for (int i = 0; i < count; i++) {
            MediaServerObject item = new MediaServerObject();
            item.read(buffer);
            items.add(item);
        }
    }
}
