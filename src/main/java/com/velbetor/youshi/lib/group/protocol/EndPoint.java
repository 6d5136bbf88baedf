/*
 * Carries one endpoint record (a status, an unsigned 32-bit id, a version and an extra string) and
 * converts it to and from a ByteBuffer in a fixed field order. write and read must keep that same
 * order. getLength counts three 4-byte ints plus whatever altStringLength reports for extend.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;

public class EndPoint extends ByteStruct {

    public UserStatus status;
    public long epId;
    public int version;
    public String extend;

    // constructors

    public EndPoint() {
    }

    public EndPoint(ByteBuffer buffer) {
        read(buffer);
    }

    public EndPoint(UserStatus status, long epId, int version, String extend) {
        this.status = status;
        this.epId = epId;
        this.version = version;
        this.extend = extend;
    }

    // methods

    @Override
    public int getLength() {
        // Twelve bytes cover status, epId and version, each written with putInt.
        return 12 + altStringLength(extend);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(status.value);
        // UnsignedInteger.valueOf throws IllegalArgumentException for epId below 0 or above
        // 4294967295, so epId must fit in 32 unsigned bits before write.
        buffer.putInt(UnsignedInteger.valueOf(epId).intValue());
        buffer.putInt(version);
        writeAltString(buffer, extend);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Status travels as a full int but is narrowed to short before the lookup, so only its low
        // 16 bits reach fromValue.
        status = UserStatus.fromValue((short)buffer.getInt());
        // fromIntBits treats the int as unsigned, so the bits 0xFFFFFFFF become 4294967295 rather
        // than -1.
        epId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
        version = buffer.getInt();
        extend = readAltString(buffer);
    }

    // override Object methods

    @Override
    public String toString() {
        return "EndPoint{" +
                "status=" + status +
                ", epId=" + epId +
                ", version=" + version +
                ", extend='" + extend + '\'' +
                '}';
    }
}
