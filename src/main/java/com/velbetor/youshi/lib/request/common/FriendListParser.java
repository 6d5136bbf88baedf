/*
 * Collects one WebFriendInfo for each row element of a SAX parse into a list kept in document
 * order.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;
import com.google.common.base.Objects;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FriendListParser extends XmlParser {
	public ArrayList<WebFriendInfo> friends;

	public FriendListParser() {
		this.friends = new ArrayList<WebFriendInfo>();
	}

	public ArrayList<WebFriendInfo> getFriends() {
		return friends;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Clearing here lets one parser instance be reused without mixing in rows from an earlier
		// document.
		friends.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Guava's Objects.equal accepts a null qName. Each matching element is built from its
		// attributes alone.
		if (Objects.equal(qName, "row")) {
			WebFriendInfo friend = new WebFriendInfo(attributes);
			friends.add(friend);
		}
	}
}
