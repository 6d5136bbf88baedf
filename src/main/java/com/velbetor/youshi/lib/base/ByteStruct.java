/*
 * Gives each wire struct twelve public codec entry points that all route through dispatch, plus
 * static string helpers that fix the length prefixes. toBytes sizes a little-endian buffer with
 * getLength and fills it with write, so whichever family a struct implements, its length must
 * equal the bytes it writes.
 */
package com.velbetor.youshi.lib.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Little-endian codec base of every wire struct. A struct implements one family of method names:
 * getLength/write/read, encodedLength/encode/decode, size/write/read or encodedSize/writeTo/readFrom.
 * A name of another family that the struct does not implement is routed to the family it does,
 * so structs of different families nest. Strings: short form = unsigned 16-bit byte count +
 * UTF-8, long form = 32-bit byte count + UTF-8, alt form = 16-bit byte count + UTF-16LE.
 */
public abstract class ByteStruct {

    /**
     * Order matters: dispatch calls the first name in each list that the struct overrides.
     */
    private static final String[] LENGTH = {"getLength", "encodedLength", "size", "encodedSize"};
    private static final String[] WRITE = {"write", "encode", "writeTo"};
    private static final String[] READ = {"read", "decode", "readFrom"};
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset UTF16 = Charset.forName("UTF-16LE");

    /**
     * Every entry point of a family lands on the same override, so callers may use any name.
     */
    public int getLength() {
        return (Integer) dispatch(LENGTH);
    }

    public int encodedLength() {
        return (Integer) dispatch(LENGTH);
    }

    public int size() {
        return (Integer) dispatch(LENGTH);
    }

    public int encodedSize() {
        return (Integer) dispatch(LENGTH);
    }

    public void write(ByteBuffer buffer) {
        dispatch(WRITE, buffer);
    }

    public void encode(ByteBuffer buffer) {
        dispatch(WRITE, buffer);
    }

    public void writeTo(ByteBuffer buffer) {
        dispatch(WRITE, buffer);
    }

    public void read(ByteBuffer buffer) {
        dispatch(READ, buffer);
    }

    public void decode(ByteBuffer buffer) {
        dispatch(READ, buffer);
    }

    public void readFrom(ByteBuffer buffer) {
        dispatch(READ, buffer);
    }

    /** Calls the first method of the family that the struct's class implements itself. */
    private Object dispatch(String[] family, ByteBuffer... args) {
        // Length methods take no argument and write and read methods take one ByteBuffer, so the
        // looked-up signature follows the argument count.
        Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[]{ByteBuffer.class};
        try {
            for (String name : family) {
                Method method = getClass().getMethod(name, types);
                // getMethod also finds inherited public methods. One still declared here is
                // ByteStruct's own router, and calling it would loop back into dispatch, so the
                // next name is tried. A struct overriding encodedLength and encode thus gets
                // getLength and write routed to them.
                if (method.getDeclaringClass() != ByteStruct.class) {
                    return method.invoke(this, (Object[]) args);
                }
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unwrapping means an overflow or underflow raised in the struct's own code reaches
            // the caller as the same exception type it would have without reflection.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached when the struct overrides no name of the family.
        throw new UnsupportedOperationException(getClass().getName() + " has no " + family[0]);
    }

    public byte[] toBytes() {
        // If getLength reports too few bytes, write overflows the buffer; too many leaves zero
        // bytes at the end.
        ByteBuffer buffer = ByteBuffer.allocate(getLength()).order(ByteOrder.LITTLE_ENDIAN);
        write(buffer);
        return buffer.array();
    }

    private static byte[] bytes(String s, Charset charset) {
        // A null string is written with length 0 and reads back as an empty string, not null.
        return s == null ? new byte[0] : s.getBytes(charset);
    }

    public static int stringLength(String s) {
        // The count is UTF-8 bytes, not characters: "héllo" is 6 bytes, so 8 in all.
        return 2 + bytes(s, UTF8).length;
    }

    public static int encodedStringLength(String s) {
        return stringLength(s);
    }

    public static int stringSize(String s) {
        return stringLength(s);
    }

    public static int longStringLength(String s) {
        return 4 + bytes(s, UTF8).length;
    }

    public static int altStringLength(String s) {
        // UTF-16LE has no byte-order mark, so "ab" is 4 bytes plus the 2-byte prefix.
        return 2 + bytes(s, UTF16).length;
    }

    public static void writeString(ByteBuffer buffer, String s) {
        byte[] b = bytes(s, UTF8);
        // Cast to 16 bits; the reader masks with 0xffff, so counts up to 65535 round-trip.
        buffer.putShort((short) b.length);
        buffer.put(b);
    }

    public static void writeLongString(ByteBuffer buffer, String s) {
        byte[] b = bytes(s, UTF8);
        buffer.putInt(b.length);
        buffer.put(b);
    }

    public static void writeAltString(ByteBuffer buffer, String s) {
        byte[] b = bytes(s, UTF16);
        buffer.putShort((short) b.length);
        buffer.put(b);
    }

    private static String read(ByteBuffer buffer, int length, Charset charset) {
        byte[] b = new byte[length];
        buffer.get(b);
        return new String(b, charset);
    }

    public static String readString(ByteBuffer buffer) {
        return read(buffer, buffer.getShort() & 0xffff, UTF8);
    }

    public static String readLongString(ByteBuffer buffer) {
        return read(buffer, buffer.getInt(), UTF8);
    }

    public static String readAltString(ByteBuffer buffer) {
        return read(buffer, buffer.getShort() & 0xffff, UTF16);
    }
}
