/*
 * The item MainTabParser builds for any item inside a row that is not of type bottom; it adds the
 * link and key attributes to the common TabEntry fields.
 */
package com.velbetor.youshi.lib.request.angli;

import org.xml.sax.Attributes;

public class LinkTabEntry extends TabEntry {

    final MainTabParser owner;
    public String link;
    public String key;

    public LinkTabEntry(MainTabParser parser, Attributes attributes) {
        super(parser, attributes);
        owner = parser;
        link = attributes.getValue("link");
        key = attributes.getValue("key");
    }
}
