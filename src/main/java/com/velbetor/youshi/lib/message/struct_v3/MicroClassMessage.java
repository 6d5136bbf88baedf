/*
 * A micro class chat entry, written as a wxr element, that accepts two attribute layouts. One is a
 * single url attribute packing the cover and content URLs; the other uses separate coverurl,
 * weikeurl, uuid, md5, size and file_mode attributes. toXml always writes the separate layout. An
 * entry parsed from the packed form is therefore written back with empty uuid, md5 and size.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class MicroClassMessage extends MessageContent {
    public FormatMessage.Mode mode = FormatMessage.Mode.SinglePage;
    public String uuid;
    public String md5;
    public String size;
    public String coverUrl;
    public String weikeUrl;

    /**
     * The fileName argument fills uuid, while fileMd5 and fileSize fill md5 and size.
     */
    public MicroClassMessage(String email, String contact, FormatMessage.Mode mode, String coverUrl, String weikeUrl, String fileName, String fileMd5, String fileSize) {
        super(FormatMessage.MessageEntryType.microClass, email, contact);
        this.mode = mode;
        this.uuid = fileName;
        this.size = fileSize;
        this.md5 = fileMd5;
        this.coverUrl = coverUrl;
        this.weikeUrl = weikeUrl;
    }

    public MicroClassMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.microClass, attributes);
        // Setting the mode here means the packed-url form always comes out SinglePage.
        mode = FormatMessage.Mode.SinglePage;
        String url = attributes.getValue("url");
        if (!TextUtils.isEmpty(attributes.getValue("url"))) {
            String[] urls = url.split(";");
            // Only exactly two parts are used: "c.png;w.zip" gives cover c.png and content w.zip,
            // while "c.png" alone leaves both null.
            if (urls.length == 2) {
                coverUrl = urls[0];
                weikeUrl = urls[1];
            }
        } else {
            coverUrl = attributes.getValue("coverurl");
            weikeUrl= attributes.getValue("weikeurl");
            uuid = attributes.getValue("uuid");
            size = attributes.getValue("size");
            md5 = attributes.getValue("md5");
            // A missing or empty file_mode counts as 0, which fromValue turns into SinglePage.
            int fileMode = TextUtils.isEmpty(attributes.getValue("file_mode")) ? 0 : Integer.valueOf(attributes.getValue("file_mode"));
            mode = FormatMessage.Mode.fromValue(fileMode);
        }
    }

    @Override
    public String toXml() {
        // file_mode is written as the mode's ordinal, 0 or 1, the same number the attribute
        // constructor reads back.
        return String.format(
                "<wxr " +
                        " email=\"%s\"" +
                        " from=\"%s\"" +
                        " uuid=\"%s\"" +
                        " coverurl=\"%s\"" +
                        " weikeurl=\"%s\"" +
                        " md5=\"%s\"" +
                        " size=\"%s\"" +
                        " file_mode=\"%s\"" +
                        " />",
                TextUtils.isEmpty(email) ? "" : escapeAttribute(email),
                TextUtils.isEmpty(from) ? "" : escapeAttribute(from),
                escapeAttribute(uuid),
                escapeAttribute(coverUrl),
                escapeAttribute(weikeUrl),
                escapeAttribute(md5),
                escapeAttribute(size),
                String.valueOf(mode.ordinal())
        );
    }

    private static String escapeAttribute(String value) {
        // Unlike the other message classes, this maps null to an empty string, so missing values
        // are written as empty attributes.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }
}
