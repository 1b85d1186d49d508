/*
 * SUSTITUTO del servidor de la aplicacion (no es el servidor real): las busquedas guardadas,
 * sus resultados y los demandantes, en una base H2 en memoria creada con stubs/datos/*.sql.
 */
package servidor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import net.obj.InfoBusqParam;
import net.obj.InfoProceso;

/**
 * SUSTITUTO del servidor: procesos de las busquedas parametrizadas sobre la base H2.
 */
public class Busquedas {

	/** Columnas por las que el cliente manda fragmentos SQL en GET_BUSC. */
	private static final List COLUMNAS_FILTRO = Arrays.asList("DBP_DES_CON", "DBP_FEC_CRE", "DBP_FEC_EJE",
			"DBP_FEC_EJE_FIN", "DBP_EST_CON");
	private static final List OPERADORES = Arrays.asList("=", "<", "<=", ">", ">=", "<>");

	private final Connection con;
	/** ID_FILTRO -> propiedades del filtro (etiquetas y condiciones sql). */
	private final Map filtros = new HashMap();

	public Busquedas(File datos) throws Exception {
		con = DriverManager.getConnection("jdbc:h2:mem:busqparam" + System.nanoTime() + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		File[] scripts = datos.listFiles((d, n) -> n.endsWith(".sql"));
		Arrays.sort(scripts);
		for (File f : scripts) {
			try (PreparedStatement ps = con.prepareStatement("RUNSCRIPT FROM ? CHARSET 'UTF-8'")) {
				ps.setString(1, f.getPath());
				ps.execute();
			}
		}
		cargarFiltros(new File(datos, "filtros"));
		cargarFiltros(new File(datos, "filtros_tutor"));
	}

	private void cargarFiltros(File dir) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) cargarFiltros(f);
			else if (f.getName().endsWith(".properties")) {
				Properties p = leer(f);
				filtros.put(p.getProperty("ID_FILTRO"), p);
			}
		}
	}

	static Properties leer(File f) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** Mayusculas sin acentos, como compara el cliente las descripciones. */
	public static String normaliza(String texto) {
		return texto == null ? null
				: Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
	}

	public Connection getConexion() {
		return con;
	}

	void cerrar() {
		try {
			con.createStatement().execute("SHUTDOWN");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// ******************** CONSULTAS ********************

	private List filas(String sql, Object... params) throws SQLException {
		List filas = new ArrayList();
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map fila = new HashMap();
					for (int c = 1; c <= md.getColumnCount(); c++) {
						Object v = rs.getObject(c);
						// las fechas sin hora van como dd/MM/yyyy
						if (v instanceof Timestamp) v = new SimpleDateFormat(v.toString().endsWith(" 00:00:00.0")
								? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm:ss").format(v);
						else if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
						if (v != null) fila.put(md.getColumnLabel(c), v.toString());
					}
					filas.add(fila);
				}
			}
		}
		return filas;
	}

	private int ejecutar(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	/**
	 * GET_BUSC: las busquedas (sin las borradas) que cumplen los fragmentos SQL por columna; la
	 * descripcion se compara en mayusculas y sin acentos. AGR_DEMA_RES_BUSQ_PARA compara el
	 * numero de resultados de un colectivo con el operador elegido.
	 */
	void listar(Map filtro, InfoProceso r) throws SQLException {
		StringBuilder donde = new StringBuilder();
		for (Iterator it = COLUMNAS_FILTRO.iterator(); it.hasNext();) {
			String col = (String) it.next();
			if (filtro.get(col) != null) donde.append(" AND (").append(col).append(' ').append(filtro.get(col)).append(')');
		}
		List params = new ArrayList();
		String cuenta = "";
		Map res = (Map) filtro.get("AGR_DEMA_RES_BUSQ_PARA");
		if (res != null) {
			String op = (String) res.get("CAM_CBP_CRI_NUM_COL_PRO_OPE");
			if (!OPERADORES.contains(op)) {
				r.getMapaMsgAdvertencias().addError("ERBPA0002");
				return;
			}
			cuenta = " AND (SELECT COUNT(*) FROM RESULTADOS R JOIN DEMANDANTES D ON D.PER_COD = R.PER_COD"
					+ " WHERE R.DBP_ID = B.DBP_ID AND D.COD_COL_PRO =" + res.get("CAM_CBP_CRI_COD_COL_PRO") + ") " + op + " ?";
			params.add(Integer.valueOf(((String) res.get("CAM_CBP_CRI_NUM_COL_PRO")).trim()));
		}
		List filas = filas("SELECT B.DBP_ID, B.DBP_DES_CON, B.DBP_FEC_CRE, B.DBP_FEC_EJE, B.DBP_FEC_EJE_FIN,"
				+ " B.DBP_EST_CON, B.DBP_NUM_MAX_DEM, B.DBP_INF_CRI, B.DBP_ORI, B.BPV_TIP_OPE_VIN,"
				+ " (SELECT COUNT(*) FROM RESULTADOS R WHERE R.DBP_ID = B.DBP_ID) NUM_RES FROM BUSQUEDAS B"
				+ " WHERE B.DBP_EST_CON <> '07' AND B.DBP_ID IN (SELECT DBP_ID FROM (SELECT DBP_ID,"
				+ " NORMALIZA(DBP_DES_CON) DBP_DES_CON, DBP_FEC_CRE, DBP_FEC_EJE, DBP_FEC_EJE_FIN, DBP_EST_CON"
				+ " FROM BUSQUEDAS) V WHERE 1 = 1" + donde + ")" + cuenta + " ORDER BY B.DBP_ID", params.toArray());
		List lista = new ArrayList();
		for (Iterator it = filas.iterator(); it.hasNext();) {
			InfoBusqParam ibp = new InfoBusqParam();
			ibp.putAll((Map) it.next());
			lista.add(ibp);
		}
		r.addDatos(lista);
	}

	/** Procesos que cambian una busqueda: ALTA, MODI, EJEC, CONS, CERR, BORR, DUP y VINC. */
	void cambiar(String proceso, boolean tutor, Map b, String usuario, InfoProceso r) throws Exception {
		String id = (String) b.get("DBP_ID");
		if (!proceso.equals("ALTA_BUSC_PARAM") && filas("SELECT DBP_ID FROM BUSQUEDAS WHERE DBP_ID = ?", id).isEmpty()) {
			r.getMapaMsgAdvertencias().addError("ERBPA0001");
			return;
		}
		if (proceso.equals("ALTA_BUSC_PARAM")) {
			ejecutar("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_EST_CON, DBP_NUM_MAX_DEM, DBP_INF_CRI,"
					+ " DBP_QUERY, DBP_ORI, DBP_USU) VALUES (NEXT VALUE FOR SEQ_BUSQUEDAS, ?, CURRENT_DATE, '00', ?, ?, ?, ?, ?)",
					b.get("DBP_DES_CON"), maximo(b), b.get("DBP_INF_CRI"), b.get("DBP_QUERY"), tutor ? "1" : "0", usuario);
		} else if (proceso.equals("MODI_BUSC_PARAM")) {
			// los resultados de antes ya no responden a los criterios
			ejecutar("DELETE FROM RESULTADOS WHERE DBP_ID = ?", id);
			ejecutar("UPDATE BUSQUEDAS SET DBP_DES_CON = ?, DBP_NUM_MAX_DEM = ?, DBP_INF_CRI = ?, DBP_QUERY = ?,"
					+ " DBP_EST_CON = ?, DBP_FEC_EJE = NULL, DBP_FEC_EJE_FIN = NULL WHERE DBP_ID = ?",
					b.get("DBP_DES_CON"), maximo(b), b.get("DBP_INF_CRI"), b.get("DBP_QUERY"), b.get("DBP_EST_CON"), id);
		} else if (proceso.equals("EJEC_BUSC_PARAM")) {
			ejecutarBusqueda(id);
		} else if (proceso.equals("DUP_BUSC_PARAM")) {
			Object nuevo = filas("SELECT NEXT VALUE FOR SEQ_BUSQUEDAS N").get(0);
			String n = (String) ((Map) nuevo).get("N");
			ejecutar("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_FEC_EJE, DBP_FEC_EJE_FIN, DBP_EST_CON,"
					+ " DBP_NUM_MAX_DEM, DBP_INF_CRI, DBP_QUERY, DBP_ORI, DBP_USU) SELECT ?, DBP_DES_CON, CURRENT_DATE,"
					+ " DBP_FEC_EJE, DBP_FEC_EJE_FIN, ?, DBP_NUM_MAX_DEM, DBP_INF_CRI, DBP_QUERY, DBP_ORI, ?"
					+ " FROM BUSQUEDAS WHERE DBP_ID = ?", n, b.get("DBP_EST_CON"), usuario, id);
			ejecutar("INSERT INTO RESULTADOS (DBP_ID, PER_COD, BPR_EST) SELECT ?, PER_COD, BPR_EST FROM RESULTADOS"
					+ " WHERE DBP_ID = ?", n, id);
		} else if (proceso.equals("VINC_BUSC_PARAM")) {
			ejecutar("UPDATE RESULTADOS SET BPR_EST = '02' WHERE DBP_ID = ? AND BPR_EST = '00'", id);
			ejecutar("UPDATE BUSQUEDAS SET DBP_EST_CON = '03', BPV_TIP_OPE_VIN = ? WHERE DBP_ID = ?", b.get("TIPO_OPE"), id);
		} else if (Arrays.asList("CONS_BUSC_PARAM", "CERR_BUSC_PARAM", "BORR_BUSC_PARAM").contains(proceso)) {
			ejecutar("UPDATE BUSQUEDAS SET DBP_EST_CON = ? WHERE DBP_ID = ?", b.get("DBP_EST_CON"), id);
		} else {
			r.getMapaMsgAdvertencias().addError("ERBPA0003");
		}
	}

	private static Object maximo(Map b) {
		String max = (String) b.get("DBP_NUM_MAX_DEM");
		return max == null || max.trim().length() == 0 ? null : Integer.valueOf(max.trim());
	}

	// ******************** EJECUCION ********************

	/**
	 * Los demandantes que cumplen los criterios del XML, como mucho el maximo, pasan a ser los
	 * resultados (00); la busqueda queda ejecutada (01).
	 */
	private void ejecutarBusqueda(String id) throws Exception {
		Map b = (Map) filas("SELECT DBP_INF_CRI, DBP_NUM_MAX_DEM FROM BUSQUEDAS WHERE DBP_ID = ?", id).get(0);
		List params = new ArrayList();
		String donde = condicion(criterios((String) b.get("DBP_INF_CRI")), params);
		String max = (String) b.get("DBP_NUM_MAX_DEM");
		params.add(max == null ? Integer.valueOf(Integer.MAX_VALUE) : Integer.valueOf(max));
		List demandantes = filas("SELECT PER_COD FROM DEMANDANTES WHERE " + donde + " ORDER BY PER_COD FETCH FIRST ? ROWS ONLY", params.toArray());
		ejecutar("DELETE FROM RESULTADOS WHERE DBP_ID = ?", id);
		for (Iterator it = demandantes.iterator(); it.hasNext();) {
			ejecutar("INSERT INTO RESULTADOS (DBP_ID, PER_COD, BPR_EST) VALUES (?, ?, '00')", id, ((Map) it.next()).get("PER_COD"));
		}
		ejecutar("UPDATE BUSQUEDAS SET DBP_EST_CON = '01', DBP_FEC_EJE = CURRENT_DATE, DBP_FEC_EJE_FIN = CURRENT_DATE"
				+ " WHERE DBP_ID = ?", id);
	}

	static Element criterios(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * Condicion SQL de un nodo: sus campos (con CAM_AUSENCIA=true, negados) y, si tiene hijos,
	 * alguno de ellos. Los campos vacios no cuentan; cada campo lleva su condicion del .properties
	 * del filtro, con ? para el valor.
	 */
	String condicion(Element nodo, List params) {
		StringBuilder propia = new StringBuilder("1 = 1");
		Properties filtro = (Properties) filtros.get(nodo.getAttribute("ID_FILTRO"));
		if (filtro != null) {
			if (filtro.getProperty("sql") != null) propia.append(" AND (").append(filtro.getProperty("sql")).append(')');
			NamedNodeMap atributos = nodo.getAttributes();
			for (int i = 0; i < atributos.getLength(); i++) {
				String campo = atributos.item(i).getNodeName();
				String valor = atributos.item(i).getNodeValue();
				String sql = filtro.getProperty("sql." + campo);
				if (sql == null || valor.length() == 0 || valor.equals("false")) continue;
				propia.append(" AND (").append(sql).append(')');
				if (sql.indexOf('?') >= 0) params.add(valor);
			}
		}
		StringBuilder c = new StringBuilder("true".equals(nodo.getAttribute("CAM_AUSENCIA")) ? "NOT (" : "(");
		c.append(propia).append(')');
		String hijos = "";
		for (Node h = nodo.getFirstChild(); h != null; h = h.getNextSibling()) {
			if (h instanceof Element) hijos += (hijos.length() == 0 ? "" : " OR ") + condicion((Element) h, params);
		}
		if (hijos.length() > 0) c.append(" AND (").append(hijos).append(')');
		return "(" + c + ")";
	}

	// ******************** RESULTADOS ********************

	/** GET_RES_BUSC: resultados de la busqueda con los filtros del dialogo, y la entidad del usuario. */
	Map resultados(Map filtro, String tutor, String entidad) throws SQLException {
		StringBuilder sql = new StringBuilder("SELECT R.BPR_EST, D.PER_COD, D.PER_TIP_DOC, D.PER_NUM_DOC_1, D.PER_LET_DOC,"
				+ " D.PER_APE_1, D.PER_APE_2, D.PER_NOM, D.MUN_RES_COD, D.PER_TLF_CON, D.DEM_FEC_INS,"
				+ " D.ENT_GES CAM_DEM_ENT_GES_IA, D.COD_COL_PRO, D.IND_CON, D.TUT_ID FROM RESULTADOS R"
				+ " JOIN DEMANDANTES D ON D.PER_COD = R.PER_COD WHERE R.DBP_ID ").append(filtro.get("DBP_ID"));
		List params = new ArrayList();
		if (filtro.get("CAM_BPR_CRI_COD_COL_PRO") != null) sql.append(" AND D.COD_COL_PRO ").append(filtro.get("CAM_BPR_CRI_COD_COL_PRO"));
		if (filtro.get("CAM_BPR_CRI_CON") != null) {
			sql.append(" AND D.IND_CON = ?");
			params.add(filtro.get("CAM_BPR_CRI_CON"));
		}
		if ("true".equals(filtro.get("CAM_BPR_CRI_TUT_MEU"))) {
			sql.append(" AND D.TUT_ID = ?");
			params.add(tutor);
		}
		Map m = new HashMap();
		m.put("resultados", filas(sql.append(" ORDER BY D.PER_COD").toString(), params.toArray()));
		m.put("info_etg", entidad);
		return m;
	}

	/** SELECCIONAR_RES_BUSQ: guarda el estado de los destinatarios; los vinculados no cambian. */
	void seleccionar(Map b) throws SQLException {
		List destinatarios = (List) b.get("DESTINATARIOS");
		for (Iterator it = destinatarios.iterator(); it.hasNext();) {
			Map d = (Map) it.next();
			ejecutar("UPDATE RESULTADOS SET BPR_EST = ? WHERE DBP_ID = ? AND PER_COD = ? AND BPR_EST <> '02'",
					d.get("BPR_EST"), b.get("DBP_ID"), d.get("PER_COD"));
		}
	}

	/** ABRIR_CLIENTE: registra que se ha pasado la busqueda a otro cliente. */
	void traspaso(String modulo, String proceso, InfoProceso datos, String usuario) throws SQLException {
		Map ibp = (Map) datos.getDatos(0);
		ejecutar("INSERT INTO TRASPASOS (MODULO, PROCESO, DBP_ID, USUARIO, FECHA) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)",
				modulo, proceso, ibp.get("DBP_ID"), usuario);
		System.err.println("Traspaso a " + modulo + "." + proceso + " de la busqueda " + ibp.get("DBP_ID") + " (" + usuario + ")");
	}
}
