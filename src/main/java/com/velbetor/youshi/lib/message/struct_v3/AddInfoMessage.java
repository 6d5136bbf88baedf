/*
 * An addinfo chat entry whose text is written as one CDATA element. When parsed, the text comes
 * from FormatMessage appending character data.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import org.xml.sax.Attributes;

public class AddInfoMessage extends MessageContent {
    public AddInfoMessage(String email, String contact, String content) {
        super(FormatMessage.MessageEntryType.addInfo, email, contact);
        this.content = content;
    }

    public AddInfoMessage(Attributes attributes) {
        super(FormatMessage.MessageEntryType.addInfo, attributes);
    }

    @Override
    public String toXml() {
        return String.format("<addinfo><![CDATA[%s]]></addinfo>", escapeCData(content));
    }

    /**
     * "a]]>b" becomes "a]]]]><![CDATA[>b": the first section closes after "]]" and a new one opens
     * with ">", so a parser reads back "a]]>b".
     */
    private static String escapeCData(String value) {
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }
}
