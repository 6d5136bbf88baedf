/*
 * Outgoing operations on shared meeting content: switching the content type, selecting, sending or
 * removing pages, drawing, undoing and clearing shapes on a page layer, and sending pictures and
 * text messages. Every page operation names the BinaryData.BinaryType whose pages it acts on.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

public interface BinaryDataSender {
    void connect();
    void switchType(BinaryData.BinaryType type);
    void selectPage(BinaryData.BinaryType type, long pageIndex);
    void undoLastShape(BinaryData.BinaryType type, long pageIndex, int layerIndex);
    void sendShape(BinaryData.BinaryType type, long pageIndex, int layerIndex, Shape shape);
    void clearLayer(BinaryData.BinaryType type, long pageIndex, long layerIndex);
    void sendPage(BinaryData.BinaryType type, Page page);
    void sendPicture(BinaryData.BinaryType type, String path);
    void sendMessage(String guid, String text, long time);
    void close();
    void removePage(BinaryData.BinaryType type, long pageIndex);
    void switchLayer(BinaryData.BinaryType type, long pageIndex, int layerIndex);
}
