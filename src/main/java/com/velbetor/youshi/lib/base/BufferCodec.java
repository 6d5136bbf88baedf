/*
 * Holds a chat message's wire fields; subclasses supply the length, write and read methods that
 * ByteStruct dispatches to, since this class declares none.
 */
package com.velbetor.youshi.lib.base;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;

/** The fields that a chat message carries on the wire, shared by the chat and group messages. */
public abstract class BufferCodec extends ByteStruct {
    public int fromId;
    public int toId;
    public MessageType messageType;
    public String guid;
    public int messageId;
    public long messageTime;
    public String content;
    public String extend;
}
