/*
 * Holds one parameterized search as a plain HashMap keyed by the search table's column names; each
 * setter stores its argument under a fixed key, so the map can be read or sent without this class.
 */
package net.obj;

import java.util.HashMap;
import java.util.List;

/**
 * Una busqueda parametrizada: las mismas claves que las filas de la tabla de busquedas.
 */
public class InfoBusqParam extends HashMap {

	private static final long serialVersionUID = 1L;

	public void setIdBusquedaParam(String id) {
		put("DBP_ID", id);
	}

	public String getIdBusquedaParam() {
		return (String) get("DBP_ID");
	}

	public void setEstadoBusqueda(String estado) {
		put("DBP_EST_CON", estado);
	}

	public void setDescripcion(String descripcion) {
		put("DBP_DES_CON", descripcion);
	}

	public void setInfoCriterios(String criterios) {
		put("DBP_INF_CRI", criterios);
	}

	public void setNumMaxDemandantes(String max) {
		put("DBP_NUM_MAX_DEM", max);
	}

	public void setQueryBusqueda(String query) {
		put("DBP_QUERY", query);
	}

	public void setObjetoXml(Object xml) {
		put("DBP_OBJ_XML", xml);
	}

	/**
	 * The list reference is stored as given, under DESTINATARIOS rather than a DBP_ key.
	 */
	public void setDestinatariosBusqueda(List destinatarios) {
		put("DESTINATARIOS", destinatarios);
	}
}
