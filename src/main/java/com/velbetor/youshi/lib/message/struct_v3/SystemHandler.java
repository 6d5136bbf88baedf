/*
 * SAX handler that builds a SystemNotice from a system element. startElement creates the notice
 * from the element's attributes, and characters appends the text that follows.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemHandler extends XmlParser {
    SystemNotice system;

    public SystemNotice getSystem() {
        return system;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Starts from an empty string so the text does not begin with "null". system must already
        // exist here, because only startElement assigns it.
        if (system.text == null) {
            system.text = "";
        }
        // SAX may deliver one run of text in several calls, so the chunks are concatenated.
        system.text += new String(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if ("system".equals(qName)) {
            system = new SystemNotice(attributes);
        }
    }
}
