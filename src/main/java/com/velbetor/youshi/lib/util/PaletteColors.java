/*
 * An immutable value object that carries five colour ints. All are set once in the constructor and
 * read directly as public final fields.
 */
package com.velbetor.youshi.lib.util;

/** Colours picked from a picture: a dark background, an accent, body text, title text, icons. */
public class PaletteColors {
    public final int backgroundColor;
    public final int accentColor;
    public final int creatorColor;
    public final int titleColor;
    public final int iconColor;

    public PaletteColors(int backgroundColor, int accentColor, int creatorColor, int titleColor, int iconColor) {
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        this.creatorColor = creatorColor;
        this.titleColor = titleColor;
        this.iconColor = iconColor;
    }
}
