/*
 * Drives the saved-searches tab of both screens against the per-test server database. Each test
 * seeds or alters rows with sql, acts through pulsar, seleccionarFilas and the screen's input
 * helpers, then checks the AGR_BUSC_PARA table, the enabled buttons, the messages or the rows left
 * in BUSQUEDAS and RESULTADOS. The cases cover listing with criteria, order and paging, the
 * tutor's result-count criterion, which actions each row allows, editing a saved search,
 * confirming each action and running searches built in the editor.
 */
package net.selnelor.buscparam;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.selnelor.sithinlet.SiThinlet;

/** La pestanya de busquedas guardadas: listar, elegir, editar, las acciones y limpiar. */
public class MantenimientoTest extends PantallaPrueba {

	/**
	 * Row map of the listed search whose DBP_ID equals id, or null when the list has none, which
	 * is how a deleted search is checked.
	 */
	private static Map fila(SiThinlet p, String id) {
		for (Object fila : p.recuperaTabla("AGR_BUSC_PARA")) {
			if (id.equals(((Map) fila).get("DBP_ID"))) return (Map) fila;
		}
		return null;
	}

	/**
	 * Date dias days before today in the dd/MM/yyyy form the date inputs use.
	 */
	private static String hace(int dias) {
		return LocalDate.now().minusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/**
	 * Result PER_COD values of a search as a sorted, space-separated string, empty when it has
	 * none.
	 */
	private String resultados(String id) throws Exception {
		return consulta("SELECT PER_COD FROM RESULTADOS WHERE DBP_ID = ? ORDER BY PER_COD", id);
	}

	@Test
	public void listarConCriteriosOrdenYPaginas() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		pulsar(p, "btn_buscar");
		assertEquals(List.of("1", "2", "3", "4", "5"), ids(p));
		assertEquals("Página 1 de 1 (5 registros)", texto(p, p.find("lbl_pagina")));
		p.seleccionarCombo("combo_busq_lista", "DBP_FEC_CRE");
		p.setBoolean(p.find("busq_Asc"), "selected", false);
		// The sort is fired once from the checkbox's action and once from the combo's, so both
		// paths are exercised.
		pulsar(p, "busq_Asc");
		assertEquals(List.of("1", "2", "3", "4", "5"), ids(p));
		p.setBoolean(p.find("busq_Asc"), "selected", true);
		pulsar(p, "combo_busq_lista");
		assertEquals(List.of("5", "4", "3", "2", "1"), ids(p));

		// The creation-date order chosen above, which put 5 before 1, still applies, so 4 comes
		// before 1; JOVENES matches the accented, mixed-case Jóvenes, and an input with an
		// apostrophe is accepted.
		sql("UPDATE BUSQUEDAS SET DBP_DES_CON = 'Jóvenes d''Olot' WHERE DBP_ID = 4");
		p.rellenaInput("CAM_DBP_DES_CON", "JOVENES");
		pulsar(p, "btn_buscar");
		assertEquals(List.of("4", "1"), ids(p));
		p.rellenaInput("CAM_DBP_DES_CON", "d'olot");
		pulsar(p, "btn_buscar");
		assertEquals(List.of("4"), ids(p));
		pulsar(p, "btn_limpiar");
		// Both lower bounds apply together: created within 25 days and executed within 6 days
		// leaves only search 2.
		p.rellenaInput("CAM_DBP_FEC_CRE", hace(25));
		p.rellenaInput("CAM_DBP_FEC_EJE", hace(6));
		pulsar(p, "btn_buscar");
		assertEquals(List.of("2"), ids(p));
		pulsar(p, "btn_limpiar");
		p.seleccionarCombo("CAM_DBP_EST_CON", "02");
		pulsar(p, "btn_buscar");
		assertEquals(List.of("3"), ids(p));

		// Nine more rows make 14; at 10 rows a page that is two pages, with 4 rows on the last one
		// and the next-page button disabled there.
		for (int i = 0; i < 9; i++) sql("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_EST_CON)"
				+ " VALUES (?, 'Copia', CURRENT_DATE, '00')", 20 + i);
		pulsar(p, "btn_limpiar");
		pulsar(p, "btn_buscar");
		assertEquals("Página 1 de 2 (14 registros)", texto(p, p.find("lbl_pagina")));
		assertEquals(10, p.getCount(p.find("AGR_BUSC_PARA")));
		pulsar(p, "btn_pag_sig");
		assertEquals(4, p.getCount(p.find("AGR_BUSC_PARA")));
		assertFalse(activo(p, "btn_pag_sig"));

		p.rellenaInput("CAM_DBP_FEC_CRE", "");
		pulsar(p, "btn_buscar");
		assertEquals("Faltan campos obligatorios: Creada desde", mensaje(p));
	}

