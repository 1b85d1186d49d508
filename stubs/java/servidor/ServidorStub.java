/*
 * SUSTITUTO del servidor de la aplicacion (no es el servidor real): un servidor HTTP pequenyo
 * en 127.0.0.1 con los servlets Intermediacion e Informes, que reciben y devuelven InfoProceso
 * serializados. Sus datos salen de stubs/datos (propiedad stubs.datos).
 */
package servidor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.obj.InfoProceso;

/**
 * SUSTITUTO del servidor de la aplicacion: sesion, tablas de valores, catalogo de filtros y
 * traspasos a otros clientes; las busquedas las lleva Busquedas y los informes Informes.
 */
public class ServidorStub {

	private final File datos;
	private final HttpServer http;
	private final Busquedas busquedas;
	private final Informes informes;
	private final Properties usuarios;
	private final Properties accesos;

	public static void main(String[] args) throws Exception {
		ServidorStub s = new ServidorStub(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.err.println("Servidor sustituto en http://127.0.0.1:" + s.getPuerto() + "/ con datos de " + s.datos);
	}

	/** Arranca en ese puerto (0 = uno libre), con una base de datos en memoria nueva. */
	public ServidorStub(int puerto) throws Exception {
		datos = new File(System.getProperty("stubs.datos", "stubs/datos"));
		usuarios = leerPropiedades("usuarios.properties");
		accesos = leerPropiedades("accesos.properties");
		busquedas = new Busquedas(datos);
		informes = new Informes(datos);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/Intermediacion", this::atender);
		http.createContext("/Informes", this::atender);
		http.start();
	}

	public int getPuerto() {
		return http.getAddress().getPort();
	}

	public Busquedas getBusquedas() {
		return busquedas;
	}

	public void parar() {
		http.stop(0);
		busquedas.cerrar();
	}

	private Properties leerPropiedades(String nombre) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(datos, nombre))) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	private void atender(HttpExchange ex) throws IOException {
		InfoProceso respuesta;
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
			InfoProceso peticion = (InfoProceso) in.readObject();
			respuesta = new InfoProceso(null);
			try {
				if (ex.getHttpContext().getPath().equals("/Informes")) {
					respuesta.addDatos(informes.pdf(peticion.getClave(), (List) peticion.getDatos(1)));
				} else {
					procesar(peticion, respuesta);
				}
			} catch (Exception e) {
				e.printStackTrace();
				respuesta.getMapaMsgAdvertencias().addError("ERBPA0004");
			}
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		ex.sendResponseHeaders(200, 0);
		try (OutputStream out = ex.getResponseBody(); ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject(respuesta);
		}
	}

	/** Reparte la peticion por proceso y clave; los procesos _TUT son como sus gemelos. */
	private void procesar(InfoProceso p, InfoProceso r) throws Exception {
		String proceso = p.getProceso().replaceFirst("_TUT$", "");
		boolean tutor = p.getProceso().endsWith("_TUT");
		Object dato = p.getDatos().isEmpty() ? null : p.getDatos(0);
		String usuario = p.getUsuario();
		if (proceso.equals("INICIO")) {
			inicio((String) dato, r);
		} else if (proceso.equals("ABRIR_CLIENTE")) {
			busquedas.traspaso(p.getModulo(), p.getClave(), (InfoProceso) dato, usuario);
		} else if (proceso.equals("VER_BUSC_PARAM")) {
			Map m = dato instanceof Map ? (Map) dato : null;
			String clave = p.getClave();
			if (clave.equals("VER_LISTA_DIRECTORIOSFIC")) r.addDatos(listarCatalogo((String) m.get("nombre")));
			else if (clave.equals("OBTENER_DLG")) r.addDatos(dialogo((String) m.get("ruta")));
			else if (clave.equals("GET_BUSC")) busquedas.listar(m, r);
			else if (clave.equals("GET_RES_BUSC")) r.addDatos(busquedas.resultados(m, tutorDe(usuario), entidadDe(usuario)));
			else if (clave.equals("SELECCIONAR_RES_BUSQ")) busquedas.seleccionar(m);
			else if (clave.equals("EXPORTA_RECERCA")) r.addDatos(Arrays.asList(Arrays.asList(informes.almacen("buscparam/listadoBusqueda", (List) dato))));
			else r.getMapaMsgAdvertencias().addError("ERBPA0003");
		} else if (dato instanceof Map) {
			busquedas.cambiar(proceso, tutor, (Map) dato, usuario, r);
		} else {
			r.getMapaMsgAdvertencias().addError("ERBPA0003");
		}
	}

	private String entidadDe(String usuario) {
		return usuarios.getProperty(usuario, ";").split(";", -1)[0];
	}

	private String tutorDe(String usuario) {
		return usuarios.getProperty(usuario, ";").split(";", -1)[1];
	}

	// ******************** SESION ********************

	private void inicio(String usuario, InfoProceso r) throws IOException {
		if (usuario == null || !usuarios.containsKey(usuario)) {
			r.getMapaMsgAdvertencias().addError("ERSEG0001");
			return;
		}
		Map tablas = new LinkedHashMap(), relaciones = new HashMap(), vistas = new HashMap();
		for (String linea : Files.readAllLines(new File(datos, "tablas.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] c = linea.split("\\|", -1);
			if (c.length < 3 || linea.startsWith("#")) continue;
			if (c[0].equals("T")) hijo(tablas, c[1]).put(c[2], c[3]);
			else if (c[0].equals("R")) hijo(relaciones, c[1]).put(c[2], c[3]);
			else if (c[0].equals("V")) {
				Map fila = new HashMap();
				for (String par : c[2].split(";")) fila.put(par.substring(0, par.indexOf('=')), par.substring(par.indexOf('=') + 1));
				if (!vistas.containsKey(c[1])) vistas.put(c[1], new ArrayList());
				((List) vistas.get(c[1])).add(fila);
			}
		}
		Map sesion = new HashMap();
		sesion.put("fecha", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		sesion.put("tablas", tablas);
		sesion.put("relaciones", relaciones);
		sesion.put("vistas", vistas);
		sesion.put("parametros", new HashMap(leerPropiedades("parametros.properties")));
		sesion.put("accesos", new ArrayList(Arrays.asList(accesos.getProperty(usuario, "").split("\\s*,\\s*"))));
		sesion.put("entidad", entidadDe(usuario));
		r.addDatos(sesion);
	}

	private static Map hijo(Map padre, String clave) {
		if (!padre.containsKey(clave)) padre.put(clave, new LinkedHashMap());
		return (Map) padre.get(clave);
	}

	// ******************** CATALOGO DE FILTROS ********************

	/** Carpeta del catalogo: solo bajo filtros o filtros_tutor. */
	private File carpeta(String ruta) throws IOException {
		File f = new File(datos, ruta).getCanonicalFile();
		String base = datos.getCanonicalPath() + File.separator;
		if (!(f.getPath() + File.separator).startsWith(base + "filtros")) throw new IOException("Ruta no valida: " + ruta);
		return f;
	}

	/** Subcarpetas y filtros de una carpeta; cada filtro con su nombre, descripcion, ruta y etiquetas CAM_. */
	private Map listarCatalogo(String nombre) throws IOException {
		File dir = carpeta(nombre);
		List directorios = new ArrayList(), ficheros = new ArrayList();
		File[] hijos = dir.listFiles();
		Arrays.sort(hijos);
		for (File f : hijos) {
			if (f.isDirectory()) {
				directorios.add(f.getName());
			} else if (f.getName().endsWith(".properties")) {
				String base = f.getName().substring(0, f.getName().length() - ".properties".length());
				Properties p = Busquedas.leer(f);
				Map filtro = new HashMap();
				filtro.put("NOM_FILTRO", base);
				filtro.put("DES_FILTRO", p.getProperty("DES_FILTRO", base));
				filtro.put("RUT_FILTRO_SRV", nombre + "/" + base);
				for (Iterator it = p.stringPropertyNames().iterator(); it.hasNext();) {
					String k = (String) it.next();
					if (k.startsWith("CAM_")) filtro.put(k, p.getProperty(k));
				}
				ficheros.add(filtro);
			}
		}
		Map m = new HashMap();
		m.put("directorios", directorios);
		m.put("ficheros", ficheros);
		return m;
	}

	/** XML del dialogo del filtro y sus etiquetas (sin las condiciones SQL). */
	private Map dialogo(String ruta) throws IOException {
		File base = carpeta(ruta);
		Properties etiquetas = new Properties();
		Properties p = Busquedas.leer(new File(base.getPath() + ".properties"));
		for (String k : p.stringPropertyNames()) {
			if (!k.startsWith("sql")) etiquetas.setProperty(k, p.getProperty(k));
		}
		Map m = new HashMap();
		m.put("xml", new String(Files.readAllBytes(new File(base.getPath() + ".xml").toPath()), StandardCharsets.ISO_8859_1));
		m.put("proper", etiquetas);
		return m;
	}
}
