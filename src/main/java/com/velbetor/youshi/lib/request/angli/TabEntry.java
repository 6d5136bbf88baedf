/*
 * Holds the fields common to every menu item, read from the item element's attributes. Subclasses
 * read their own attributes after this constructor runs.
 */
package com.velbetor.youshi.lib.request.angli;

import org.xml.sax.Attributes;

public class TabEntry {

    final MainTabParser parser;

    public TabEntry(MainTabParser parser, Attributes attributes) {
        this.parser = parser;
        // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException, which
        // escapes the SAX callback and ends the parse.
        id = Integer.parseInt(attributes.getValue("id"));
        tabType = MainTabParser.TabType.fromString(attributes.getValue("type"));
        name = attributes.getValue("name");
        icon = attributes.getValue("icon");
        iconActive = attributes.getValue("icon_active");
    }

    public int id;
    public MainTabParser.TabType tabType;
    public String name;
    public String icon;
    public String iconActive;

    @Override
    public String toString() {
        return "BaseTabEntry{" +
                "tabType=" + tabType +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", iconActive='" + iconActive + '\'' +
                ", id=" + id +
                '}';
    }
}
