/*
 * Maps an int user type to a constant by its ordinal.
 */
package com.velbetor.youshi.lib.request.common;

/** A user's kind by the server's user type id: 0 normal, 1 teacher, 2 admin. */
public enum UserType {
    normal, teacher, admin;

    /** normal for an unknown value. */
    public static UserType fromValue(int value) {
        // 2 gives admin; 0, -1 or 3 give normal.
        return value > 0 && value < values().length ? values()[value] : normal;
    }
}
