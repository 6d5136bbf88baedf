/*
 * Holds three fixed int constants under drawable-style names, as plain literals.
 */
package com.velbetor.youshi.lib;

public final class DrawableIds {
	public static final int youshi_guanbi = 2130837771;
	public static final int youshi_queren = 2130837772;
	public static final int rotation = 2130837736;
}
