/*
 * Checked exception that Fecha throws when date text is null or malformed.
 */
package net.intermediacion.clases.fecha;

public class FechaException extends Exception {

	private static final long serialVersionUID = 1L;

	public FechaException(String mensaje) {
		super(mensaje);
	}
}
