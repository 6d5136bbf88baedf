/*
 * A second element under a web tab. It holds the name and url attributes, plus the right_menu
 * items MainTabParser appends while inside it.
 */
package com.velbetor.youshi.lib.request.angli;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SubMenuEntry {

    final MainTabParser owner;
    public String name;
    public String url;
    public ArrayList rightMenus;

    public SubMenuEntry(MainTabParser parser, Attributes attributes) {
        owner = parser;
        rightMenus = new ArrayList();
        name = attributes.getValue("name");
        url = attributes.getValue("url");
    }
}
