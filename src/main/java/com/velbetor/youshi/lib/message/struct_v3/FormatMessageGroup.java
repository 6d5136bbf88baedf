/*
 * A SAX handler that builds a GroupMessage from a group element and appends the character data
 * that follows to its content. If a group element's attributes fail to parse, the error is printed
 * and entry keeps its earlier value. With no earlier entry, the text that follows is dropped.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessageGroup extends XmlParser {
    GroupMessage entry;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (entry == null) {
            return;
        }
        if (entry.content == null) {
            entry.content = "";
        }
        entry.content += new String(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("group".equals(qName)) {
            // The GroupMessage constructor throws when groupid is missing or not an integer;
            // catching the exception here lets the rest of the document be parsed.
            try {
                entry = new GroupMessage(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The group type attribute. */
    public enum GroupMessageType {
        addmember, removemember;

        /** Null for an unknown name. */
        public static GroupMessageType fromValue(String value) {
            // Matches exact names only: "removemember" gives removemember, and any other text
            // gives null.
            for (GroupMessageType type : values()) {
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }
}
