/*
 * Turns a pages XML text into a PageGroup with SAX, building pages, layers and shapes as their
 * start tags arrive. The handler keeps the page, layer and shape being read, so each content,
 * layer and object element is filed under the nearest page or layer opened before it. Text inside
 * an object goes to the shape only when the shape takes characters; any parse or number error
 * makes the whole result null.
 */
package com.velbetor.youshi.lib.microclass;

import android.content.Context;

import com.quanelia.zenolib.util.AttributeParser;
import com.velbetor.youshi.lib.microclass.shape.CharSink;
import com.velbetor.youshi.lib.microclass.shape.Shape;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the pages of a board as PageGroup.serialize writes them.
 */
public class PageGroupParser {

    /** The group, or null when the text is not a pages document. */
    public static PageGroup parse(final Context context, String data) {
        // Built before parsing so the anonymous handler can fill it; it is returned only when
        // parsing ends without an exception.
        final PageGroup group = new PageGroup();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(data)), new DefaultHandler() {
                Page page;
                MicroPageData layer;
                Shape shape;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes att) {
                    if ("pages".equals(qName)) {
                        group.reset = flag(att, "reset");
                        group.fullUpdate = flag(att, "full");
                        group.version = AttributeParser.parseInt(att.getValue("version"));
                        // Long.parseLong throws on a missing or malformed attribute; that
                        // exception ends the parse and parse returns null.
                        group.currentPageId = Long.parseLong(att.getValue("current_page"));
                    } else if ("page".equals(qName)) {
                        page = new Page();
                        page.setId(Long.parseLong(att.getValue("id")));
                        page.setType(AttributeParser.parseInt(att.getValue("type")));
                        page.setOwnerId(AttributeParser.parseInt(att.getValue("creator")));
                        page.setState(AttributeParser.parseInt(att.getValue("status")));
                        page.setFullUpdate(flag(att, "full"));
                        // Copied from the full flag, so only a full page is marked to have its
                        // shapes restored.
                        page.shouldRestoreShapes = page.fullUpdate;
                        // A second page element with the same id replaces the first in the group.
                        group.pages.put(page.id, page);
                    } else if ("content".equals(qName)) {
                        // Uses the page opened last; a content element before any page throws a
                        // NullPointerException, which also makes parse return null.
                        Page.Item item = page.getCurrentItem();
                        item.index = AttributeParser.parseInt(att.getValue("current_document"));
                        item.url = att.getValue("url");
                        item.width = AttributeParser.parseInt(att.getValue("width"));
                        item.height = AttributeParser.parseInt(att.getValue("height"));
                    } else if ("layer".equals(qName)) {
                        layer = new MicroPageData(Long.parseLong(att.getValue("id")));
                        layer.fullUpdate = flag(att, "full");
                        page.layers.put(layer.layer, layer);
                    } else if ("object".equals(qName)) {
                        // The factory is given the attributes themselves; a null shape is not
                        // stored and does not become lastShapeId.
                        shape = ShapeFactory.createShape(context, att);
                        if (shape != null) {
                            layer.shapes.put(shape.id, shape);
                            // Objects arrive in document order, so lastShapeId ends as the layer's
                            // last object, the one PageGroup writes for a partial layer.
                            layer.lastShapeId = shape.id;
                        }
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    // SAX may split one text into several calls, so the shape receives it in
                    // pieces, in order; text outside an object finds shape null and is dropped.
                    if (shape instanceof CharSink) {
                        ((CharSink) shape).write(ch, start, length);
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if ("object".equals(qName)) {
                        // Cleared so text after the object's end tag is not added to it.
                        shape = null;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure is printed and the partly filled group is dropped.
            e.printStackTrace();
            return null;
        }
        // Counts the distinct page ids read, not the page elements.
        group.pageCount = group.pages.size();
        return group;
    }

    static boolean flag(Attributes att, String name) {
        return AttributeParser.parseBoolean(att.getValue(name));
    }
}
