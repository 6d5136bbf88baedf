/*
 * An invitation entry read from the attributes of an invite element and written back as one
 * self-closing element; its type enums come from FormatMessageInvite.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class InviteMessage {
    public FormatMessageInvite.InviteMessageEntryType type;
    public String from;
    public String email;
    public int inviteId;
    public int serverId;
    public FormatMessageInvite.InviteType inviteType;
    public int result;

    public InviteMessage(){}

    public InviteMessage(Attributes attributes) {
        type = FormatMessageInvite.InviteMessageEntryType.fromValue(attributes.getValue("type"));
        from = attributes.getValue("from");
        email = attributes.getValue("email");
        // Each numeric attribute is parsed only when present and non-empty; otherwise the field
        // keeps its default of 0, or null for inviteType.
        if (!TextUtils.isEmpty(attributes.getValue("inviteid"))) {
            inviteId = Integer.parseInt(attributes.getValue("inviteid"));
        }

        if (!TextUtils.isEmpty(attributes.getValue("serverid"))) {
            serverId = Integer.parseInt(attributes.getValue("serverid"));
        }

        if (!TextUtils.isEmpty(attributes.getValue("invitetype"))) {
            // invitetype is read as a number and mapped through InviteType.fromValue.
            inviteType = FormatMessageInvite.InviteType.fromValue(Integer.parseInt(attributes.getValue("invitetype")));
        }

        if (!TextUtils.isEmpty(attributes.getValue("result"))) {
            result = Integer.parseInt(attributes.getValue("result"));
        }
    }

    public String toXml() {
        // A null inviteType is written as 0, otherwise as its ordinal. The numbers use %d and the
        // two text attributes are HTML-encoded.
        return String.format("<invite type=\"%s\" email=\"%s\" from=\"%s\" inviteid=\"%d\" serverid=\"%d\" invitetype=\"%d\" result=\"%d\" />", type.name(), escapeAttribute(email), escapeAttribute(from), inviteId, serverId, inviteType != null ? inviteType.ordinal() : 0, result);
    }

    private static String escapeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public String toString() {
        // email is not included in this text.
        return "InviteMessage{" +
                "inviteMessageEntryType=" + type +
                ", from=\'" + from +
                "\', inviteId=" + inviteId +
                ", serverId=" + serverId +
                ", inviteType=" + inviteType +
                ", result=" + result +
            '}';
    }
}
