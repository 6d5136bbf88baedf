/*
 * Holds a system notice's title and url taken from element attributes; text is left for
 * SystemHandler to fill from character data.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import org.xml.sax.Attributes;

public class SystemNotice {
    public String title;
    public String text;
    public String url;

    public SystemNotice(Attributes attributes) {
        this.title = attributes.getValue("title");
        this.url = attributes.getValue("url");
    }
}
