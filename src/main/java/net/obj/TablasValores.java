/*
 * Answers the InterfaceTV lookups from the session map: each call reads one of four nested maps,
 * and calls returning maps build a new LinkedHashMap, so callers may change results without
 * touching the session.
 */
package net.obj;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * Tablas de valores de la sesion, tal como las trae la respuesta de INICIO del servidor:
 * tablas (nombre -> codigo -> descripcion), relaciones ("A-B" -> hijo -> padre),
 * vistas (nombre -> filas) y parametros.
 */
public class TablasValores implements InterfaceTV, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map tablas;
	private final Map relaciones;
	private final Map vistas;
	private final Map parametros;

	/**
	 * Each of the four keys must be present; a missing one leaves its field null and the lookups
	 * using it throw NullPointerException.
	 */
	public TablasValores(Map sesion) {
		tablas = (Map) sesion.get("tablas");
		relaciones = (Map) sesion.get("relaciones");
		vistas = (Map) sesion.get("vistas");
		parametros = (Map) sesion.get("parametros");
	}

	public Map getTabla(String tabla) {
		Map t = (Map) tablas.get(tabla);
		return t == null ? new LinkedHashMap() : new LinkedHashMap(t);
	}

	public String getElemento(String tabla, String codigo, String defecto) {
		String des = (String) getTabla(tabla).get(codigo);
		return des == null ? defecto : des;
	}

	public Map getElementos(String relacion, String clavePadre, String campo) {
		Map hijos = new LinkedHashMap();
		Map rel = (Map) relaciones.get(relacion);
		if (rel == null || clavePadre == null) return hijos;
		// Primera tabla de la relacion: la de los hijos
		Map tabla = getTabla(relacion.substring(0, relacion.indexOf('-')));
		// Walks the child table, not rel, so its order is kept; e.g. "MUN-PRO" with clavePadre
		// "28" keeps MUN codes mapped to "28". A relacion without '-' throws in substring.
		for (Iterator it = tabla.keySet().iterator(); it.hasNext();) {
			Object codigo = it.next();
			if (clavePadre.equals(rel.get(codigo))) hijos.put(codigo, tabla.get(codigo));
		}
		return hijos;
	}

	public Map getElementos(String vista, String colValor, String colDesc, String condicion, String campo) {
		Map salida = new LinkedHashMap();
		List filas = (List) vistas.get(vista);
		if (filas == null) return salida;
		// With no condition or no '=' igual is -1 and every row passes; "EST=A" gives igual 3,
		// keeping rows whose EST equals "A".
		int igual = condicion == null ? -1 : condicion.indexOf('=');
		for (Iterator it = filas.iterator(); it.hasNext();) {
			Map fila = (Map) it.next();
			if (igual < 0 || condicion.substring(igual + 1).equals(fila.get(condicion.substring(0, igual)))) {
				// A repeated colValor overwrites the earlier entry.
				salida.put(fila.get(colValor), fila.get(colDesc));
			}
		}
		return salida;
	}

	public String getCodPadreElemento(String relacion, String codigo, String campo) {
		Map rel = (Map) relaciones.get(relacion);
		return rel == null ? null : (String) rel.get(codigo);
	}

	public String getValor(String parametro) {
		return (String) parametros.get(parametro);
	}
}
