/*
 * Length-prefixed list of int ids: a 4-byte count followed by one 4-byte int per id, with
 * encodedLength matching what encode writes.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IdList extends ByteStruct {

    /**
     * Stays null after the no-argument constructor until decode runs, so encodedLength and encode
     * need ids set first.
     */
    public List<Integer> ids;

    public IdList() {
    }

    public IdList(List<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public int encodedLength() {
        // For example, three ids take 4 + 3 * 4 = 16 bytes.
        return 4 + //长度标识
                ids.size() * 4; // Integer
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(ids.size());
        for (int i = 0; i < ids.size(); ++i) {
            buffer.putInt(ids.get(i));
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.clear();
        int len = buffer.getInt();
        for (int i = 0; i < len; ++i) {
            ids.add(buffer.getInt());
        }
    }

}
