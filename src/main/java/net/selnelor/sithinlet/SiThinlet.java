package net.selnelor.sithinlet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.obj.TablasValores;
import net.selnelor.sithinlet.util.Debug;
import thinlet.Thinlet;

/**
 * Marco de las pantallas: carga las pantallas y dialogos descritos en XML con sus etiquetas,
 * habla con el servlet Intermediacion del servidor y da acceso por nombre a los campos
 * (los de datos empiezan por CAM_), combos, tablas y arboles. Todo metodo que recibe un
 * componente admite tambien su nombre.
 */
public class SiThinlet extends Thinlet {

	private static final long serialVersionUID = 1L;

	/** Dialogos y textos propios del marco. */
	private static final String RUTA_MARCO = "sithinlet/sithinlet";
	private static final int FILAS_PAGINA = 10;
	// Propiedades internas de los componentes
	private static final String OBJETO = "sithinlet.objeto";
	private static final String LISTA = "sithinlet.lista";
	private static final String PAGINA = "sithinlet.pagina";
	private static final String PAGINADOR = "sithinlet.paginador";

	public Map misDelegados;
	public Map misPaneles;
	public Map misDialogos;
	public int inicioCorrecto = 1;
	public String fechaServidor;
	public String moduloActual = "DEM";

	private URL codeBase;
	private String usuario;
	private TablasValores tablasValores;
	private List accesos = new ArrayList();
	private InfoError errores = new InfoError(null);
	private String mensajeCompleto = "";
	/** Ultimo valor leido de cada campo, para valorAnterior. */
	private final Map ultimosValores = new HashMap();
	private String valorAnterior;
	/** Etiquetas por pantalla o dialogo, y XML de los dialogos que manda el servidor. */
	private final Map etiquetas = new HashMap();
	private final Map xmlDialogos = new HashMap();

	// ************************ INICIO ************************

