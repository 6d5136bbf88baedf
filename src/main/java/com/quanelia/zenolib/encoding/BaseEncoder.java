/*
 * Declares an empty base class that ImageEncoder extends; it has no members.
 */
package com.quanelia.zenolib.encoding;

public class BaseEncoder {
 
}
