/*
 * Opens the results dialog of a saved search from the list and checks what it shows and does. ver
 * is the common entry: list, select one DBP_ID and press ver, after which filas reads the dialog
 * table and estados reads the same rows from RESULTADOS, both as PER_COD:BPR_EST. Tests cover the
 * header fields and sorting, the tutor's filters, changing result states, linking, passing to the
 * destination process, the PDF listing and the CSV and spreadsheet exports.
 */
package net.selnelor.buscparam;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.junit.Test;

import local.informes.obj.AlmacenInforme;
import net.obj.InfoProceso;
import net.selnelor.buscparam.delegados.DelMantBuscParam;
import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.sithinlet.SiThinlet;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

/** El dialogo de resultados: ver, filtrar, seleccionar, vincular, ir al proceso, imprimir y exportar. */
public class ResultadosTest extends PantallaPrueba {

	/** Abre los resultados de la busqueda id desde la lista. */
	private static <T extends SiThinlet> T ver(T p, String id) {
		// Returns the same screen so the call can be chained after abrir.
		pulsar(p, "btn_buscar");
		seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", id);
		pulsar(p, "btn_dbp_ver");
		return p;
	}

	/** PER_COD:BPR_EST de las filas de la tabla de resultados, en su orden. */
	private static List<String> filas(SiThinlet p) {
		List<String> filas = new ArrayList<>();
		for (Object f : p.recuperaTabla("AGR_BUSC_PARA_RESU")) filas.add(((Map) f).get("PER_COD") + ":" + ((Map) f).get("BPR_EST"));
		return filas;
	}

	/** PER_COD:BPR_EST de los resultados guardados en el servidor. */
	private String estados(String id) throws Exception {
		// Sorted by PER_COD so the string does not depend on the dialog's current order.
		return consulta("SELECT PER_COD || ':' || BPR_EST FROM RESULTADOS WHERE DBP_ID = ? ORDER BY PER_COD", id);
	}

	@Test
	public void verLosResultados() throws Exception {
		ClBuscParam p = ver(abrir(ClBuscParam.class, "gestor"), "3");
		assertNotNull(p.find("dlgresulcon"));
		assertEquals("Servicios de formación", p.valorInput("CAM_DBP_DES_CON"));
		assertEquals(List.of("Servicios de formación", " [ Servicio = Curso de formación ocupacional ]"),
				arbol(p, "tree_busq_detalle"));
		// Only its trimmed form is compared with the detail tree's condition line.
		assertEquals("[ Servicio = Curso de formación ocupacional ]", p.valorInput("CAM_DBP_INF_CRI").trim());
		assertEquals("3", p.valorInput("CAM_DBP_NUM_RES"));
		assertEquals("10", p.valorInput("CAM_DBP_NUM_MAX_RES"));
		assertEquals(List.of("1:00", "7:01", "11:00"), filas(p));
		assertEquals("Página 1 de 1 (3 registros)", texto(p, p.find("lbl_pagina")));
		assertTrue(activo(p, "btn_vinc_res") && activo(p, "btn_ir_pro"));
		p.seleccionarCombo("combo_res_bus", "BPR_EST");
		p.setBoolean(p.find("busq_Asc_res"), "selected", false);
		pulsar(p, "busq_Asc_res");
		// Sorting by state with busq_Asc_res cleared brings the only 01 result, 7, to the top.
		assertEquals("7:01", filas(p).get(0));
		pulsar(p, "btn_cerrar");

		ver(p, "2");
		// Search 2's dialog has both buttons disabled, and the tutor screen opens its own dialog,
		// dlgresulcontutor, with the same results.
		assertFalse(activo(p, "btn_vinc_res") || activo(p, "btn_ir_pro"));
		ClBuscParamTutor t = ver(abrir(ClBuscParamTutor.class, "gestor"), "2");
		assertNotNull(t.find("dlgresulcontutor"));
		assertEquals(List.of("1:00", "3:00", "5:00", "11:00"), filas(t));
	}

