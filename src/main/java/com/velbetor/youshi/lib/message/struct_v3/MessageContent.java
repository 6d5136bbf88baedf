/*
 * Base for chat message bodies: subclasses fix the type and add their own fields, and both
 * constructors fill the sender's email and name, either from the caller's values or from the email
 * and from attributes of a parsed element.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import org.xml.sax.Attributes;

/** One chat message body: its type, the sender's email and name, and its XML form. */
public abstract class MessageContent {
    public final FormatMessage.MessageEntryType type;
    public String email;
    public String from;
    public String content;

    protected MessageContent(FormatMessage.MessageEntryType type, String email, String contact) {
        this.type = type;
        this.email = email;
        this.from = contact;
    }

    protected MessageContent(FormatMessage.MessageEntryType type, Attributes attributes) {
        this.type = type;
        this.email = attributes.getValue("email");
        this.from = attributes.getValue("from");
    }

    public abstract String toXml();
}
