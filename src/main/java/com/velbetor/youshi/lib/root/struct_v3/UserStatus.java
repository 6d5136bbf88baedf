/*
 * Maps the short status code to OFFLINE or ONLINE. fromValue scans values() in order and falls
 * back to OFFLINE for any code it does not know, such as 2.
 */
package com.velbetor.youshi.lib.root.struct_v3;

public enum UserStatus {
    OFFLINE(0), ONLINE(1);

    public final short value;

    UserStatus(int value) {
        this.value = (short) value;
    }

    /** OFFLINE for an unknown value. */
    public static UserStatus fromValue(short value) {
        for (UserStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return OFFLINE;
    }
}
