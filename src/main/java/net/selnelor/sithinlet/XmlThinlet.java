package net.selnelor.sithinlet;

/**
 * XML de un elemento de arbol, listo para SiThinlet.addToThinlet. Los textos van escapados.
 */
public class XmlThinlet {

	/** Nodo del arbol de la busqueda. */
	public static String getXmlNodeTree2(String nombre, String texto) {
		return nodo(nombre, texto, true);
	}

	/** Nodo del arbol de detalle de la busqueda. */
	public static String getXmlNodeTree(String nombre, String texto) {
		return nodo(nombre, texto, true);
	}

	/** Carpeta del arbol de filtros. */
	public static String getXmlNodeT3(String nombre, String texto) {
		return nodo(nombre, texto, false);
	}

	/** Filtro (hoja) del arbol de filtros. */
	public static String getXmlNodeFiltro(String nombre, String texto) {
		return nodo(nombre, texto, false);
	}

	private static String nodo(String nombre, String texto, boolean expandido) {
		return "<node name=\"" + escapar(nombre) + "\" text=\"" + escapar(texto) + "\" expanded=\""
				+ expandido + "\"/>";
	}

	/** Escapa el texto de un atributo; lo que no es ASCII va como referencia numerica. */
	public static String escapar(String texto) {
		if (texto == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c > 126 || c < 32) sb.append("&#").append((int) c).append(';');
			else sb.append(c);
		}
		return sb.toString();
	}
}
