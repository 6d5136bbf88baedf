/*
 * Meeting content snapshot: two flag bytes for chat and feedback, the notification as a normal
 * string, then the whiteboard, document, slides and question texts as long strings, read and
 * written in that order. MeetEventHandler passes whiteBoard and doc on to the page-sync binary
 * handler.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class MeetContent extends ByteStruct {

    public boolean enableChat;
    public boolean enableFeedback;
    public String notification;
    public String whiteBoard;
    public String doc;
    public String ppt;
    public String question;

    @Override
    public int getLength() {
        // 2 counts the flag bytes; notification uses stringLength and the four large texts use
        // longStringLength, matching the writer calls below.
        return 2 + stringLength(notification) + longStringLength(whiteBoard) + longStringLength(doc)
                + longStringLength(ppt) + longStringLength(question);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(enableChat ? (byte) 0x01 : (byte) 0x00);
        buffer.put(enableFeedback ? (byte) 0x01 : (byte) 0x00);
        writeString(buffer, notification);
        writeLongString(buffer, whiteBoard);
        writeLongString(buffer, doc);
        writeLongString(buffer, ppt);
        writeLongString(buffer, question);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Only a byte equal to 0x01 reads as true; 0x00 and any other value read as false.
        enableChat = buffer.get() == 0x01;
        enableFeedback = buffer.get() == 0x01;
        notification = readString(buffer);
        whiteBoard = readLongString(buffer);
        doc = readLongString(buffer);
        ppt = readLongString(buffer);
        question = readLongString(buffer);
    }

    @Override
    public String toString() {
        return "MeetContent{" +
                "enableChat=" + enableChat +
                ", enableFeedback=" + enableFeedback +
                ", notification='" + notification + '\'' +
                ", whiteBoard='" + whiteBoard + '\'' +
                ", doc='" + doc + '\'' +
                ", ppt='" + ppt + '\'' +
                ", question='" + question + '\'' +
                '}';
    }
}
