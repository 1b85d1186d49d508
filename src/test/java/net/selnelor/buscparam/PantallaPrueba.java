package net.selnelor.buscparam;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

import net.selnelor.sithinlet.SiThinlet;
import servidor.ServidorStub;

/**
 * Base de las pruebas: un servidor sustituto nuevo por prueba, en un puerto libre de 127.0.0.1,
 * y las pantallas iniciadas contra el como las inicia el lanzador.
 */
public abstract class PantallaPrueba {

	protected ServidorStub servidor;

	@Before
	public void arrancarServidor() throws Exception {
		servidor = new ServidorStub(0);
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	/** Prepara datos en la base del servidor sustituto. */
	protected void sql(String sentencia, Object... valores) throws Exception {
		try (PreparedStatement ps = servidor.getBusquedas().getConexion().prepareStatement(sentencia)) {
			for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
			ps.execute();
		}
	}

	/** La primera columna de las filas de la consulta, separadas por espacios. */
	protected String consulta(String sentencia, Object... valores) throws Exception {
		try (PreparedStatement ps = servidor.getBusquedas().getConexion().prepareStatement(sentencia)) {
			for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
			ResultSet rs = ps.executeQuery();
			StringBuilder salida = new StringBuilder();
			while (rs.next()) salida.append(salida.length() == 0 ? "" : " ").append(rs.getString(1));
			return salida.toString();
		}
	}

	protected URL url() throws Exception {
		return new URL("http://127.0.0.1:" + servidor.getPuerto() + "/");
	}

	protected <T extends SiThinlet> T abrir(Class<T> clase, String usuario) throws Exception {
		T pantalla = clase.getDeclaredConstructor().newInstance();
		pantalla.setCodeBase(url());
		pantalla.setUsuario(usuario);
		pantalla.init();
		return pantalla;
	}

	/** Texto del ultimo mensaje, confirmacion o lista de errores abierto. */
	protected static String mensaje(SiThinlet p) {
		return p.getString(p.find("txt_mensaje"), "text");
	}

	protected static String texto(SiThinlet p, Object componente) {
		return p.getString(componente, "text");
	}

	/** Ejecuta la accion del componente, como al pulsarlo. */
	protected static void pulsar(SiThinlet p, String componente) {
		assertTrue(componente, p.invoke(p.find(componente), null, "action"));
	}

	/** Entra en el campo y sale de el hacia otro componente, como con el tabulador. */
	protected static void salir(SiThinlet p, String campo, String hacia) {
		assertTrue(campo, p.requestFocus(p.find(campo)));
		assertTrue(hacia, p.requestFocus(p.find(hacia)));
	}

	protected static boolean activo(SiThinlet p, String componente) {
		return p.getBoolean(p.find(componente), "enabled");
	}

	/** Elige un elemento de un arbol, con sus carpetas abiertas, como lo haria el usuario. */
	protected static void seleccionar(SiThinlet p, String arbol, String nombre) {
		p.deSeleccionarComponente(arbol);
		Object item = p.getObjectByName(p.find(arbol), nombre);
		p.setBoolean(item, "selected", true);
		for (Object c = p.getParent(item); !"tree".equals(SiThinlet.getClass(c)); c = p.getParent(c)) {
			p.setBoolean(c, "expanded", true);
		}
		p.invoke(p.find(arbol), null, "action");
	}

	/** Elige las filas de la tabla cuyo valor en clave esta entre los dados. */
	protected static void seleccionarFilas(SiThinlet p, String tabla, String clave, String... valores) {
		Object t = p.find(tabla);
		for (int i = 0; i < p.getCount(t); i++) {
			Object fila = p.getItem(t, i);
			p.setBoolean(fila, "selected", Arrays.asList(valores).contains(((Map) p.getObject(fila)).get(clave)));
		}
		p.invoke(t, null, "action");
	}

	/** DBP_ID de las filas de la tabla de busquedas, en su orden. */
	protected static List ids(SiThinlet p) {
		List ids = new ArrayList();
		for (Object fila : p.recuperaTabla("AGR_BUSC_PARA")) ids.add(((Map) fila).get("DBP_ID"));
		return ids;
	}

	/** Textos del arbol en preorden, con un espacio de sangria por nivel. */
	protected static List<String> arbol(SiThinlet p, String nombre) {
		List<String> textos = new ArrayList<>();
		Object raiz = p.find(nombre);
		for (Object item : p.getAllItems(raiz)) {
			String sangria = "";
			for (Object c = p.getParent(item); c != raiz; c = p.getParent(c)) sangria += " ";
			textos.add(sangria + p.getString(item, "text"));
		}
		return textos;
	}
}
