/*
 * A group membership notice read from or written as one group XML element, holding type, group id
 * and name, sender, email, accept flag and CDATA text. When parsed, FormatMessageGroup adds the
 * content later.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class GroupMessage {
    public FormatMessageGroup.GroupMessageType type;
    public int groupId;
    public String from;
    public String groupName;
    public String email;
    public String content;
    public boolean accept;

    public GroupMessage(FormatMessageGroup.GroupMessageType type, String from, int groupId, String groupName, String email, String content, boolean accept) {
        this.type = type;
        this.groupId = groupId;
        this.from = from;
        this.groupName = groupName;
        this.email = email;
        this.content = content;
        this.accept = accept;
    }

    public GroupMessage(Attributes attributes) {
        type = FormatMessageGroup.GroupMessageType.fromValue(attributes.getValue("type"));
        groupName = attributes.getValue("groupname");
        // groupid is required: Integer.parseInt throws NumberFormatException when it is missing or
        // not a whole number, so construction fails.
        groupId = Integer.parseInt(attributes.getValue("groupid"));
        email = attributes.getValue("email");
        from = attributes.getValue("from");
        // Only the exact text "true" sets accept; any other value or a missing attribute gives
        // false.
        accept = TextUtils.equals("true", attributes.getValue("accept"));
    }

    public String toXml() {
        // groupId is written with %d, so 42 becomes groupid="42". Text attributes are
        // HTML-encoded, and any "]]>" in the content is split across two CDATA sections.
        return String.format(
                "<group type=\"%s\" email=\"%s\" groupid=\"%d\" groupname=\"%s\" from=\"%s\" accept=\"%s\" ><![CDATA[%s]]></group>",
                type.name(),
                escapeAttribute(email),
                groupId,
                escapeAttribute(groupName),
                escapeAttribute(from),
                accept ? "true" : "false",
                escapeCData(content));
    }

    private static String escapeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static String escapeCData(String value) {
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }
}
