/*
 * Base class for SAX handlers: subclasses override DefaultHandler callbacks, and parse runs a new
 * SAX reader over the string with this object as its content handler. External entities resolve to
 * empty input. Any error is printed and swallowed, so callbacks may already have run for part of
 * the document.
 */
package com.velbetor.youshi.lib.base;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParser extends DefaultHandler {

	public void parse(String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(this);
			// external entities resolve to nothing instead of being loaded
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// getBytes uses the platform default charset, and a null string throws here and is
			// caught below.
			xmlReader.parse(new InputSource(new ByteArrayInputStream(xml
					.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseXmlIgnoringSymbols(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			// Strips runs of "other symbol" characters such as emoji, and passes null or empty
			// input to parse unchanged.
			xml = xml.replaceAll("\\p{So}+", "");
		}
		parse(xml);
	}
}
