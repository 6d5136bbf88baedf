/*
 * Holds a picture sent in chat, by link, checksum and size, and writes it as one self-closing
 * image element; it is built either from the sender's values or from the attributes of a parsed
 * element.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class ImageMessage extends MessageContent {
    public String url;
    public String md5;
    public String size;

    public ImageMessage(String email, String contact, String url, String md5, String size) {
        super(FormatMessage.MessageEntryType.image, email, contact);
        this.url = url;
        this.md5 = md5;
        this.size = size;
    }

    public ImageMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.image, attributes);
        url = attributes.getValue("url");
        md5 = attributes.getValue("md5");
        size = attributes.getValue("size");
    }

    @Override
    public String toXml() {
        // Every value goes through escape, so quotes and ampersands inside a value cannot break
        // out of its attribute.
        return String.format("<image email=\"%s\" from=\"%s\" url=\"%s\" md5=\"%s\" size=\"%s\" />",
                escape(email), escape(from), escape(url), escape(md5), escape(size));
    }

    private static String escape(String value) {
        // Null becomes an empty attribute rather than the text "null".
        return value == null ? "" : TextUtils.htmlEncode(value);
    }
}
