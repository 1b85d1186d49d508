package net.selnelor.buscparam;

import java.net.URL;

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
}
