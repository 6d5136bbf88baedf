/*
 * SAX callback that picks server_id off Entry elements; if several elements carry it, the last one
 * read wins.
 */
package com.velbetor.youshi.lib.mmcu;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;

/** Reads a meeting's settings, &lt;R&gt;&lt;Entry server_id="N" /&gt;&lt;/R&gt;, for its server id (0 when none). */
public class MeetIdReader extends XmlParser {
    private int serverId;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("Entry".equals(qName) && attributes.getValue("server_id") != null) {
            try {
                // Text that is not an int, such as "x", yields 0 and replaces any earlier value.
                serverId = Integer.parseInt(attributes.getValue("server_id"));
            } catch (NumberFormatException e) {
                serverId = 0;
            }
        }
    }

    public int getServerId() {
        return serverId;
    }
}
