/*
 * A SAX handler that builds an AddMessage from an addfriend element and appends the character data
 * that follows to the entry's content. getEntry returns null until that element is seen.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessageAdd extends XmlParser {
  AddMessage entry;

  public AddMessage getEntry() {
    return entry;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    // Character data before an addfriend element has no entry to go to and is dropped.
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
    if ("addfriend".equals(qName)) {
      entry = new AddMessage(attributes);
    }
  }

  /** The addfriend type attribute. */
  public enum AddMessageEntryType {
    request, ack, msg, del;

    /** Null for an unknown name. */
    public static AddMessageEntryType fromValue(String value) {
      // Names match exactly and case-sensitively: "ack" gives ack, while "Ack" gives null.
      for (AddMessageEntryType type : values()) {
        if (type.name().equals(value)) {
          return type;
        }
      }
      return null;
    }
  }
}
