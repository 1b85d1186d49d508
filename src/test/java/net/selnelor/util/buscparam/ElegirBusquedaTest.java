/*
 * Tests for choosing a saved search from the ClEjemploBusqParam screen. Each test opens its own
 * screen as a given user and presses btn_elegir to bring up the dialog with table AGR_BUSC_PARA.
 * It then checks the rows, paging, sorting, the origin filter and the value sent back to the
 * screen. Rows are changed beforehand through sql(), and the second test expects five starting
 * searches, ids 1 to 5.
 */
package net.selnelor.util.buscparam;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import net.selnelor.buscparam.PantallaPrueba;
import net.selnelor.sithinlet.SiThinlet;

/** Elegir una busqueda guardada desde otra pantalla, con el ejemplo ClEjemploBusqParam. */
public class ElegirBusquedaTest extends PantallaPrueba {

	/**
	 * Header widget of AGR_BUSC_PARA; columna looks a column up by name inside it.
	 */
	private static Object cabecera(SiThinlet p) {
		return p.getWidget(p.find("AGR_BUSC_PARA"), "header");
	}

	private static Object columna(SiThinlet p, String nombre) {
		return p.find(cabecera(p), nombre);
	}

	@Test
	public void abrirComoTutorYComoNoTutor() throws Exception {
		// Ids 20 to 27 avoid the starting ids; with the five starting rows this gives 13 rows,
		// shown as 10 on page 1 of 2.
		for (int i = 0; i < 8; i++) sql("INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_EST_CON, DBP_ORI)"
				+ " VALUES (?, 'Otra', CURRENT_DATE, '00', '0')", 20 + i);
		ClEjemploBusqParam tutor = abrir(ClEjemploBusqParam.class, "gestor");
		pulsar(tutor, "btn_elegir");
		assertEquals(13, tutor.recuperaTabla("AGR_BUSC_PARA").size());
		assertEquals(10, tutor.getCount(tutor.find("AGR_BUSC_PARA")));
		assertEquals("Página 1 de 2 (13 registros)", texto(tutor, tutor.find("lbl_pagina")));
		assertEquals("2", tutor.recuperaCombo("combo_origen_rp"));
		assertTrue(tutor.getBoolean(tutor.find("pnl_combo_origen_rp"), "visible"));
		assertEquals(80, tutor.getInteger(columna(tutor, "DBP_ORI"), "width"));

		// For user "consulta" the origin filter is hidden, and the DBP_ORI column gets width 0 and
		// is left out of the sort combo.
		ClEjemploBusqParam otro = abrir(ClEjemploBusqParam.class, "consulta");
		pulsar(otro, "btn_elegir");
		assertFalse(otro.getBoolean(otro.find("pnl_combo_origen_rp"), "visible"));
		assertEquals(0, otro.getInteger(columna(otro, "DBP_ORI"), "width"));
		// Thinlet estira la ultima columna hasta el ancho de la tabla: la oculta no puede serlo
		assertNotSame(columna(otro, "DBP_ORI"), otro.getItem(cabecera(otro), otro.getCount(cabecera(otro)) - 1));
		assertFalse(otro.getElementosDescripcionCombo("cmb_ordenar_vent_selec").containsKey("DBP_ORI"));
		assertTrue(otro.getElementosDescripcionCombo("cmb_ordenar_vent_selec").containsKey("DBP_DES_CON"));

		// With no searches, no dialog opens and a message is shown instead.
		sql("DELETE FROM BUSQUEDAS");
		ClEjemploBusqParam vacio = abrir(ClEjemploBusqParam.class, "gestor");
		pulsar(vacio, "btn_elegir");
		assertNull(vacio.find("dlgbusquedas"));
		assertEquals("No hay búsquedas parametrizadas", mensaje(vacio));
	}

	@Test
	public void refrescarOrdenarYFiltrarPorOrigen() throws Exception {
		ClEjemploBusqParam p = abrir(ClEjemploBusqParam.class, "gestor");
		pulsar(p, "btn_elegir");
		assertEquals(List.of("1", "2", "3", "4", "5"), ids(p));
		// A search set to state '07' disappears once the list is refreshed.
		sql("UPDATE BUSQUEDAS SET DBP_EST_CON = '07' WHERE DBP_ID = 2");
		pulsar(p, "btn_refrescar");
		assertEquals(List.of("1", "3", "4", "5"), ids(p));

		p.seleccionarCombo("cmb_ordenar_vent_selec", "DBP_DES_CON");
		pulsar(p, "cmb_ordenar_vent_selec");
		assertEquals(List.of("5", "1", "3", "4"), ids(p));
		// Unticking Asc_env reverses the description order, from 5,1,3,4 to 4,3,1,5.
		p.setBoolean(p.find("Asc_env"), "selected", false);
		pulsar(p, "Asc_env");
		assertEquals(List.of("4", "3", "1", "5"), ids(p));

		// Origin "1" keeps 4 and 5, "0" keeps 3 and 1 in the current descending order, and "2"
		// shows all four.
		p.seleccionarCombo("combo_origen_rp", "1");
		pulsar(p, "combo_origen_rp");
		assertEquals(List.of("4", "5"), ids(p));
		p.seleccionarCombo("combo_origen_rp", "0");
		pulsar(p, "combo_origen_rp");
		assertEquals(List.of("3", "1"), ids(p));
		p.seleccionarCombo("combo_origen_rp", "2");
		pulsar(p, "combo_origen_rp");
		assertEquals(4, ids(p).size());
	}

	@Test
	public void enviarLaElegidaAlCampo() throws Exception {
		ClEjemploBusqParam p = abrir(ClEjemploBusqParam.class, "gestor");
		pulsar(p, "btn_elegir");
		// Sending with no row selected keeps the dialog open and leaves CAM_DBP_ID empty.
		pulsar(p, "btn_enviar");
		assertNotNull(p.find("dlgbusquedas"));
		assertNull(p.valorInput("CAM_DBP_ID"));
		seleccionarFilas(p, "AGR_BUSC_PARA", "DBP_ID", "3");
		pulsar(p, "btn_enviar");
		assertNull(p.find("dlgbusquedas"));
		assertEquals("3", p.valorInput("CAM_DBP_ID"));
	}
}
