/*
 * One right_menu entry of a web submenu, holding its name and action attributes as read by
 * MainTabParser.
 */
package com.velbetor.youshi.lib.request.angli;

import org.xml.sax.Attributes;

public class RightMenuItem {

    final MainTabParser owner;

    public String name;
    public String action;

    public RightMenuItem(MainTabParser parser, Attributes attributes) {
        owner = parser;
        name = attributes.getValue("name");
        action = attributes.getValue("action");
    }
}
