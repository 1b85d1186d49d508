/*
 * Serializable envelope for a request and its answer: the caller sets module, process, user and
 * key and appends data in order, the server replies with the same type, and callers check its
 * InfoError before reading data by position.
 */
package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.interfaces.InterfaceTV;

/**
 * Peticion al servidor y su respuesta: modulo, proceso, usuario, clave, los datos y los errores
 * del proceso.
 */
public class InfoProceso implements Serializable {

	private static final long serialVersionUID = 1L;

	private String modulo;
	private String proceso;
	private String usuario;
	private String clave;
	private final List datos = new ArrayList();
	private final InfoError errores;

	/**
	 * Each instance owns one InfoError built on tv; with tv null, error texts fall back to the
	 * codes.
	 */
	public InfoProceso(InterfaceTV tv) {
		errores = new InfoError(tv);
	}

	public InfoProceso(String modulo, String proceso, String usuario, String clave, InterfaceTV tv) {
		this(tv);
		this.modulo = modulo;
		this.proceso = proceso;
		this.usuario = usuario;
		this.clave = clave;
	}

	public void addDatos(Object dato) {
		datos.add(dato);
	}

	/**
	 * Positions follow addDatos order, e.g. parameters then data land at 0 and 1; a bad index
	 * throws IndexOutOfBoundsException.
	 */
	public Object getDatos(int i) {
		return datos.get(i);
	}

	public List getDatos() {
		return datos;
	}

	public InfoError getMapaMsgAdvertencias() {
		return errores;
	}

	public String getModulo() {
		return modulo;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public String getProceso() {
		return proceso;
	}

	public void setProceso(String proceso) {
		this.proceso = proceso;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getClave() {
		return clave;
	}

	public String toString() {
		return modulo + "." + proceso + "[" + clave + "] " + datos;
	}
}
