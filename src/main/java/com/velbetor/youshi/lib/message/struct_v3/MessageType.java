/*
 * Message categories, with fromOrdinal mapping a stored number back to its category.
 */
package com.velbetor.youshi.lib.message.struct_v3;

public enum  MessageType {
    other,
    system,
    add,
    chat,
    group,
    meeting,
    p2pInvite,
    meetInvite,
    groupChange,
    groupNotify;

    /**
     * An input of 3 gives chat; a negative value or one of 10 or more gives null.
     */
    public static MessageType fromOrdinal(int i) {
        for (MessageType t: MessageType.values()) {
            if (t.ordinal() == i) {
                return t;
            }
        }

        return null;
    }
}
