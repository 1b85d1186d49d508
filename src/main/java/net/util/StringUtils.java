/*
 * Null-safe string equality: two nulls are equal, and null never equals a non-null value.
 */
package net.util;

public class StringUtils {

	public static boolean areStringsEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
