/*
 * A bottom-row tab that MainTabParser builds for items of type app; it adds the android_phone
 * attribute to the common TabEntry fields.
 */
package com.velbetor.youshi.lib.request.angli;

import org.xml.sax.Attributes;

public class AppTabEntry extends TabEntry {

    final MainTabParser owner;

    public AppTabEntry(MainTabParser parser, Attributes attributes) {
        super(parser, attributes);
        owner = parser;
        androidPhone = attributes.getValue("android_phone");
    }

    public String androidPhone;
}