	@Test
	public void criterioDeResultadosDelTutor() throws Exception {
		ClBuscParamTutor t = abrir(ClBuscParamTutor.class, "gestor");
		assertFalse(activo(t, "CAM_CBP_CRI_COD_COL_PRO"));
		t.rellenaInput("CAM_CBP_CRI_NUM_COL_PRO", "3");
		// salir moves the focus out of the count field as the tab key would; after that the
		// colectivo code field and its button are enabled.
		salir(t, "CAM_CBP_CRI_NUM_COL_PRO", "btn_buscar");
		assertTrue(activo(t, "CAM_CBP_CRI_COD_COL_PRO") && activo(t, "btn0_CAM_CBP_CRI_COD_COL_PRO"));
		t.seleccionarCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE", ">=");
		pulsar(t, "btn_buscar");
		// With a count and the >= operator the colectivo code becomes required.
		assertEquals("Faltan campos obligatorios: del colectivo", mensaje(t));
		t.cerrarDialogo("dlg_mensaje");
		t.rellenaInput("CAM_CBP_CRI_COD_COL_PRO", "C01");
		pulsar(t, "btn_buscar");
		assertEquals(List.of("2", "4"), ids(t));
		t.rellenaInput("CAM_CBP_CRI_NUM_COL_PRO", "0");
		t.seleccionarCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE", "=");
		pulsar(t, "btn_buscar");
		assertEquals(List.of("1", "5"), ids(t));

		// Each of these operator and count pairs is rejected with the same message, and the list
		// from the last accepted search stays as it was.
		for (String[] malo : new String[][] { { "<", "0" }, { "<=", "0" }, { ">=", "-1" } }) {
			t.seleccionarCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE", malo[0]);
			t.rellenaInput("CAM_CBP_CRI_NUM_COL_PRO", malo[1]);
			pulsar(t, "btn_buscar");
			assertEquals("El número de resultados del colectivo ha de ser mayor que 0", mensaje(t));
			t.cerrarDialogo("dlg_mensaje");
			assertEquals(List.of("1", "5"), ids(t));
		}

		// Sin fila elegida el panel vuelve a sus valores por defecto, como con Limpiar
		t.seleccionarCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE", "=");
		t.rellenaInput("CAM_CBP_CRI_NUM_COL_PRO", "3");
		salir(t, "CAM_CBP_CRI_NUM_COL_PRO", "btn_buscar");
		seleccionarFilas(t, "AGR_BUSC_PARA", "DBP_ID", "1");
		// With no values every row is deselected before the table action fires.
		seleccionarFilas(t, "AGR_BUSC_PARA", "DBP_ID");
		assertFalse(activo(t, "CAM_CBP_CRI_COD_COL_PRO"));
		assertEquals(">=", t.recuperaCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE"));
		assertEquals(hace(90), t.valorInput("CAM_DBP_FEC_CRE"));
		pulsar(t, "btn_dbp_act");
		assertEquals(List.of("1", "2", "3", "4", "5"), ids(t));

		pulsar(t, "btn_limpiar");
		assertNull(t.valorInput("CAM_CBP_CRI_NUM_COL_PRO"));
		assertNull(t.valorInput("CAM_CBP_CRI_COD_COL_PRO"));
		assertFalse(activo(t, "CAM_CBP_CRI_COD_COL_PRO"));
		assertEquals(">=", t.recuperaCombo("CAM_CBP_CRI_NUM_COL_PRO_OPE"));
		assertEquals(hace(90), t.valorInput("CAM_DBP_FEC_CRE"));
	}

	/**
	 * Enabled action buttons by the part after btn_dbp_, eight characters, in a fixed order, so
	 * btn_dbp_ver gives ver and the list's toString can be compared with text.
	 */
	private static List<String> activos(SiThinlet p) {
		List<String> botones = new ArrayList<>();
		for (String b : new String[] { "btn_dbp_act", "btn_dbp_mod", "btn_dbp_eje", "btn_dbp_con", "btn_dbp_cer",
				"btn_dbp_bor", "btn_dbp_dup", "btn_dbp_ver" }) {
			if (activo(p, b)) botones.add(b.substring(8));
		}
		return botones;
	}

	@Test
	public void botonesSegunElEstado() throws Exception {
		sql("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_EST_CON) VALUES (6, 'Vacía', CURRENT_DATE, '01')");
		sql("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_EST_CON) VALUES (7, 'Vinculada', CURRENT_DATE, '03')");
		sql("INSERT INTO RESULTADOS VALUES (7, 1, '02')");
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		pulsar(p, "btn_buscar");
		// Each pair is a DBP_ID and the buttons expected when only that row is selected, in
		// activos order; 7, with state 03 and one result, gets the same buttons as 3.
		String[][] esperado = { { "1", "[act, mod, eje, bor]" }, { "2", "[act, mod, con, bor, ver]" },
				{ "3", "[act, cer, dup, ver]" }, { "7", "[act, cer, dup, ver]" }, { "4", "[act, ver]" },
				{ "5", "[act, bor]" }, { "6", "[act, mod, bor]" } };
		for (String[] e : esperado) {
			seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", e[0]);
			assertEquals("estado de " + e[0], e[1], activos(p).toString());
		}
		seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID");
		// Clearing the selection puts the default creation date back, and refreshing then lists
		// all seven rows.
		assertEquals(hace(90), p.valorInput("CAM_DBP_FEC_CRE"));
		pulsar(p, "btn_dbp_act");
		assertEquals(7, ids(p).size());
	}

	@Test
	public void editarUnaBusquedaGuardada() throws Exception {
		ClBuscParam sinPermiso = abrir(ClBuscParam.class, "consulta");
		pulsar(sinPermiso, "btn_buscar");
		seleccionarFilas(sinPermiso, "AGR_BUSC_PARA", "DBP_ID", "2");
		pulsar(sinPermiso, "btn_dbp_mod");
		assertEquals("No tiene permiso para realizar esta acción", mensaje(sinPermiso));
		assertEquals(List.of(), arbol(sinPermiso, "tree_busq"));

		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		pulsar(p, "btn_buscar");
		seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", "2");
		pulsar(p, "btn_dbp_mod");
		// Editing switches to the second tab and loads the search into both trees: names in
		// tree_busq, conditions in tree_busq_detalle.
		assertEquals(1, p.getInteger(p.find("tbp_busq_param"), "selected"));
		assertEquals(List.of("Mujeres administrativas", " Sexo", "  Administrativas"), arbol(p, "tree_busq"));
		assertEquals(List.of("Mujeres administrativas", " [ Sexo = Mujer ]", "  [ Ocupación = Administrativo ]"),
				arbol(p, "tree_busq_detalle"));
		EditorTest.anyadir(p, "edad", "1", "btn_add_filtro_and", "Jóvenes");
		p.rellenaInput("CAM_DEM_EDA_MAX", "25");
		pulsar(p, "btn_aceptar");
		pulsar(p, "saveBusqueda");
		assertEquals("La búsqueda se ha guardado", mensaje(p));
		Map editada = fila(p, "2");
		// Saving an edit puts the search back to state 00 with no results, and its stored criteria
		// carry the new filter's name.
		assertEquals("00", editada.get("DBP_EST_CON"));
		assertEquals("0", editada.get("NUM_RES"));
		assertTrue((String) editada.get("DBP_INF_CRI"), ((String) editada.get("DBP_INF_CRI")).contains("NOMBRE=\"Jóvenes\""));
		assertEquals(List.of("1", "2", "3", "4", "5"), ids(p));

		// Si la modificacion falla, la busqueda sigue en el editor y volver a guardar la modifica
		p.cerrarDialogo("dlg_mensaje");
		seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", "2");
		pulsar(p, "btn_dbp_mod");
		sql("DELETE FROM BUSQUEDAS WHERE DBP_ID = 2");
		pulsar(p, "saveBusqueda");
		assertTrue(activo(p, "bt_error"));
		// The failed save keeps the three loaded entries plus the added filter in the editor.
		assertEquals(4, arbol(p, "tree_busq").size());
		pulsar(p, "saveBusqueda");
		// The second save still targets id 2, so no new row appears.
		assertEquals("1 3 4 5", consulta("SELECT DBP_ID FROM BUSQUEDAS ORDER BY DBP_ID"));
	}

	@Test
	public void accionesSobreLaBusquedaElegida() throws Exception {
		ClBuscParam sinPermiso = abrir(ClBuscParam.class, "consulta");
		pulsar(sinPermiso, "btn_buscar");
		seleccionarFilas(sinPermiso, "AGR_BUSC_PARA", "DBP_ID", "1");
		sinPermiso.confirmarAccion("2");
		assertEquals("No tiene permiso para realizar esta acción", mensaje(sinPermiso));
		assertNull(sinPermiso.find("dlg_confirmacion"));

		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		pulsar(p, "btn_buscar");
		// Each entry is a row id, its action button and the confirmation text; duplicating has no
		// text to check, and btn_si confirms every action.
		String[][] acciones = { { "1", "btn_dbp_eje", "¿Desea ejecutar la búsqueda seleccionada?" },
				{ "2", "btn_dbp_con", "¿Desea consolidar la búsqueda seleccionada?" },
				{ "3", "btn_dbp_cer", "¿Desea cerrar la búsqueda seleccionada?" },
				{ "4", "btn_dbp_dup", null }, { "5", "btn_dbp_bor", "¿Desea borrar la búsqueda seleccionada?" } };
		// Search 4 is moved to 02, the state search 3 has in listarConCriteriosOrdenYPaginas and
		// whose row offers dup, and the list is reloaded so the change shows.
		sql("UPDATE BUSQUEDAS SET DBP_EST_CON = '02' WHERE DBP_ID = 4");
		pulsar(p, "btn_buscar");
		for (String[] a : acciones) {
			seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", a[0]);
			pulsar(p, a[1]);
			if (a[2] != null) assertEquals(a[2], mensaje(p));
			pulsar(p, "btn_si");
		}
		// Executing leaves state 01, stores results and sets today as execution date; closing
		// gives 04 and deleting removes the row.
		assertEquals("01", fila(p, "1").get("DBP_EST_CON"));
		assertEquals("1 3 6 9 11", resultados("1"));
		assertEquals(hace(0), fila(p, "1").get("DBP_FEC_EJE"));
		assertEquals("02", fila(p, "2").get("DBP_EST_CON"));
		assertEquals("04", fila(p, "3").get("DBP_EST_CON"));
		assertNull(fila(p, "5"));
		// The duplicate gets id 100, state 01, and the same criteria and results as search 4.
		Map copia = fila(p, "100");
		assertEquals("01", copia.get("DBP_EST_CON"));
		assertEquals(fila(p, "4").get("DBP_INF_CRI"), copia.get("DBP_INF_CRI"));
		assertEquals(resultados("4"), resultados("100"));
	}

	/** Guarda en el editor la busqueda que dejan hecha los filtros y la ejecuta. */
	private String ejecutar(ClBuscParamTutor t, String id) throws Exception {
		// Saves the editor's search, relists, selects id and confirms action 2 with btn_si; the
		// returned string is that search's results on the server.
		pulsar(t, "saveBusqueda");
		pulsar(t, "btn_buscar");
		seleccionarFilas(t, "AGR_BUSC_PARA", "DBP_ID", id);
		t.confirmarAccion("2");
		pulsar(t, "btn_si");
		return resultados(id);
	}

	@Test
	public void criteriosDeLaEjecucion() throws Exception {
		ClBuscParamTutor t = abrir(ClBuscParamTutor.class, "gestor");
		EditorTest.nueva(t, "Mujeres jóvenes o administrativas", "");
		EditorTest.anyadir(t, "sexo", "0", "btn_add_filtro_and", "Mujeres");
		t.seleccionarCombo("CAM_PFS_SEX", "M");
		pulsar(t, "btn_aceptar");
		EditorTest.anyadir(t, "edad", "1", "btn_add_filtro_and", "18 a 25");
		t.rellenaInput("CAM_DEM_EDA_MIN", "18");
		t.rellenaInput("CAM_DEM_EDA_MAX", "25");
		pulsar(t, "btn_aceptar");
		// The first two filters are joined with AND and the third with OR.
		EditorTest.anyadir(t, "ocusol", "2", "btn_add_filtro_or", "Administrativas");
		t.seleccionarCombo("CAM_DEM_COD_OCU", "4110");
		pulsar(t, "btn_aceptar");
		assertEquals("1 3 5 11", ejecutar(t, "100"));

		EditorTest.nueva(t, "Sin ocupación informada", "2");
		EditorTest.anyadir(t, "dataemi", "0", "btn_add_filtro_and", "Sin ocupación");
		t.setBoolean(t.find("CAM_AUSENCIA"), "selected", true);
		pulsar(t, "btn_aceptar");
		assertEquals("3 6", ejecutar(t, "101"));
	}
}
