/*
 * Declares two callbacks: one receiving a c value, one receiving a reason string.
 */
package com.kbeanie.imagechooser.a;

public interface f {

	public void a(c chosen);

	public void c(String reason);
}
