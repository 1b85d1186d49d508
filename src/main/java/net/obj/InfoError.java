package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.interfaces.InterfaceTV;

/**
 * Lista de codigos de error de un proceso. Los textos salen de la tabla ERRORES.
 */
public class InfoError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List errores = new ArrayList();
	// Las tablas no viajan: quien recibe el objeto usa las suyas
	private transient InterfaceTV tv;

	public InfoError(InterfaceTV tv) {
		this.tv = tv;
	}

	public void addError(String codigo) {
		errores.add(codigo);
	}

	public boolean hayErrores() {
		return !errores.isEmpty();
	}

	public List getErrores() {
		return errores;
	}

	/** Textos de los errores; sin tablas, el propio codigo. */
	public List getTextos() {
		List textos = new ArrayList();
		for (int i = 0; i < errores.size(); i++) {
			String codigo = (String) errores.get(i);
			textos.add(tv == null ? codigo : tv.getElemento("ERRORES", codigo, codigo));
		}
		return textos;
	}
}
