/*
 * Maps the one-based payload codes of audio server packets to constants and back; fromValue scans
 * every constant in turn, so a code that no constant carries gives null.
 */
package com.velbetor.youshi.lib.media;

/** What an audio server packet carries. */
public enum PayLoadType {
    SIGNUP(1), SIGNOFF(2), AUDIO(3);

    public final int value;

    PayLoadType(int value) {
        this.value = value;
    }

    /** Null for an unknown value. */
    public static PayLoadType fromValue(int value) {
        for (PayLoadType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
