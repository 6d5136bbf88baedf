/*
 * Builds the head that goes before the compressed data of a shared document; the fields are fixed
 * at construction and toBytes lays them out little-endian in one array.
 */
package com.velbetor.youshi.lib.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * The head of a shared document file: int name length, the name (UTF-8), byte type, int length
 * of the raw data; the zlib-compressed data follows it.
 */
public class ShareDocumentInfo {
    public final String name;
    public final byte type;
    public final int length;

    public ShareDocumentInfo(String name, byte type, int length) {
        this.name = name;
        this.type = type;
        this.length = length;
    }

    public byte[] toBytes() {
        byte[] nameBytes = name.getBytes(Charset.forName("UTF-8"));
        // The 9 bytes are the two ints and the type byte; the name's length is its UTF-8 byte
        // count, not its char count, so a name "é" adds 2 bytes and writes 2 as its length.
        return ByteBuffer.allocate(9 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(nameBytes.length).put(nameBytes).put(type).putInt(length).array();
    }
}
