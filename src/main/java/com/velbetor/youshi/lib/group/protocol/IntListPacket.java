/*
 * Carries a list of ints as a 4-byte count followed by each value as a 4-byte int. A list of 3
 * values therefore takes 4 + 4*3 = 16 bytes.
 */
package com.velbetor.youshi.lib.group.protocol;

import android.util.SparseIntArray;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IntListPacket extends ByteStruct {

    public ArrayList<Integer> values = new ArrayList<Integer>();

    // constructors

    public IntListPacket(ByteBuffer buffer) {
        read(buffer);
    }

    public IntListPacket(List<Integer> values) {
        // Copies the given list, so later changes to the caller's list do not reach this packet.
        this.values = new ArrayList<Integer>(values);
    }

    /**
     * Only the values of the SparseIntArray are kept, in index order, which is ascending key
     * order; the keys are dropped.
     */
    public IntListPacket(SparseIntArray values) {
        this.values = new ArrayList<Integer>();
        for (int i = 0; i < values.size(); i++) {
            this.values.add(values.valueAt(i));
        }
    }

    // methods

    @Override
    public int getLength() {
        return 4 + 4 * values.size();
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(values.size());
        for (int i = 0; i < values.size(); i++) {
            buffer.putInt(values.get(i));
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Clears before filling so that reading again does not append. A count of zero or less
        // leaves the list empty.
        values.clear();
        int len = buffer.getInt();
        for (int i = 0; i < len; i++) {
            values.add(buffer.getInt());
        }
    }
}
