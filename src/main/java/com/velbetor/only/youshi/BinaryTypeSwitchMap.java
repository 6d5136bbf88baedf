/*
 * Maps each BinaryData.BinaryType ordinal to a switch case number: DOC_SHARE to 1, WHITE_BOARD to
 * 2, and every other type keeps the default 0.
 */
package com.velbetor.only.youshi;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

/**
 * BinaryType 到 switch 分支序号的映射
 */

class BinaryTypeSwitchMap {

    static final int[] binaryTypeMap = new int[BinaryData.BinaryType.values().length];

    static {
        try {
            binaryTypeMap[BinaryData.BinaryType.DOC_SHARE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            binaryTypeMap[BinaryData.BinaryType.WHITE_BOARD.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
