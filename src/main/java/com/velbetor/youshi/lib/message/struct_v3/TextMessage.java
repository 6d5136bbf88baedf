/*
 * A plain text chat entry written as a text element with a CDATA body. When parsed, FormatMessage
 * appends the body into content and then trims any marked span.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class TextMessage extends MessageContent {
    public TextMessage(String email, String contact, String text) {
        super(FormatMessage.MessageEntryType.text, email, contact);
        this.content = text;
    }

    public TextMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.text, attributes);
    }

    @Override
    public String toXml() {
        // A null or empty email or from is written as an empty attribute. Any "]]>" in the text is
        // split across two CDATA sections so the element stays well formed.
        return String.format("<text email=\"%s\" from=\"%s\" ><![CDATA[%s]]></text>",
                TextUtils.isEmpty(email) ? "" : escapeAttribute(email),
                TextUtils.isEmpty(from) ? "" : escapeAttribute(from),
                escapeCData(content));
    }

    private static String escapeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static String escapeCData(String value) {
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }
}
