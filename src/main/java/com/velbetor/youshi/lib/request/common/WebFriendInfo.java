/*
 * Snapshot of one user element's attributes, built once in the constructor from SAX Attributes;
 * every value stays a string, with no parsing and no defaults.
 */
package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

/** A user row of the web service's friend and search replies; missing attributes are null. */
public class WebFriendInfo {
    /**
     * id comes from userid; all fields are public and can be changed after construction.
     */
    public String id;
    public String fullName;
    public String nickName;
    public String personMessage;
    public String innerId;
    public String gender;
    public String gradeId;
    public String classId;
    public String contactType;
    public String schoolId;
    public String schoolName;
    public String headPicStatus;
    public String originAvatarPath;
    public String smallAvatarPath;
    public String website;
    public String mobile;
    public String point;
    public String level;
    public String levelName;
    public String exp;
    public String onlineStatus;

    /**
     * Reads each field by its lowercase attribute name; the Attributes object is not stored, only
     * the string values read here.
     */
    public WebFriendInfo(Attributes attributes) {
        id = attributes.getValue("userid");
        fullName = attributes.getValue("fullname");
        nickName = attributes.getValue("nickname");
        personMessage = attributes.getValue("personmessage");
        innerId = attributes.getValue("innerid");
        gender = attributes.getValue("gender");
        gradeId = attributes.getValue("gradeid");
        classId = attributes.getValue("classid");
        // contactType comes from the usertypeid attribute, not from a contact-named one.
        contactType = attributes.getValue("usertypeid");
        schoolId = attributes.getValue("schoolid");
        schoolName = attributes.getValue("schoolname");
        // The three avatar fields read underscore-separated attribute names, unlike the rest.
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
