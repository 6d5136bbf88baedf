package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

/** A user row of the web service's friend and search replies; missing attributes are null. */
public class WebFriendInfo {
    public final String id;
    public final String fullName;
    public final String nickName;
    public final String personMessage;
    public final String innerId;
    public final String gender;
    public final String gradeId;
    public final String classId;
    public final String contactType;
    public final String schoolId;
    public final String schoolName;
    public final String headPicStatus;
    public final String originAvatarPath;
    public final String smallAvatarPath;
    public final String website;
    public final String mobile;
    public final String point;
    public final String level;
    public final String levelName;
    public final String exp;
    public final String onlineStatus;

    public WebFriendInfo(Attributes attributes) {
        id = attributes.getValue("userid");
        fullName = attributes.getValue("fullname");
        nickName = attributes.getValue("nickname");
        personMessage = attributes.getValue("personmessage");
        innerId = attributes.getValue("innerid");
        gender = attributes.getValue("gender");
        gradeId = attributes.getValue("gradeid");
        classId = attributes.getValue("classid");
        contactType = attributes.getValue("usertypeid");
        schoolId = attributes.getValue("schoolid");
        schoolName = attributes.getValue("schoolname");
        headPicStatus = attributes.getValue("head_pic_status");
        originAvatarPath = attributes.getValue("origin_head_pic_path");
        smallAvatarPath = attributes.getValue("small_head_pic_path");
        website = attributes.getValue("website");
        mobile = attributes.getValue("mobile");
        point = attributes.getValue("point");
        level = attributes.getValue("level");
        levelName = attributes.getValue("levelname");
        exp = attributes.getValue("exp");
        onlineStatus = attributes.getValue("online");
    }
}