	@Test
	public void filtrarLosResultadosDelTutor() throws Exception {
		ClBuscParamTutor t = ver(abrir(ClBuscParamTutor.class, "gestor"), "2");
		t.rellenaInput("CAM_BPR_CRI_COD_COL_PRO", "C01");
		pulsar(t, "btn_filtrar");
		// The C01 colectivo filter drops 5; adding the second criterion leaves only 3, so the
		// filters combine.
		assertEquals(List.of("1:00", "3:00", "11:00"), filas(t));
		t.rellenaInput("txf0_CAM_BPR_CRI_CON", "S");
		pulsar(t, "btn_filtrar");
		assertEquals(List.of("3:00"), filas(t));
		t.rellenaInput("CAM_BPR_CRI_COD_COL_PRO", "");
		t.rellenaInput("txf0_CAM_BPR_CRI_CON", "");
		// Empty inputs lift those filters, and the checkbox alone keeps 1 and 5.
		t.setBoolean(t.find("CAM_BPR_CRI_TUT_MEU"), "selected", true);
		pulsar(t, "btn_filtrar");
		assertEquals(List.of("1:00", "5:00"), filas(t));
	}

	@Test
	public void seleccionarYDeseleccionar() throws Exception {
		sql("UPDATE RESULTADOS SET BPR_EST = '02' WHERE DBP_ID = 2 AND PER_COD = 5");
		ClBuscParam p = ver(abrir(ClBuscParam.class, "gestor"), "2");
		seleccionarFilas(p, "AGR_BUSC_PARA_RESU", "PER_COD", "1", "3", "5");
		pulsar(p, "btn_deseleccionar");
		// Deselecting turns 00 into 01 but leaves 5, already at 02, as it was; the dialog and
		// RESULTADOS agree.
		assertEquals(List.of("1:01", "3:01", "5:02", "11:00"), filas(p));
		assertEquals("1:01 3:01 5:02 11:00", estados("2"));
		seleccionarFilas(p, "AGR_BUSC_PARA_RESU", "PER_COD", "3");
		pulsar(p, "btn_seleccionar");
		// Selecting returns 3 from 01 to 00.
		assertEquals("1:01 3:00 5:02 11:00", estados("2"));
		assertEquals(List.of("1:01", "3:00", "5:02", "11:00"), filas(p));
	}

	@Test
	public void vincular() throws Exception {
		ClBuscParamTutor sinPermiso = ver(abrir(ClBuscParamTutor.class, "consulta"), "3");
		sinPermiso.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", "05");
		// A consulta user is refused linking on the tutor screen too.
		pulsar(sinPermiso, "btn_vinc_res");
		assertEquals("No tiene permiso para realizar esta acción", mensaje(sinPermiso));

		ClBuscParam p = ver(abrir(ClBuscParam.class, "gestor"), "3");
		p.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", "05");
		pulsar(p, "btn_vinc_res");
		// Linking with operation 05 sets the 00 results to 02 and leaves 7 at 01, then leaves the
		// first tab selected, the operation combo disabled and the listed search at state 03 with
		// operation 05.
		assertEquals("1:02 7:01 11:02", estados("3"));
		assertFalse(activo(p, "CAM_DEM_BUS_PAR_VINC"));
		assertEquals(0, p.getInteger(p.find("tbp_busq_param"), "selected"));
		for (Object f : p.recuperaTabla("AGR_BUSC_PARA")) {
			if ("3".equals(((Map) f).get("DBP_ID"))) {
				assertEquals("03", ((Map) f).get("DBP_EST_CON"));
				assertEquals("05", ((Map) f).get("BPV_TIP_OPE_VIN"));
			}
		}
	}

	@Test
	public void irAlProcesoDeDestino() throws Exception {
		ClBuscParam p = ver(abrir(ClBuscParam.class, "consulta"), "3");
		p.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", null);
		// With no operation chosen the button opens no message.
		pulsar(p, "btn_ir_pro");
		assertNull(p.find("dlg_mensaje"));
		// Each pair is an operation code and the message it gives for this user.
		String[][] casos = { { "04", "No hay ningún proceso disponible para este tipo de operación" },
				{ "02", "No tiene permiso para el proceso de destino" } };
		for (String[] c : casos) {
			p.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", c[0]);
			pulsar(p, "btn_ir_pro");
			assertEquals(c[1], mensaje(p));
			p.cerrarDialogo("dlg_mensaje");
		}
		p.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", "01");
		seleccionarFilas(p, "AGR_BUSC_PARA_RESU", "PER_COD", "1", "11");
		pulsar(p, "btn_deseleccionar");
		pulsar(p, "btn_ir_pro");
		// After deselecting 1 and 11, only 7 at 01 is left and none at 00, so the move is refused
		// and nothing is written to TRASPASOS.
		assertEquals("No hay ningún demandante seleccionado", mensaje(p));
		p.cerrarDialogo("dlg_mensaje");
		assertEquals("", consulta("SELECT DBP_ID FROM TRASPASOS"));

		seleccionarFilas(p, "AGR_BUSC_PARA_RESU", "PER_COD", "7");
		pulsar(p, "btn_seleccionar");
		pulsar(p, "btn_ir_pro");
		assertNull(p.find("dlgresulcon"));
		// A move that goes through closes the dialog and records module, process, search id and
		// user in one TRASPASOS row.
		assertEquals("DEM SOLICITAR_SERVICIO 3 consulta", consulta("SELECT MODULO || ' ' || PROCESO || ' ' || DBP_ID || ' ' || USUARIO FROM TRASPASOS"));
	}