	/**
	 * Pide la sesion al servidor con el usuario dado. Con exito deja inicioCorrecto a 0; si no,
	 * a 1 y dice por que.
	 */
	public void init() {
		inicioCorrecto = 1;
		try {
			InfoProceso peticion = new InfoProceso("SEG", "INICIO", usuario, "", null);
			peticion.addDatos(usuario);
			InfoProceso respuesta = (InfoProceso) procesarPeticion(peticion, "Intermediacion");
			if (respuesta.getMapaMsgAdvertencias().hayErrores()) {
				verMsjEmergente(textoMarco("MSJ_INICIO_RECHAZADO", usuario,
						respuesta.getMapaMsgAdvertencias().getErrores()));
				return;
			}
			Map sesion = (Map) respuesta.getDatos(0);
			tablasValores = new TablasValores(sesion);
			errores = new InfoError(tablasValores);
			fechaServidor = (String) sesion.get("fecha");
			accesos = (List) sesion.get("accesos");
			inicioCorrecto = 0;
		} catch (Exception e) {
			Debug.error(this, e);
			verMsjEmergente(textoMarco("MSJ_SIN_SERVIDOR", String.valueOf(codeBase), e.toString()));
		}
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public void setCodeBase(URL codeBase) {
		this.codeBase = codeBase;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public InterfaceTV getTablasValores() {
		return tablasValores;
	}

	/** Carga la pantalla registrada con ese nombre como contenido. */
	public void formatearPantalla(String nombre) {
		Object panel = cargarLayout((String) misPaneles.get(nombre), nombre);
		add(panel);
	}

	// ************************ SERVIDOR ************************

	/** Envia el objeto serializado al servlet del servidor y devuelve su respuesta. */
	public Object procesarPeticion(Object peticion, String servlet) throws Exception {
		if (peticion instanceof InfoProceso) ((InfoProceso) peticion).setUsuario(usuario);
		return enviar(new URL(getCodeBase(), servlet), peticion);
	}

	/** POST del objeto serializado a la direccion; devuelve el objeto de la respuesta. */
	public static Object enviar(URL destino, Object peticion) throws Exception {
		HttpURLConnection con = (HttpURLConnection) destino.openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		ObjectOutputStream salida = new ObjectOutputStream(con.getOutputStream());
		salida.writeObject(peticion);
		salida.close();
		InputStream entrada = con.getInputStream();
		try {
			return new ObjectInputStream(entrada).readObject();
		} finally {
			entrada.close();
		}
	}

	// ************************ LAYOUTS Y DIALOGOS ************************

	/** Lee ruta.xml del classpath con las etiquetas de ruta.properties, guardadas bajo nombre. */
	private Object cargarLayout(String ruta, String nombre) {
		try {
			InputStream xml = SiThinlet.class.getResourceAsStream("/" + ruta + ".xml");
			if (xml == null) throw new IllegalArgumentException("No existe el layout " + ruta);
			return parsear(xml, etiquetasDe(ruta, nombre));
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("Layout " + ruta, e);
		}
	}

	/** Etiquetas guardadas bajo nombre; la primera vez se leen de ruta.properties. */
	private Properties etiquetasDe(String ruta, String nombre) throws java.io.IOException {
		Properties p = (Properties) etiquetas.get(nombre);
		if (p != null) return p;
		p = new Properties();
		InputStream in = SiThinlet.class.getResourceAsStream("/" + ruta + ".properties");
		if (in != null) {
			try {
				p.load(in);
			} finally {
				in.close();
			}
		}
		etiquetas.put(nombre, p);
		return p;
	}

	/** Parsea un layout con la pantalla como manejadora; los textos i18n.X salen de las etiquetas. */
	private Object parsear(InputStream xml, final Properties p) throws java.io.IOException {
		setResourceBundle(new ResourceBundle() {
			protected Object handleGetObject(String clave) {
				return p.getProperty(clave, clave);
			}

			public Enumeration getKeys() {
				return p.keys();
			}
		});
		Object raiz = parse(xml, this);
		rellenaCombos(raiz);
		return raiz;
	}

	public Object abrirDialogo(String nombre) {
		Object dialogo;
		try {
			if (xmlDialogos.containsKey(nombre)) {
				dialogo = parsear(new ByteArrayInputStream(((String) xmlDialogos.get(nombre)).getBytes("ISO-8859-1")),
						(Properties) etiquetas.get(nombre));
			} else {
				dialogo = cargarLayout((String) misDialogos.get(nombre), nombre);
			}
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("Dialogo " + nombre, e);
		}
		add(dialogo);
		return dialogo;
	}

	/** Dialogo propio del marco, con los textos del marco. */
	private Object abrirDialogoMarco(String nombre) {
		try {
			Object dialogo = parsear(SiThinlet.class.getResourceAsStream("/sithinlet/" + nombre + ".xml"), etiquetasMarco());
			add(dialogo);
			return dialogo;
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException("Dialogo " + nombre, e);
		}
	}

	private Properties etiquetasMarco() {
		try {
			return etiquetasDe(RUTA_MARCO, RUTA_MARCO);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(RUTA_MARCO, e);
		}
	}

	public void cerrarDialogo(Object dialogo) {
		Object d = comp(dialogo);
		if (d != null && getParent(d) != null) remove(d);
	}

	/** Registra un dialogo que manda el servidor. */
	public void setDialogo(String nombre, String xml, Properties etiquetasDialogo) {
		xmlDialogos.put(nombre, xml);
		etiquetas.put(nombre, etiquetasDialogo == null ? new Properties() : etiquetasDialogo);
		misDialogos.put(nombre, nombre);
	}

	public String getEtiquetaPanel(String panel, String clave) {
		return etiqueta(panel, misPaneles, clave);
	}

	public String getEtiquetaDialogo(String dialogo, String clave) {
		return etiqueta(dialogo, misDialogos, clave);
	}

	private String etiqueta(String nombre, Map rutas, String clave) {
		String ruta = rutas == null ? null : (String) rutas.get(nombre);
		Properties p = (Properties) etiquetas.get(nombre);
		try {
			if (ruta != null) p = etiquetasDe(ruta, nombre);
		} catch (java.io.IOException e) {
			Debug.error(this, e);
		}
		return p == null ? null : p.getProperty(clave);
	}

	private String textoMarco(String clave, Object... args) {
		String texto = etiquetasMarco().getProperty(clave);
		return MessageFormat.format(texto == null ? clave : texto, args);
	}

	// ************************ MENSAJES ************************

	public void verMsjEmergente(String texto) {
		Object dialogo = abrirDialogoMarco("dlg_mensaje");
		setString(find(dialogo, "txt_mensaje"), "text", texto == null ? "" : texto);
	}

	public void verPopUpConfirmacion(String texto, String metodoSi) {
		verPopUpConfirmacion(texto, metodoSi, null);
	}

	/** Si y No llaman, sin argumentos, al metodo de la pantalla de ese nombre. */
	public void verPopUpConfirmacion(String texto, String metodoSi, String metodoNo) {
		Object dialogo = abrirDialogoMarco("dlg_confirmacion");
		setString(find(dialogo, "txt_mensaje"), "text", texto == null ? "" : texto);
		putProperty(find(dialogo, "btn_si"), "metodo", metodoSi);
		putProperty(find(dialogo, "btn_no"), "metodo", metodoNo);
	}

	/** Accion de Si y No de la confirmacion. */
	public void confirmar(Object boton) throws Exception {
		String metodo = (String) getProperty(boton, "metodo");
		cerrarDialogo(dialogoDe(boton));
		if (metodo != null) {
			Method m = getClass().getMethod(metodo);
			m.invoke(this);
		}
	}

	public boolean verBotonErrores(String boton, Object info) {
		return verBotonErrores(boton, info, false);
	}

	/**
	 * info es un InfoError o un InfoProceso; un InfoProceso nulo es una peticion fallida. Si hay
	 * errores los guarda y activa el boton de errores; si no, lo desactiva.
	 */
	public boolean verBotonErrores(String boton, Object info, boolean acumular) {
		if (!acumular) errores = new InfoError(tablasValores);
		if (info == null) {
			errores.addError("ERCOM0001");
		} else {
			InfoError nuevos = info instanceof InfoProceso ? ((InfoProceso) info).getMapaMsgAdvertencias() : (InfoError) info;
			for (Iterator it = nuevos.getErrores().iterator(); it.hasNext();) {
				errores.addError((String) it.next());
			}
		}
		String nombre = boton == null ? "bt_error" : boton;
		if (errores.hayErrores()) activar(nombre);
		else desactivar(nombre);
		return errores.hayErrores();
	}

	public void verMsjError() {
		Object dialogo = abrirDialogoMarco("dlg_errores");
		StringBuilder sb = new StringBuilder();
		for (Iterator it = errores.getTextos().iterator(); it.hasNext();) {
			sb.append(it.next()).append('\n');
		}
		setString(find(dialogo, "txt_mensaje"), "text", sb.toString().trim());
	}

	// ************************ COMPONENTES ************************

	/** El componente, o el de ese nombre (antes en los dialogos abiertos). */
	private Object comp(Object o) {
		return o instanceof String ? find((String) o) : o;
	}

	/** Atributos que Thinlet no conoce se guardan como propiedades del componente. */
	public String getString(Object componente, String clave) {
		if (componente == null) return null;
		try {
			return super.getString(componente, clave);
		} catch (IllegalArgumentException e) {
			Object valor = getProperty(componente, clave);
			return valor == null ? null : valor.toString();
		}
	}

	public void setString(Object componente, String clave, String valor) {
		try {
			super.setString(componente, clave, valor);
		} catch (IllegalArgumentException e) {
			putProperty(componente, clave, valor);
		}
	}

	private boolean esContenedor(Object c) {
		String clase = getClass(c);
		return "panel".equals(clase) || "dialog".equals(clase) || "tabbedpane".equals(clase) || "tab".equals(clase)
				|| "splitpane".equals(clase) || "desktop".equals(clase);
	}

	/** Componentes dentro de raiz, en preorden, sin entrar en los elementos de listas. */
	private List componentes(Object raiz) {
		List lista = new ArrayList();
		lista.add(raiz);
		if (esContenedor(raiz)) {
			for (int i = 0; i < getCount(raiz); i++) lista.addAll(componentes(getItem(raiz, i)));
		}
		return lista;
	}

	/** Campos de datos (CAM_) de un componente: el mismo o los de dentro. */
	private List camposDatos(Object o) {
		List campos = new ArrayList();
		Object c = comp(o);
		if (c == null) return campos;
		for (Iterator it = componentes(c).iterator(); it.hasNext();) {
			Object campo = it.next();
			String nombre = getString(campo, "name");
			if (nombre != null && nombre.startsWith("CAM_")) campos.add(campo);
		}
		return campos;
	}

	private Object dialogoDe(Object c) {
		Object d = c;
		while (d != null && !"dialog".equals(getClass(d))) d = getParent(d);
		return d;
	}

	/** Pone un atributo booleano a un componente y a lo que tiene dentro, si lo admite. */
	private void ponerBoolean(Object o, String atributo, boolean valor) {
		Object c = comp(o);
		if (c == null) return;
		for (Iterator it = componentes(c).iterator(); it.hasNext();) {
			try {
				setBoolean(it.next(), atributo, valor);
			} catch (IllegalArgumentException e) {
				// el componente no tiene ese atributo
			}
		}
	}

	public void activar(Object o) {
		ponerBoolean(o, "enabled", true);
	}

	public void desactivar(Object o) {
		ponerBoolean(o, "enabled", false);
	}

	public void desactivarLimpiar(Object o) {
		desactivar(o);
		limpiar(o);
	}

	public void activarObligar(Object o) {
		activar(o);
		obligar(o);
	}

	public void obligar(Object o) {
		if (comp(o) != null) putProperty(comp(o), "obligatorio", "true");
	}

	public void opcional(Object o) {
		if (comp(o) != null) putProperty(comp(o), "obligatorio", "false");
	}

	public void editar(Object o) {
		ponerBoolean(o, "editable", true);
	}

	public void noEditar(Object o) {
		ponerBoolean(o, "editable", false);
	}

	public void ocultarComp(Object o) {
		if (comp(o) != null) setBoolean(comp(o), "visible", false);
	}

	public void mostrarComp(Object o) {
		if (comp(o) != null) setBoolean(comp(o), "visible", true);
	}

	public void irA(Object o) {
		if (comp(o) != null) requestFocus(comp(o));
	}

	/** Selecciona la pestanya que contiene el componente. */
	public void iraComponente(Object o) {
		Object c = comp(o);
		while (c != null && getParent(c) != null) {
			Object padre = getParent(c);
			if ("tab".equals(getClass(c)) && "tabbedpane".equals(getClass(padre))) {
				setInteger(padre, "selected", getItemIndex(padre, c));
			}
			c = padre;
		}
	}

	public void irTabSiguiente(Object pestanyas) {
		moverTab(pestanyas, 1);
	}

	public void irTabAnterior(Object pestanyas) {
		moverTab(pestanyas, -1);
	}

	private void moverTab(Object pestanyas, int paso) {
		Object tp = comp(pestanyas);
		int sel = getInteger(tp, "selected") + paso;
		if (sel >= 0 && sel < getCount(tp)) setInteger(tp, "selected", sel);
	}

	// ************************ VALORES DE LOS CAMPOS ************************

	/** Texto del campo; null si esta vacio. */
	public String valorInput(Object campo) {
		Object c = comp(campo);
		if (c == null) return null;
		String texto = getString(c, "text");
		return texto == null || texto.length() == 0 ? null : texto;
	}

	public void rellenaInput(Object campo, String texto) {
		Object c = comp(campo);
		if (c != null) setString(c, "text", texto == null ? "" : texto);
	}

	/** Valor de un campo de datos: codigo de un combo, true/false de un check, si no el texto. */
	private String valor(Object c) {
		String clase = getClass(c);
		if ("combobox".equals(clase)) return getElementoSeleccionadoCombo(c);
		if ("checkbox".equals(clase)) return String.valueOf(getBoolean(c, "selected"));
		return valorInput(c);
	}

	/** Valor del campo (null si vacio); lo recuerda para valorAnterior. */
	public Object recupera(Object campo) {
		Object c = comp(campo);
		if (c == null) return null;
		String valor = valor(c);
		valorAnterior = (String) ultimosValores.get(getString(c, "name"));
		ultimosValores.put(getString(c, "name"), valor);
		return valor;
	}

	/** Lo que tenia el campo leido por ultima vez con recupera en la lectura anterior. */
	public String valorAnterior() {
		return valorAnterior;
	}

	public void rellena(Object campo, Object valor) {
		Object c = comp(campo);
		if (c == null) return;
		String clase = getClass(c);
		if ("combobox".equals(clase)) seleccionarCombo(c, (String) valor);
		else if ("checkbox".equals(clase)) setBoolean(c, "selected", "true".equals(valor));
		else rellenaInput(c, (String) valor);
	}

	/** Por nombre: pasa por limpiar(Object) con el componente, que las pantallas redefinen. */
	public void limpiar(String nombre) {
		limpiar(find(nombre));
	}

	/** Vacia el campo, o todos los campos de datos del contenedor. */
	public void limpiar(Object o) {
		Object c = comp(o);
		if (c == null) return;
		List campos = esContenedor(c) ? camposDatos(c) : Collections.singletonList(c);
		for (Iterator it = campos.iterator(); it.hasNext();) {
			Object campo = it.next();
			if ("list".equals(getClass(campo))) deSeleccionarComponente(campo);
			else rellena(campo, null);
		}
	}

	public boolean estaInformado(Object campo) {
		Object c = comp(campo);
		if (c == null) return false;
		String v = valor(c);
		return v != null && !"false".equals(v);
	}

	public String recuperaCheck(Object check) {
		Object c = comp(check);
		return c == null ? null : String.valueOf(getBoolean(c, "selected"));
	}

	public boolean activadoCheck(Object check) {
		return "true".equals(recuperaCheck(check));
	}

	/** Texto de un combo, descripcion de un campo codificado, o el texto. */
	public String getDescripcion(Object campo) {
		Object c = comp(campo);
		if (c == null) return null;
		if ("combobox".equals(getClass(c))) return getString(c, "text");
		String valor = valorInput(c);
		String od = getString(c, "origendato");
		if (valor != null && od != null && od.length() > 0) return tablasValores.getElemento(od, valor, valor);
		return valor;
	}

	/** Busca el componente en el dialogo dado ("" = en toda la pantalla). */
	public Object buscarComp(Object dialogo, String nombre) {
		if (dialogo == null || "".equals(dialogo)) return find(nombre);
		Object d = comp(dialogo);
		return d == null ? null : find(d, nombre);
	}

	/** Campo de datos -> valor, de los campos informados del panel (los checks siempre). */
	public Map recuperaPanel(Object panel) {
		Map datos = new HashMap();
		for (Iterator it = camposDatos(panel).iterator(); it.hasNext();) {
			Object campo = it.next();
			String valor = valor(campo);
			if (valor != null) datos.put(getString(campo, "name"), valor);
		}
		return datos;
	}

	public void rellenaPanel(Object panel, Map datos) {
		for (Iterator it = camposDatos(panel).iterator(); it.hasNext();) {
			Object campo = it.next();
			String nombre = getString(campo, "name");
			if (datos.containsKey(nombre)) rellena(campo, datos.get(nombre));
		}
	}

	public List recuperaLista(Object lista, String atributo, boolean soloSeleccionados) {
		List valores = new ArrayList();
		Object l = comp(lista);
		for (int i = 0; l != null && i < getCount(l); i++) {
			Object item = getItem(l, i);
			if (!soloSeleccionados || getBoolean(item, "selected")) valores.add(getString(item, atributo));
		}
		return valores;
	}

	// ************************ VALIDACIONES ************************

	private String etiquetaCampo(Object campo) {
		String nombre = getString(campo, "name");
		Object raiz = dialogoDe(campo);
		Object label = raiz == null ? find("lbl0_" + nombre) : find(raiz, "lbl0_" + nombre);
		String texto = label == null ? null : getString(label, "text");
		return texto == null || texto.length() == 0 ? nombre : texto;
	}

	/** Falso si algun campo obligatorio, activo y visible, esta vacio. */
	public boolean estaCompleto(Object panel) {
		List vacios = new ArrayList();
		for (Iterator it = camposDatos(panel).iterator(); it.hasNext();) {
			Object campo = it.next();
			if ("true".equals(getProperty(campo, "obligatorio")) && getBoolean(campo, "enabled")
					&& getBoolean(campo, "visible") && !estaInformado(campo)) {
				vacios.add(etiquetaCampo(campo));
			}
		}
		mensajeCompleto = vacios.isEmpty() ? "" : textoMarco("MSJ_OBLIGATORIOS", String.join(", ", vacios));
		return vacios.isEmpty();
	}

	public String getMensajeCompleto() {
		return mensajeCompleto;
	}

	/**
	 * Un campo tipo=fecha ha de tener una fecha valida y uno tipo=numero un numero; si no, lo
	 * dice y devuelve false. De un contenedor evalua cada campo de datos.
	 */
	public boolean evaluarSalidaComponente(Object o) {
		for (Iterator it = camposDatos(o).iterator(); it.hasNext();) {
			Object campo = it.next();
			String valor = valorInput(campo);
			String tipo = getString(campo, "tipo");
			if (valor == null || tipo == null) continue;
			try {
				if ("fecha".equals(tipo)) new Fecha(valor);
				else if ("numero".equals(tipo)) Long.parseLong(valor.trim());
			} catch (FechaException | NumberFormatException e) {
				verMsjEmergente(textoMarco("fecha".equals(tipo) ? "MSJ_FECHA_INCORRECTA" : "MSJ_NUMERO_INCORRECTO",
						etiquetaCampo(campo), valor));
				return false;
			}
		}
		return true;
	}

	public boolean validaCaducados(Object panel) {
		return validaCaducados(panel, true);
	}

	/** Falso si un campo codificado tiene un codigo que su tabla de valores no tiene. */
	public boolean validaCaducados(Object panel, boolean aviso) {
		List caducados = new ArrayList();
		for (Iterator it = camposDatos(panel).iterator(); it.hasNext();) {
			Object campo = it.next();
			String od = getString(campo, "origendato");
			String valor = "combobox".equals(getClass(campo)) ? null : valorInput(campo);
			if (od != null && od.length() > 0 && valor != null && tablasValores.getElemento(od, valor, null) == null) {
				caducados.add(etiquetaCampo(campo) + " (" + valor + ")");
			}
		}
		if (aviso && !caducados.isEmpty()) verMsjEmergente(textoMarco("MSJ_CADUCADOS", String.join(", ", caducados)));
		return caducados.isEmpty();
	}

	// ************************ COMBOS ************************

	/** Llena los combos con origendato de lo que se acaba de cargar. */
	private void rellenaCombos(Object raiz) {
		for (Iterator it = componentes(raiz).iterator(); it.hasNext();) {
			Object c = it.next();
			if ("combobox".equals(getClass(c)) && getString(c, "origendato") != null) procesaComp(c);
		}
	}

	/** Vuelve a llenar un combo desde su tabla de valores, sin seleccion. */
	public void procesaComp(Object campo) {
		Object c = comp(campo);
		String od = getString(c, "origendato");
		if (tablasValores != null && od != null && od.length() > 0) rellenaCombo(c, tablasValores.getTabla(od));
	}

	public void cambiarOrigenDato(Object campo, String tabla) {
		Object c = comp(campo);
		if (c == null) return;
		putProperty(c, "origendato", tabla);
		if ("combobox".equals(getClass(c))) procesaComp(c);
	}

	/** Opciones codigo -> texto. */
	public void rellenaCombo(Object combo, Map elementos) {
		Object c = comp(combo);
		removeAll(c);
		for (Iterator it = elementos.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object opcion = create("choice");
			setString(opcion, "name", (String) e.getKey());
			setString(opcion, "text", (String) e.getValue());
			add(c, opcion);
		}
		seleccionarCombo(c, null);
	}

	public String recuperaCombo(Object combo) {
		Object c = comp(combo);
		return c == null ? null : getElementoSeleccionadoCombo(c);
	}

	private String getElementoSeleccionadoCombo(Object c) {
		int sel = getInteger(c, "selected");
		return sel < 0 || sel >= getCount(c) ? null : getString(getItem(c, sel), "name");
	}

	public void seleccionarCombo(Object combo, String codigo) {
		Object c = comp(combo);
		if (c == null) return;
		for (int i = 0; i < getCount(c); i++) {
			if (codigo != null && codigo.equals(getString(getItem(c, i), "name"))) {
				setInteger(c, "selected", i);
				setString(c, "text", getString(getItem(c, i), "text"));
				return;
			}
		}
		setInteger(c, "selected", -1);
		setString(c, "text", "");
	}

	public List getElementosCombo(Object combo) {
		return new ArrayList(getElementosDescripcionCombo(combo).keySet());
	}

	public Map getElementosDescripcionCombo(Object combo) {
		Map elementos = new LinkedHashMap();
		Object c = comp(combo);
		for (int i = 0; c != null && i < getCount(c); i++) {
			elementos.put(getString(getItem(c, i), "name"), getString(getItem(c, i), "text"));
		}
		return elementos;
	}

	/** El codigo elegido de un combo, o el Map de la fila elegida de una tabla, lista o arbol. */
	public Object getElementoSeleccionado(Object componente) {
		Object c = comp(componente);
		if (c == null) return null;
		if ("combobox".equals(getClass(c))) return getElementoSeleccionadoCombo(c);
		Object item = getSelectedItem(c);
		return item == null ? null : getObject(item);
	}

	// ************************ TABLAS ************************

	private List columnas(Object tabla) {
		Object cabecera = getWidget(tabla, "header");
		List cols = new ArrayList();
		for (int i = 0; cabecera != null && i < getCount(cabecera); i++) cols.add(getItem(cabecera, i));
		return cols;
	}

	/** Guarda la lista entera en la tabla y la muestra; cada fila lleva su Map. */
	public void rellenaTabla(Object tabla, List lista) {
		Object t = comp(tabla);
		putProperty(t, LISTA, lista == null ? new ArrayList() : lista);
		putProperty(t, PAGINA, Integer.valueOf(0));
		mostrarPagina(t);
	}

	public List recuperaTabla(Object tabla) {
		Object t = comp(tabla);
		List lista = t == null ? null : (List) getProperty(t, LISTA);
		return lista == null ? new ArrayList() : lista;
	}

	public List getElementosSeleccionados(Object tabla) {
		List seleccion = new ArrayList();
		Object[] items = getSelectedItems(comp(tabla));
		for (int i = 0; i < items.length; i++) seleccion.add(getObject(items[i]));
		return seleccion;
	}

	/** Ordena la lista de la tabla por la clave (0 ascendente, 1 descendente) y vuelve a la primera pagina. */
	public void ordenaTabla(Object tabla, int orden, final String clave) {
		Object t = comp(tabla);
		if (clave == null) return;
		Comparator porClave = new Comparator() {
			public int compare(Object a, Object b) {
				return compara(((Map) a).get(clave), ((Map) b).get(clave));
			}
		};
		Collections.sort(recuperaTabla(t), orden == 0 ? porClave : Collections.reverseOrder(porClave));
		putProperty(t, PAGINA, Integer.valueOf(0));
		mostrarPagina(t);
	}

	/** Compara como fechas o numeros si lo son ambos; si no, como textos. */
	private static int compara(Object a, Object b) {
		if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
		String sa = a.toString(), sb = b.toString();
		try {
			return new Fecha(sa).comparaFechas(new Fecha(sb), true);
		} catch (FechaException e) {
			// no son fechas
		}
		try {
			return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
		} catch (NumberFormatException e) {
			return sa.compareToIgnoreCase(sb);
		}
	}

	/** Muestra la lista de la tabla por paginas en el panel dado, con anterior y siguiente. */
	public void paginado(Object tabla, Object panelPaginas, List lista) {
		Object t = comp(tabla);
		Object panel = comp(panelPaginas);
		if (lista != null) putProperty(t, LISTA, lista);
		if (getProperty(t, PAGINADOR) != panel) {
			putProperty(t, PAGINADOR, panel);
			removeAll(panel);
			addToThinlet(panel, "<button name=\"btn_pag_ant\" text=\"&lt;\" action=\"pasarPagina(this)\"/>", 0);
			addToThinlet(panel, "<label name=\"lbl_pagina\" weightx=\"1\" alignment=\"center\"/>", 1);
			addToThinlet(panel, "<button name=\"btn_pag_sig\" text=\"&gt;\" action=\"pasarPagina(this)\"/>", 2);
			putProperty(getItem(panel, 0), "paso", Integer.valueOf(-1));
			putProperty(getItem(panel, 2), "paso", Integer.valueOf(1));
			putProperty(getItem(panel, 0), "tabla", t);
			putProperty(getItem(panel, 2), "tabla", t);
		}
		putProperty(t, PAGINA, Integer.valueOf(0));
		mostrarPagina(t);
	}

	/** Accion de los botones del paginador. */
	public void pasarPagina(Object boton) {
		Object t = getProperty(boton, "tabla");
		int pagina = ((Integer) getProperty(t, PAGINA)).intValue() + ((Integer) getProperty(boton, "paso")).intValue();
		if (pagina >= 0 && pagina < numPaginas(t)) {
			putProperty(t, PAGINA, Integer.valueOf(pagina));
			mostrarPagina(t);
		}
	}

	private int numPaginas(Object t) {
		return Math.max(1, (recuperaTabla(t).size() + FILAS_PAGINA - 1) / FILAS_PAGINA);
	}

	/** Pinta las filas de la pagina actual (todas si la tabla no esta paginada). */
	private void mostrarPagina(Object t) {
		List lista = recuperaTabla(t);
		Object panel = getProperty(t, PAGINADOR);
		int pagina = getProperty(t, PAGINA) == null ? 0 : ((Integer) getProperty(t, PAGINA)).intValue();
		int desde = panel == null ? 0 : pagina * FILAS_PAGINA;
		int hasta = panel == null ? lista.size() : Math.min(lista.size(), desde + FILAS_PAGINA);
		List cols = columnas(t);
		removeAll(t);
		for (int i = desde; i < hasta; i++) {
			Map datos = (Map) lista.get(i);
			Object fila = create("row");
			for (Iterator it = cols.iterator(); it.hasNext();) {
				Object col = it.next();
				Object valor = datos.get(getString(col, "name"));
				String od = getString(col, "origendato");
				String texto = valor == null ? "" : valor.toString();
				if (od != null && valor != null) texto = tablasValores.getElemento(od, texto, texto);
				Object celda = create("cell");
				setString(celda, "text", texto);
				add(fila, celda);
			}
			setObject(fila, datos);
			add(t, fila);
		}
		if (panel != null) {
			setString(getItem(panel, 1), "text", textoMarco("MSJ_PAGINA", Integer.valueOf(pagina + 1),
					Integer.valueOf(numPaginas(t)), Integer.valueOf(lista.size())));
			setBoolean(getItem(panel, 0), "enabled", pagina > 0);
			setBoolean(getItem(panel, 2), "enabled", pagina + 1 < numPaginas(t));
		}
	}

	public void cambiarAnchoColum(Object tabla, String columna, int ancho) {
		for (Iterator it = columnas(comp(tabla)).iterator(); it.hasNext();) {
			Object col = it.next();
			if (columna.equals(getString(col, "name"))) setInteger(col, "width", ancho);
		}
	}

	// ************************ ARBOLES Y ELEMENTOS ************************

	/** Parsea un componente y lo inserta en el padre en esa posicion. */
	public Object addToThinlet(Object padre, String xml, int pos) {
		try {
			Object nuevo = parse(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")), this);
			add(comp(padre), nuevo, pos);
			return nuevo;
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(xml, e);
		}
	}

	public Object getObjectByName(Object arbol, String nombre) {
		return find(comp(arbol), nombre);
	}

	/** Todos los elementos del arbol, en preorden. */
	public Object[] getAllItems(Object arbol) {
		List items = new ArrayList();
		anyadirItems(comp(arbol), items);
		return items.toArray();
	}

	private void anyadirItems(Object padre, List items) {
		for (int i = 0; i < getCount(padre); i++) {
			items.add(getItem(padre, i));
			anyadirItems(getItem(padre, i), items);
		}
	}

	public int getItemIndex(Object padre, Object item) {
		for (int i = 0; i < getCount(padre); i++) {
			if (getItem(padre, i) == item) return i;
		}
		return -1;
	}

	/** Quita la seleccion de todos los elementos del componente. */
	public void deSeleccionarComponente(Object componente) {
		Object[] items = getAllItems(componente);
		for (int i = 0; i < items.length; i++) setBoolean(items[i], "selected", false);
	}

	/** Quita los hijos de esa clase. */
	public void removeAll(Object componente, String clase) {
		Object c = comp(componente);
		for (int i = getCount(c) - 1; i >= 0; i--) {
			if (clase.equals(getClass(getItem(c, i)))) remove(getItem(c, i));
		}
	}

	public void removeAll(Object componente) {
		if (comp(componente) != null) super.removeAll(comp(componente));
	}

	/** Dato asociado a un elemento. */
	public void setObject(Object item, Object objeto) {
		putProperty(comp(item), OBJETO, objeto);
	}

	public Object getObject(Object item) {
		return item == null ? null : getProperty(item, OBJETO);
	}

	/** Copia de un elemento con su nombre, texto, dato e hijos. */
	public Object getCopiaComponente(Object item) {
		Object copia = create(getClass(item));
		setString(copia, "name", getString(item, "name"));
		setString(copia, "text", getString(item, "text"));
		setObject(copia, getObject(item));
		for (int i = 0; i < getCount(item); i++) add(copia, getCopiaComponente(getItem(item, i)));
		return copia;
	}

	/** Vuelve a colocar y pintar el componente. */
	public void validate(Object componente) {
		llamarThinlet("validate", new Class[] { Object.class }, new Object[] { comp(componente) });
	}

	/** Ejecuta el metodo que el componente tiene para ese evento. */
	public boolean invoke(Object componente, Object parte, String evento) {
		return Boolean.TRUE.equals(llamarThinlet("invoke", new Class[] { Object.class, Object.class, String.class },
				new Object[] { comp(componente), parte, evento }));
	}

	/** Metodos que Thinlet tiene pero no publica. */
	private Object llamarThinlet(String metodo, Class[] tipos, Object[] args) {
		try {
			Method m = Thinlet.class.getDeclaredMethod(metodo, tipos);
			m.setAccessible(true);
			return m.invoke(this, args);
		} catch (Exception e) {
			throw new IllegalStateException(metodo, e);
		}
	}

	// ************************ VENTANAS DE SELECCION ************************

	/**
	 * Ventana con la tabla de valores del campo; si su filtra_por nombra un campo con valor, solo
	 * los elementos relacionados con ese valor.
	 */
	public void abrirVentana(Object campo) {
		Object c = comp(campo);
		String od = getString(c, "origendato");
		String filtraPor = getString(c, "filtra_por");
		Object padre = filtraPor == null || filtraPor.length() == 0 ? null : find(filtraPor);
		String valorPadre = padre == null ? null : valor(padre);
		Map elementos = valorPadre == null ? tablasValores.getTabla(od)
				: tablasValores.getElementos(od + "-" + getString(padre, "origendato"), valorPadre, getString(c, "name"));
		abrirVentanaTabla(c, elementos, etiquetaCampo(c));
	}

	/** Ventana con la lista codigo -> descripcion dada; aceptar escribe el codigo en el campo. */
	public void abrirVentanaTabla(Object campo, Map codigoDescripcion, String titulo) {
		Object dialogo = abrirDialogoMarco("dlg_ventana");
		setString(dialogo, "text", titulo);
		putProperty(dialogo, "campo", comp(campo));
		List filas = new ArrayList();
		for (Iterator it = codigoDescripcion.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Map fila = new HashMap();
			fila.put("COD", e.getKey());
			fila.put("DES", e.getValue());
			filas.add(fila);
		}
		rellenaTabla(find(dialogo, "tbl_ventana"), filas);
	}

	/** Accion de aceptar de la ventana: sin fila elegida sigue abierta. */
	public void aceptarVentana(Object dialogo) {
		Map fila = (Map) getElementoSeleccionado(find(dialogo, "tbl_ventana"));
		if (fila == null) return;
		rellena(getProperty(dialogo, "campo"), fila.get("COD"));
		cerrarDialogo(dialogo);
	}

	// ************************ SEGURIDAD Y OTROS CLIENTES ************************

	public boolean tieneAcceso(String modulo, String proceso) {
		return accesos.contains(modulo + "." + proceso);
	}

	/** Los "MOD.PROC" de la lista a los que el usuario tiene acceso. */
	public List filtrarModAcc(List modAcc) {
		List permitidos = new ArrayList(modAcc);
		permitidos.retainAll(accesos);
		return permitidos;
	}

	/**
	 * Pasa los datos a otro cliente de la aplicacion. Ese cliente queda fuera de este programa:
	 * el traspaso va al servidor, que lo registra.
	 */
	public void abrirClienteA(String modulo, String proceso, InfoProceso datos, boolean nuevaVentana) {
		InfoProceso peticion = new InfoProceso(modulo, "ABRIR_CLIENTE", null, proceso, tablasValores);
		peticion.addDatos(datos);
		InfoProceso respuesta = null;
		try {
			respuesta = (InfoProceso) procesarPeticion(peticion, "Intermediacion");
		} catch (Exception e) {
			Debug.error(this, e);
		}
		verBotonErrores(null, respuesta);
	}

	/** Condiciona los campos de los dialogos; las pantallas lo redefinen. */
	public boolean condicionaCamposDem(String campo) {
		return true;
	}
}
