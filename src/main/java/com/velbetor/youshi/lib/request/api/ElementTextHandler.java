/*
 * SAX handler that starts collecting characters when the target element opens and stores them when
 * it closes; the result == null check stops any later match from being read.
 */
package com.velbetor.youshi.lib.request.api;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** SAX handler that keeps the text of the first element named elementName in result. */
class ElementTextHandler extends DefaultHandler {
    private final String elementName;
    private StringBuilder text;
    String result;

    ElementTextHandler(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (result == null && text == null && elementName.equals(localName(qName))) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (text != null && elementName.equals(localName(qName))) {
            // An empty element yields an empty string, so a null result means no element matched.
            result = text.toString();
            text = null;
        }
    }

    private static String localName(String qName) {
        // Drops a namespace prefix: "soap:Body" gives "Body". With no colon, indexOf returns -1
        // and the whole name stays.
        return qName.substring(qName.indexOf(':') + 1);
    }
}
