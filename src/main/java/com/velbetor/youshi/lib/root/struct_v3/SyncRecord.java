/*
 * Serializes a sync record as a 4-byte int id, then the nested GroupMember's own encoding, then an
 * 8-byte long timestamp; encodedSize, writeTo and readFrom must keep this same order.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class SyncRecord extends ByteStruct {
    public int recordId;
    public GroupMember body;
    public long timestamp;

    public SyncRecord(int recordId, GroupMember body) {
        this.body = new GroupMember();
        this.recordId = recordId;
        this.body = body;
    }

    @Override
    public int encodedSize() {
        // recordId (4) + body + timestamp (8)
        return 4 + this.body.encodedSize() + 8;
    }

    @Override
    public void writeTo(ByteBuffer bbuf) {
        bbuf.putInt(this.recordId);
        this.body.writeTo(bbuf);
        // The constructor never sets timestamp, so it is written as 0 unless assigned first.
        bbuf.putLong(this.timestamp);
    }

    @Override
    public void readFrom(ByteBuffer bbuf) {
        this.recordId = bbuf.getInt();
        // Decodes into the existing body object, so body must be non-null before readFrom is
        // called.
        this.body.readFrom(bbuf);
        this.timestamp = bbuf.getLong();
    }
}
