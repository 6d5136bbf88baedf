/*
 * Enum of root server request types, each holding its 16-bit header code; fromCode maps a parsed
 * header type back to its constant.
 */
package com.velbetor.youshi.lib.root;

/** Request types of the root directory server; the code goes in the packet header. */
public enum RootTypeV3 {
    AuthUser(0x1001),
    GetUser(0x1002),
    GetFriends(0x1003),
    GetServerById(0x1004),
    GetServerByType(0x1005),
    GetMeeting(0x1006),
    GetGroupByUser(0x1007),
    GetGroup(0x1008),
    NewMeeting(0x1009),
    RemoveFriend(0x100a),
    UpdateFriend(0x100b),
    UpdateGroup(0x100c),
    UpdateGroupMember(0x100d);

    public final short code;

    RootTypeV3(int code) {
        // All codes are below 0x8000, so the short cast keeps them positive and fromCode's int
        // comparison matches.
        this.code = (short) code;
    }

    /** Null for an unknown code. */
    public static RootTypeV3 fromCode(int code) {
        for (RootTypeV3 type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
