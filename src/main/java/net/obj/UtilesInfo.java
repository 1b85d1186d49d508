/*
 * Filters row maps by exact value under a key, keeping order; a null list or null valor yields an
 * empty list, never null.
 */
package net.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UtilesInfo {

	/** Las filas cuyo valor en clave es valor. */
	public static List buscaRegistros(List filas, String clave, String valor) {
		List encontradas = new ArrayList();
		for (int i = 0; filas != null && i < filas.size(); i++) {
			Map fila = (Map) filas.get(i);
			if (valor != null && valor.equals(fila.get(clave))) encontradas.add(fila);
		}
		return encontradas;
	}
}
