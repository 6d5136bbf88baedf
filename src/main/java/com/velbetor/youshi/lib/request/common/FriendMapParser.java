/*
 * Indexes each friend_row element of a SAX parse by the friend's id, building a map rather than a
 * list.
 */
package com.velbetor.youshi.lib.request.common;

import com.velbetor.youshi.lib.base.XmlParser;
import com.google.common.base.Objects;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FriendMapParser extends XmlParser {
	public Map<String, WebFriendInfo> friendsById;

	public FriendMapParser() {
		this.friendsById = new HashMap<String, WebFriendInfo>();
	}

	public Map<String, WebFriendInfo> getFriendsById() {
		return friendsById;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Reset for each document, so a reused parser starts from an empty map.
		friendsById.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (Objects.equal(qName, "friend_row")) {
			WebFriendInfo friend = new WebFriendInfo(attributes);
			// A repeated id replaces the earlier entry, so the map holds the last row seen for
			// each id.
			friendsById.put(friend.id, friend);
		}
	}
}
