/*
 * Copies the attributes of a member element into a Bundle, keyed by ZenoAccountKey constant names
 * so callers read values back with the same enum. The Bundle lasts as long as the parser and is
 * cleared at the start of each document. getMemberInfo returns that same instance, not a copy, so
 * a later parse changes what an earlier caller holds.
 */
package com.velbetor.youshi.lib.request.common;

import android.os.Bundle;

import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MemberInfoParser extends XmlParser {
	private Bundle memberInfo = new Bundle();

	public static MemberInfoParser create() {
		return new MemberInfoParser();
	}

	public Bundle getMemberInfo() {
		return memberInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		memberInfo.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Only member elements are read. If a document has several, each one overwrites the keys
		// of the one before. A missing attribute makes getValue return null, and that null is
		// stored, so the key is present with a null value.
		if ("member".equals(qName)) {
			memberInfo.putString(ZenoAccountKey.GENDER.name(),
					attributes.getValue("gender"));
			memberInfo.putString(ZenoAccountKey.HEAD_PIC_STATUS.name(),
					attributes.getValue("head_pic_status"));
			memberInfo.putString(ZenoAccountKey.CLASS_ID.name(),
					attributes.getValue("classid"));
			memberInfo.putString(ZenoAccountKey.USER_TYPE.name(),
					attributes.getValue("usertypeid"));
			memberInfo.putString(ZenoAccountKey.GRADE_ID.name(),
					attributes.getValue("gradeid"));
			memberInfo.putString(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH.name(),
					attributes.getValue("origin_head_pic_path"));
			memberInfo.putString(ZenoAccountKey.SMALL_HEAD_PIC_PATH.name(),
					attributes.getValue("small_head_pic_path"));
			memberInfo.putString(ZenoAccountKey.SCHOOL_NAME.name(),
					attributes.getValue("schoolname"));
			memberInfo.putString(ZenoAccountKey.SCHOOL_ID.name(),
					attributes.getValue("schoolid"));
			memberInfo.putString(ZenoAccountKey.WEBSITE.name(),
					attributes.getValue("website"));
			memberInfo.putString(ZenoAccountKey.DISTRICT_ID.name(),
					attributes.getValue("districtid"));
			// All values stay strings, including numeric ones such as point, exp and level.
			// Converting them is left to whoever reads the Bundle.
			memberInfo.putString(ZenoAccountKey.POINT.name(),
					attributes.getValue("point"));
			memberInfo.putString(ZenoAccountKey.EXP.name(),
					attributes.getValue("exp"));
			memberInfo.putString(ZenoAccountKey.LEVEL.name(),
					attributes.getValue("level"));
			memberInfo.putString(ZenoAccountKey.LEVEL_NAME.name(),
					attributes.getValue("levelname"));
		}
	}
}
