/*
 * A friend-request entry read from or written as one addfriend XML element, holding type, sender,
 * email, accept flag and CDATA text. The attribute constructor leaves content unset;
 * FormatMessageAdd fills it from character data.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class AddMessage {
    public FormatMessageAdd.AddMessageEntryType type;
    public String from;
    public String email;
    public String content;
    public boolean accept;

    public AddMessage(FormatMessageAdd.AddMessageEntryType type, String from, String email, String content, boolean accept) {
        this.type = type;
        this.from = from;
        this.email = email;
        this.content = content;
        this.accept = accept;
    }

    public AddMessage(Attributes attributes) {
        // A missing or unknown type attribute gives null.
        type = FormatMessageAdd.AddMessageEntryType.fromValue(attributes.getValue("type"));
        from = attributes.getValue("from");
        email = attributes.getValue("email");
        // Only the exact text "true" sets accept; "TRUE", "1" or a missing attribute give false.
        accept = TextUtils.equals("true", attributes.getValue("accept"));
    }

    public String toXml() {
        // Attribute values are HTML-encoded, so an email a"b is written as a&quot;b. Any "]]>" in
        // the text is split across two CDATA sections.
        return String.format("<addfriend type=\"%s\" email=\"%s\" from=\"%s\" accept=\"%s\" ><![CDATA[%s]]></addfriend>",type.name(), escapeAttribute(email), escapeAttribute(from), accept ? "true" : "false", escapeCData(content));
    }

    private static String escapeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static String escapeCData(String value) {
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    @Override
    public String toString() {
        return "AddMessage{" +
                "addMessageEntryType=" + type +
                ", from=\'" + from +
                "\', email=\'" + email +
                '\'' + ", content='" + content + '\'' +
                ", accept=" + accept +
            '}';
    }
}
