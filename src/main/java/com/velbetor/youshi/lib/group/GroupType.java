/*
 * Maps named group message kinds to 16-bit type codes that run consecutively from 0x2009 to 0x2024
 * in declaration order, so each fits a positive short. fromCode looks up a type by its code.
 */
package com.velbetor.youshi.lib.group;

public enum GroupType {

    user((short) 0x2009),
    group((short) 0x200a),
    endPoint((short) 0x200b),
    error((short) 0x200c),
    online((short) 0x200d),
    onlineNotify((short) 0x200e),
    roomInfo((short) 0x200f),
    onlineAck((short) (0x2010)),
    offline((short) (0x2011)),
    offlineNotify((short) (0x2012)),
    statusChanged((short) (0x2013)),
    userData((short) (0x2014)),
    memberData((short) (0x2015)),
    managerData((short) (0x2016)),
    addMember((short) (0x2017)),
    removeMember((short) (0x2018)),
    message((short) (0x2019)),
    sendMessage((short) (0x201a)),
    getMessage((short) (0x201b)),
    getMessageAck((short) (0x201c)),
    updateMessageCount((short) (0x201d)),
    changeUserRole((short) (0x201e)),
    changeGroup((short) (0x201f)),
    changeGroupUser((short) (0x2020)),
    login((short) (0x2021)),
    logout((short) (0x2022)),
    changeFlag((short) (0x2023)),
    UpdateNotifyCount((short) (0x2024));
    /**
     * GroupHeader passes this value to the Packet constructor as the message type.
     */
    public final short code;

    GroupType(short code) {
        this.code = code;

    }

    /**
     * Linear search that widens each short code to int, so fromCode(0x2019) returns message, and
     * any unmatched value, such as 0, returns null.
     */
    public static GroupType fromCode(int code) {
        for (GroupType type : GroupType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
