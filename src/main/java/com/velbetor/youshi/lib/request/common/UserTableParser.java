/*
 * Reads each ZenoDB.dbo.tUser element of a SAX parse into a UserRecord and stores it in a
 * SparseArray keyed by user id.
 */
package com.velbetor.youshi.lib.request.common;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserTableParser extends XmlParser {
	SparseArray<UserRecord> users;

	public UserTableParser() {
		this.users = new SparseArray<UserRecord>();
	}

	public SparseArray<UserRecord> getUsers() {
		return users;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Cleared for each document, so a reused parser returns only the latest rows.
		users.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Matches on qName, as the friend parsers do: the parser is not namespace aware, so
		// localName is empty.
		if (qName.equals("ZenoDB.dbo.tUser")) {
			UserRecord user = new UserRecord(this);
			// A missing or non-numeric user_id makes parseInt throw NumberFormatException out of
			// this handler.
			user.userId = Integer.parseInt(attributes.getValue("user_id"));
			user.email = attributes.getValue("email");
			user.mobile = attributes.getValue("mobile");
			// A repeated user_id overwrites the earlier record. For example, two rows with user_id
			// 7 leave only the second.
			users.put(user.userId, user);
		}
	}
}
