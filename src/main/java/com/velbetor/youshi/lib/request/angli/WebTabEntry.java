/*
 * A bottom-row item of type web. It adds the url and menutype attributes and collects the submenus
 * MainTabParser attaches as each second element ends.
 */
package com.velbetor.youshi.lib.request.angli;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class WebTabEntry extends TabEntry {

    final MainTabParser owner;
    public ArrayList<SubMenuEntry> subMenus = new ArrayList<>();
    public String url;
    public String menuType;

    public WebTabEntry(MainTabParser parser, Attributes attributes) {
        super(parser, attributes);
        owner = parser;
        url = attributes.getValue("url");
        menuType = attributes.getValue("menutype");
    }
}
