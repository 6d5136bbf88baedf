/*
 * Lists the message server's packet types with their header codes. fromValue turns a received code
 * back into a constant by a linear scan and returns null for a code that no constant carries, so
 * callers must check for null before switching on the result.
 */
package com.velbetor.youshi.lib.message;

/** Packet types of the message server; the value is the header's type code. */
public enum Type {
    Online(0x3001),
    Send_Message(0x3002),
    Update_MessageCount(0x3003),
    Update_NotifyCount(0x3004),
    Offline_Notify(0x3005),
    Get_Message(0x3006),
    Online_Notify(0x3007),
    Status_Changed(0x3008),
    Offline(0x3009),
    Upload_Friends(0x300a),
    Friend_Data(0x300b),
    Add_Linker(0x300c),
    Remove_Linkers(0x300d);

    public final int value;

    Type(int value) {
        this.value = value;
    }

    /** Null for an unknown code. */
    public static Type fromValue(int value) {
        for (Type type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