	@Test
	public void imprimirElListado() throws Exception {
		File pdf = new File(System.getProperty("java.io.tmpdir"), "listadoBusqueda.pdf");
		// The file is deleted first so the one read below is the one this print wrote.
		pdf.delete();
		ClBuscParam p = ver(abrir(ClBuscParam.class, "gestor"), "3");
		pulsar(p, "btn_imprimir");
		assertNull(p.find("dlgresulcon"));
		String texto = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath()))
				.getTextFromPage(1);
		// The first page must hold the description, the condition, the server date and the three
		// surnames.
		for (String dato : new String[] { "Servicios de formación", "Curso de formación ocupacional", p.fechaServidor,
				"García", "Romero", "Vila" }) {
			assertTrue(texto, texto.contains(dato));
		}
	}

	@Test
	public void exportarEnCsvYEnHojaDeCalculo() throws Exception {
		ClBuscParam p = ver(abrir(ClBuscParam.class, "gestor"), "3");
		// The export input is built by hand from the dialog: its table, the server date, the
		// description, the condition text from recorrerArbol and a fixed entity code.
		DelMantBuscParam del = (DelMantBuscParam) p.misDelegados.get("DelMantBuscParam");
		Map minfo = new HashMap();
		minfo.put("AGR_BUSC_PARA_RESU", p.recuperaTabla("AGR_BUSC_PARA_RESU"));
		minfo.put("FECHA_SISTEMA", p.fechaServidor);
		minfo.put("CAM_DBP_DES_CON", p.valorInput("CAM_DBP_DES_CON"));
		minfo.put("CAM_DBP_INF_CRI", del.recorrerArbol(p.find("tree_busq_detalle")));
		minfo.put("CAM_SEG_COD_ETG_USR", "ENT01");
		// Lines split on CRLF: element 2 names the entity, 9 holds the column header and 10 to 12
		// the three results, 13 in all; codes with leading zeros are written as ="..." so
		// spreadsheets keep them as text.
		String[] csv = del.generateCSV(minfo).split("\r\n");
		assertEquals("Entitat Generadora: Oficina de Barcelona-Sant Martí", csv[2]);
		assertEquals("Estat;Num. Document;Cognoms, Nom;Municipi;Telèfon;Data Inscr.;Ent. Gestora", csv[9]);
		assertEquals("=\"00\";NIF-12345678-Z;García López, Ana;=\"08019\";=\"600111001\";=\"10/01/2025 09:30:00\";"
				+ "=\"ENT01 - Oficina de Barcelona-Sant Martí\"", csv[10]);
		assertEquals(13, csv.length);

		List datos = new ArrayList();
		datos.add(minfo);
		InfoProceso ip = new UtilBusqParam(p).peticionSrv("VER_BUSC_PARAM", "EXPORTA_RECERCA", datos);
		// The reply nests the AlmacenInforme three lists deep; its JasperPrint is exported to XLS
		// in memory, one page per sheet, and read back as text with POI.
		AlmacenInforme ai = (AlmacenInforme) ((List) ((List) ip.getDatos().get(0)).get(0)).get(0);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		JRXlsExporter exporter = new JRXlsExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, ai.getInforme());
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
		exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "ISO-8859-1");
		exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
		exporter.exportReport();
		String hoja = new ExcelExtractor(new HSSFWorkbook(new ByteArrayInputStream(baos.toByteArray()))).getText();
		assertTrue(hoja, hoja.contains("Servicios de formación"));
		for (String apellido : new String[] { "García", "Romero", "Vila" }) assertTrue(hoja, hoja.contains(apellido));
	}
}
