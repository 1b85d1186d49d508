package net.interfaces;

import java.util.Map;

/**
 * Tablas de valores de la sesion: descripciones de codigos, relaciones padre-hijo, vistas y
 * parametros. El argumento campo nombra el campo que pregunta y no cambia la respuesta.
 */
public interface InterfaceTV {

	/** Descripcion del codigo en la tabla, o defecto si no esta. */
	String getElemento(String tabla, String codigo, String defecto);

	/** Codigo -> descripcion de los elementos de la primera tabla de "A-B" cuyo padre en B es clavePadre. */
	Map getElementos(String relacion, String clavePadre, String campo);

	/** colValor -> colDesc de las filas de la vista que cumplen la condicion "COL=valor". */
	Map getElementos(String vista, String colValor, String colDesc, String condicion, String campo);

	/** Codigo padre de codigo en la relacion "A-B". */
	String getCodPadreElemento(String relacion, String codigo, String campo);

	String getValor(String parametro);

	/** Codigo -> descripcion de toda la tabla, en orden. */
	Map getTabla(String tabla);
}
