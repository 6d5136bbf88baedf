/*
 * A SAX handler that builds one chat entry from a message document. The element name picks the
 * entry class, character data is collected for text and addinfo entries, and a marked span is cut
 * from that text when the document ends. toDisplayString turns a parsed entry into the one-line
 * summary shown for it: the text itself, or a fixed label for the other kinds.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.content.Context;
import android.text.TextUtils;

import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessage  extends XmlParser {
    /**
     * Holds the entry for the last recognized element; it stays null when none of the known
     * element names appears.
     */
    MessageContent entry;
    /**
     * A null entry gives an empty string. Each type but text maps to a string resource, so only
     * text entries show their own content.
     */
    public static String toDisplayString(Context context, MessageContent entry) {
        String summary = "";
        if (entry == null) {
            summary = "";
        } else {
            switch (entry.type) {
                case text:
                    summary = ((TextMessage) entry).content;
                    break;
                case image:
                    summary = context.getString(StringIds.chat_type_image);
                    break;
                case voice:
                    summary = context.getString(StringIds.chat_type_voice);
                    break;
                case file:
                    summary = context.getString(StringIds.chat_type_file);
                    break;
                case microClass:
                    summary = context.getString(StringIds.chat_type_weike);
                    break;
                case addInfo:
                    summary = context.getString(StringIds.add_info);
                    break;
            }
        }

        return summary;
    }

    /**
     * Removes the span from the first "#S|" through the end of the first "#E|". For
     * "ab#S|xy#E|cd", start is 2 and end is 7 + 2 = 9, so the result is "ab" + "cd" = "abcd". If
     * "#E|" is absent, indexOf gives -1 and end becomes 1, which leaves the text unchanged; a
     * missing "#S|" also leaves it unchanged.
     */
    private static String trimContent(String text) {
        String resultString = text;
        if (!TextUtils.isEmpty(resultString)) {
            int start = resultString.indexOf("#S|");
            int end = resultString.indexOf("#E|") + 2;  //目前为止去除全部内容，包含了3个字符"#E|"

            if (start != -1 && end != 1) {
                resultString = resultString.substring(0, start) + resultString.substring(end + 1, resultString.length());
            }
        }

        return resultString;
    }

    public MessageContent getEntry() {
        return entry;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one text node in several calls, so the pieces are appended instead of
        // assigned.
        if (entry instanceof TextMessage || entry instanceof AddInfoMessage) {
            if (entry.content == null) {
                entry.content = "";
            }
            entry.content += new String(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // Trimming waits for the whole text, since the two markers may arrive in different
        // characters calls.
        if (entry instanceof TextMessage || entry instanceof AddInfoMessage) {
            if (!TextUtils.isEmpty(entry.content)) {
                entry.content = trimContent(entry.content);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Element names other than these leave entry as it was; "wxr" is the micro class element.
        if ("text".equals(qName)) {
            entry = new TextMessage(attributes);

        } else if ("addinfo".equals(qName)) {
            entry = new AddInfoMessage(attributes);
        } else if("image".equals(qName)) {
            entry = new ImageMessage(attributes);
        } else if("voice".equals(qName)) {
            entry = new VoiceMessage(attributes);
        } else if ("wxr".equals(qName)) {
            entry = new MicroClassMessage(attributes);
        } else if("file".equals(qName)) {
            entry = new FileMessage(attributes);
        }
    }

    public enum  MessageEntryType {
        text,
        image,
        voice,
        file,
        microClass,
        addInfo
    }

    /** How a micro class is packed: its file_mode attribute is the ordinal. */
    public enum Mode {
        SinglePage, MultiPage;

        /** SinglePage for an unknown value. */
        public static Mode fromValue(int value) {
            // A file_mode of 1 gives MultiPage; 0, 2 or -1 give SinglePage.
            return value == MultiPage.ordinal() ? MultiPage : SinglePage;
        }
    }
}
