package net.util;

/**
 * Trazas a la salida de error cuando la propiedad de sistema debug vale true.
 */
public class Debug {

	public static boolean isMensajeEnabled() {
		return Boolean.getBoolean("debug");
	}

	public static void mensaje(String texto) {
		if (isMensajeEnabled()) System.err.println(texto);
	}
}
