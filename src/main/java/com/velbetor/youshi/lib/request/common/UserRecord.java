/*
 * Holds one parsed user row: its numeric id, email, mobile and the parser that created it.
 */
package com.velbetor.youshi.lib.request.common;

public class UserRecord {
	public int userId;
	public String email;
	public String mobile;
	final UserTableParser parser;

	public UserRecord(UserTableParser parser) {
		this.parser = parser;
	}
}
