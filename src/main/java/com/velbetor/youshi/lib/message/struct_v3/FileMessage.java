/*
 * A file chat entry that maps the name, url, md5 and size attributes of a file element to fields
 * and writes them back as a self-closing element.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class FileMessage extends MessageContent {
    public String fileName;
    public String url;
    public String md5;
    public String size;

    public FileMessage(String email, String contact, String fileName, String url, String md5, String fileSize) {
        super(FormatMessage.MessageEntryType.file, email, contact);
        this.fileName = fileName;
        this.url = url;
        this.md5 = md5;
        this.size = fileSize;
    }

    public FileMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.file, attributes);
        fileName = attributes.getValue("name");
        url = attributes.getValue("url");
        md5 = attributes.getValue("md5");
        size = attributes.getValue("size");
    }

    @Override
    public String toXml() {
        // zip is always written as "true". A null or empty email or from is written as an empty
        // attribute instead of being encoded.
        return String.format(
                "<file zip=\"true\" email=\"%s\" from=\"%s\" name=\"%s\" url=\"%s\" md5=\"%s\" size=\"%s\" />",
                TextUtils.isEmpty(email) ? "" : escapeAttribute(email),
                TextUtils.isEmpty(from) ? "" : escapeAttribute(from),
                escapeAttribute(fileName),
                escapeAttribute(url),
                escapeAttribute(md5),
                escapeAttribute(size)
        );
    }

    private static String escapeAttribute(String value) {
        // HTML-encoding keeps quotes, ampersands and angle brackets from breaking the attribute;
        // "a&b.txt" becomes "a&amp;b.txt".
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
