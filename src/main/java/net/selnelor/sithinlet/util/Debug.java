/*
 * Adds the caller's class name as a prefix to trace lines. Messages go through the inherited
 * mensaje(String), which prints only when the debug system property is true; errors print their
 * stack trace to standard error every time.
 */
package net.selnelor.sithinlet.util;

/**
 * Trazas de los clientes: mensajes cuando debug=true, errores siempre.
 */
public class Debug extends net.util.Debug {

	public static void mensaje(Object quien, String texto) {
		mensaje(nombre(quien) + "| " + texto);
	}

	public static void mensaje(Object quien, String texto, Object valor) {
		mensaje(nombre(quien) + "| " + texto + valor);
	}

	public static void mensaje(String texto, Object valor) {
		mensaje(texto + valor);
	}

	public static boolean isErrorEnabled() {
		return true;
	}

	public static void error(Exception e) {
		e.printStackTrace();
	}

	public static void error(Object quien, Exception e) {
		// print, not println, so the stack trace starts on the same line as the prefix.
		System.err.print(nombre(quien) + "| ");
		e.printStackTrace();
	}

	public static void error(Object quien, Exception e, String texto) {
		System.err.print(nombre(quien) + "| " + texto + ": ");
		e.printStackTrace();
	}

	private static String nombre(Object quien) {
		// A null caller gives an empty name, so the line starts with "| ".
		return quien == null ? "" : quien.getClass().getName();
	}
}
