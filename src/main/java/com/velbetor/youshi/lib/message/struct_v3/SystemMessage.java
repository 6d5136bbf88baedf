/*
 * A system notice with title and url from attributes; FormatMessageSystem fills its content.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import org.xml.sax.Attributes;

public class SystemMessage {
    public String title;
    public String content;
    public String url;

    public SystemMessage(Attributes attributes) {
        title = attributes.getValue("title");
        url = attributes.getValue("url");
    }
}
