package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

/**
 * Outgoing whiteboard sync operations, addressed by binary type, then page, layer or shape as each
 * needs.
 */
public interface BinaryDataSender {
    void flush();
    void sendBinary(BinaryData.BinaryType type);
    void sendBinaryToPage(BinaryData.BinaryType type, long pageIndex);
    void sendBinaryToLayer(BinaryData.BinaryType type, long pageIndex, int layerIndex);
    void sendShape(BinaryData.BinaryType type, long pageIndex, int layerIndex, Shape shape);
    void sendBinaryToShape(BinaryData.BinaryType type, long pageIndex, long shapeId);
    void sendPage(BinaryData.BinaryType type, Page page);
    void sendPicture(BinaryData.BinaryType type, String path);
    void sendMessage(String txt, String subCmd, long targetId);
    void clear();
    void removeBinary(BinaryData.BinaryType type, long pageIndex);
    void removeFromLayer(BinaryData.BinaryType like, long pageIndex, int layerIndex);
}
