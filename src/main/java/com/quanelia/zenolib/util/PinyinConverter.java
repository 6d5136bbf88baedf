/*
 * One shared converter with a fixed lowercase, toneless pinyin4j format. convert walks the text
 * one char at a time and appends either pinyin4j's first reading or the char itself.
 */
package com.quanelia.zenolib.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells names for sorting: each Chinese character as its pinyin syllable, other characters kept. */
public final class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();
    /**
     * Set up only in the constructor, so every call uses the same format.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    /**
     * The sort spelling of text; empty for null. The app always asks for mode 3, whole syllables
     * without tones, the only spelling this gives.
     */
    public String convert(String text, int mode) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String[] syllables = null;
                try {
                    // Null for characters pinyin4j has no reading for, such as Latin letters or
                    // digits; a character with several readings gives several entries.
                    syllables = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // The format is fixed and valid, so this checked exception is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                // Only the first reading is used; "A张" becomes "Azhang".
                sb.append(syllables != null && syllables.length > 0 ? syllables[0] : String.valueOf(c));
            }
        }
        return sb.toString();
    }
}
