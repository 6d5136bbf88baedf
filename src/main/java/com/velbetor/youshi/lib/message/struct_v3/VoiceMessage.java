/*
 * A voice chat entry that maps the url, duration, md5 and size attributes of a voice element to
 * fields and writes them back as a self-closing element. Duration and size stay as text and are
 * not parsed.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class VoiceMessage extends MessageContent {
    public String duration;
    public String url;
    public String md5;
    public String size;

    public VoiceMessage(String email, String contact, String url, String duration, String fileName, String fileSize) {
        super(FormatMessage.MessageEntryType.voice, email, contact);
        this.url = url;
        this.duration = duration;
        // The fileName argument is stored in md5, the field written as the md5 attribute.
        this.md5 = fileName;
        this.size = fileSize;
    }

    public VoiceMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.voice, attributes);
        duration = attributes.getValue("duration");
        url = attributes.getValue("url");
        md5 = attributes.getValue("md5");
        size = attributes.getValue("size");
    }

    @Override
    public String toXml() {
        // A null or empty email or from is written as an empty attribute; the other values are
        // HTML-encoded.
        return String.format("<voice " +
                        " email=\"%s\"" +
                        " from=\"%s\"" +
                        " url=\"%s\"" +
                        " duration=\"%s\"" +
                        " md5=\"%s\"" +
                        " size=\"%s\"" +
                        " />",
                TextUtils.isEmpty(email) ? "" : escapeAttribute(email),
                TextUtils.isEmpty(from) ? "" : escapeAttribute(from),
                escapeAttribute(url),
                escapeAttribute(duration),
                escapeAttribute(md5),
                escapeAttribute(size)
        );
    }

    private static String escapeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
