/*
 * Writes a board's pages as one pages XML document for sending, choosing at three levels how much
 * to include. A group that is reset or full writes every page, else only the page with
 * currentPageId; a full page writes every layer, else only the one whose id equals its current
 * item's index; a full layer writes every shape, else only lastShapeId.
 */
package com.velbetor.youshi.lib.microclass;

import android.support.v4.util.LongSparseArray;
import android.util.Xml;

import com.velbetor.youshi.lib.microclass.shape.Shape;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * The pages of one board of a live class, as BinaryData carries them: a reset or full update has
 * every page, else only the current one goes; the same holds for a page's layers and a layer's
 * shapes (only the last one). PageGroupParser.parse reads it back.
 */
public class PageGroup {
    public final LongSparseArray<Page> pages = new LongSparseArray<>();
    public boolean reset;
    public boolean fullUpdate;
    public int version;
    public long currentPageId;
    /**
     * Not written by serialize; PageGroupParser sets it to the number of pages read.
     */
    public int pageCount;

    public String serialize() throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startTag("", "pages");
        // Booleans go out as 1 and 0.
        attribute(serializer, "reset", reset ? 1 : 0);
        attribute(serializer, "full", fullUpdate ? 1 : 0);
        attribute(serializer, "version", version);
        // current_page is written even when no page has that id; a partial update then carries no
        // page at all.
        attribute(serializer, "current_page", currentPageId);
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.valueAt(i);
            // E.g. with pages 4 and 7, currentPageId 7 and neither flag set, only page 7 goes out.
            if (reset || fullUpdate || page.id == currentPageId) {
                writePage(serializer, page);
            }
        }
        serializer.endTag("", "pages");
        // endDocument flushes the serializer into the writer, so toString after it sees the whole
        // text.
        serializer.endDocument();
        return writer.toString();
    }

    private static void writePage(XmlSerializer serializer, Page page) throws IOException {
        Page.Item item = page.getCurrentItem();
        serializer.startTag("", "page");
        attribute(serializer, "id", page.id);
        attribute(serializer, "type", page.getType().getValue());
        attribute(serializer, "creator", page.getSource());
        attribute(serializer, "status", page.getState());
        attribute(serializer, "full", page.fullUpdate ? 1 : 0);
        serializer.startTag("", "content");
        attribute(serializer, "current_document", item.index);
        // A null url is written as an empty attribute.
        serializer.attribute("", "url", item.url == null ? "" : item.url);
        attribute(serializer, "width", item.width);
        attribute(serializer, "height", item.height);
        serializer.endTag("", "content");
        for (int i = 0; i < page.layers.size(); i++) {
            MicroPageData layer = page.layers.valueAt(i);
            // Layers are matched against item.index, the shown layer, so a partial page whose
            // index matches no layer is written with its content element only.
            if (page.fullUpdate || layer.layer == item.index) {
                serializer.startTag("", "layer");
                attribute(serializer, "id", layer.layer);
                attribute(serializer, "full", layer.fullUpdate ? 1 : 0);
                for (int j = 0; j < layer.shapes.size(); j++) {
                    Shape shape = layer.shapes.valueAt(j);
                    if (layer.fullUpdate || shape.id == layer.lastShapeId) {
                        // Each shape writes itself inside the current layer element.
                        shape.serialize(serializer);
                    }
                }
                serializer.endTag("", "layer");
            }
        }
        serializer.endTag("", "page");
    }

    /**
     * Serves int and long values alike, since ints widen to long, and writes the decimal text.
     */
    private static void attribute(XmlSerializer serializer, String name, long value) throws IOException {
        serializer.attribute("", name, String.valueOf(value));
    }
}
