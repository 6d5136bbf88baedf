/*
 * List of EndPoint entries behind a 4-byte count. decode builds each EndPoint straight from the
 * buffer, and encode writes the count and then each entry, matching encodedLength.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.group.protocol.EndPoint;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 上线通知，通知包含所有上线端的信息
 */
public class OnlineNotify extends ByteStruct {
    public ArrayList<EndPoint> endPoints = new ArrayList<EndPoint>();

    /**
     * Decodes at construction; endPoints starts empty, so the result holds exactly the entries
     * read.
     */
    public OnlineNotify(ByteBuffer buffer) {
        decode(buffer);
    }

    @Override
    public int encodedLength() {
        int length = 4;
        for (int i = 0; i < endPoints.size(); i++) {
            length += endPoints.get(i).encodedLength();
        }
        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(endPoints.size());
        for (int i = 0; i < endPoints.size(); i++) {
            endPoints.get(i).encode(buffer);
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        int length = buffer.getInt();
        for (int i = 0; i < length; i++) {
            // Each pass expects the EndPoint constructor to leave the buffer at the start of the
            // next entry.
            EndPoint endPoint = new EndPoint(buffer);
            endPoints.add(endPoint);
        }
    }

    @Override
    public String toString() {
        return "OnlineNotify{" +
                "endPoints=" + endPoints +
                '}';
    }
}
