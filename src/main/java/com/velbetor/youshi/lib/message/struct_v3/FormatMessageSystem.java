/*
 * A SAX handler that builds a SystemMessage from a system element, taking title and url from its
 * attributes, and appends the character data that follows to its content. getEntry stays null
 * until that element appears.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessageSystem extends XmlParser {
  SystemMessage entry;

  public SystemMessage getEntry() {
    return entry;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    // Text before the system element has no entry and is dropped.
    if (entry == null) {
      return;
    }
    if (entry.content == null) {
      entry.content = "";
    }
    entry.content += new String(ch, start, length);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    if ("system".equals(qName)) {
      entry = new SystemMessage(attributes);
    }
  }
}
