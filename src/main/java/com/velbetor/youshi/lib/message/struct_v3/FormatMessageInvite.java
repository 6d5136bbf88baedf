/*
 * Pulls an invite out of message XML as the SAX parser walks it: the handler keeps the invite
 * element it meets, and the two enums turn the invite's entry kind from its name and the invite
 * kind from its number.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** SAX handler for an invite element; null when the text holds none. */
public class FormatMessageInvite extends XmlParser {
    /**
     * Stays null until an invite element starts; a second invite element replaces the first.
     */
    InviteMessage entry;

    public InviteMessage getInviteMessage() {
        return entry;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("invite".equals(qName)) {
            entry = new InviteMessage(attributes);
        }
    }

    public enum InviteMessageEntryType {
        request, ack, cancel;

        /** Null for an unknown name. */
        public static InviteMessageEntryType fromValue(String value) {
            for (InviteMessageEntryType type : values()) {
                // The name must match exactly, so a different case gives null.
                if (type.name().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Written as the ordinal. */
    public enum InviteType {
        whiteBoard;

        /** Null for an unknown value. */
        public static InviteType fromValue(int value) {
            // The ordinal is the code, so with one constant only 0 is known; reordering or
            // inserting constants changes the codes.
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }
}
