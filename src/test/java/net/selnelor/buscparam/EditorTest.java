/*
 * Drives the search editor screens through the PantallaPrueba helpers, pressing buttons and
 * filling dialogs as a user would. Each test then checks the two trees, which controls are
 * enabled, the messages shown, and the attributes the DelBuscParam delegate keeps for each element
 * of the search document. nueva, anyadir and conTresFiltros build the shared starting state. In
 * the three-filter search most tests begin from, the root is id 0, Sexo is 1, Servicio is 2 and
 * Edad is 3.
 */
package net.selnelor.buscparam;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.selnelor.buscparam.delegados.DelBuscParam;
import net.selnelor.sithinlet.SiThinlet;

/** La pestanya del editor: crear, anyadir filtros, editarlos, renombrar, quitar, cancelar y guardar. */
public class EditorTest extends PantallaPrueba {

	/**
	 * Looks up the delegate under DelBuscParam and falls back to DelBuscParamTutor when that key
	 * is absent, so the same helper serves ClBuscParam and ClBuscParamTutor; either one is cast to
	 * DelBuscParam.
	 */
	private static DelBuscParam del(SiThinlet p) {
		Object d = p.misDelegados.get("DelBuscParam");
		return (DelBuscParam) (d != null ? d : p.misDelegados.get("DelBuscParamTutor"));
	}

	/** Nueva busqueda con su dialogo. */
	static void nueva(SiThinlet p, String nombre, String maximo) {
		// The maximum may be an empty string, as the tutor tests pass. It later shows up as the
		// root's REGISTROS and in CAM_DBP_NUM_MAX_DEM.
		pulsar(p, "b_new_busq");
		p.rellenaInput("CAM_NODO", nombre);
		p.rellenaInput("CAM_NUM_MAX", maximo);
		pulsar(p, "btn_aceptar");
	}

	/** Elige filtro y nodo, pulsa Y u O y da el nombre: queda abierto el dialogo del filtro. */
	static void anyadir(SiThinlet p, String filtro, String nodo, String boton, String nombre) {
		// The filter-tree choice decides which dialog opens, so "sexo" opens dlgsexo. The
		// search-tree choice picks the node the new one hangs from, selected by the same string
		// the tests pass to getElementoDocumento as the element id.
		seleccionar(p, "tree_filtros", filtro);
		seleccionar(p, "tree_busq", nodo);
		// The Y button adds the new node as a child of the selected one, and the O button adds it
		// as a sibling.
		pulsar(p, boton);
		p.rellenaInput("DESCR_NODO", nombre);
		pulsar(p, "btn_aceptar");
		// Only the naming dialog has been accepted at this point; the filter dialog stays open so
		// the caller can fill its fields and accept it.
		assertNotNull("dlg" + filtro, p.find("dlg" + filtro));
	}

	/** Busqueda con Sexo=Mujer bajo la raiz y, bajo ese nodo, Servicio 310 (Y) y Edad 20-40 (O). */
	static ClBuscParam conTresFiltros(ClBuscParam p) {
		nueva(p, "Mujeres en formación", "7");
		// Y under the root (0) makes Sexo element 1.
		anyadir(p, "sexo", "0", "btn_add_filtro_and", "Mujeres");
		p.seleccionarCombo("CAM_PFS_SEX", "M");
		pulsar(p, "btn_aceptar");
		// Y on node 1 makes Servicio element 2, a child of Sexo.
		anyadir(p, "servicioofre", "1", "btn_add_filtro_and", "Formación");
		p.seleccionarCombo("CAM_DEM_COD_SER", "310");
		pulsar(p, "btn_aceptar");
		// O on node 2 makes Edad a sibling of Servicio, so its parent is 1, not 2; the asserts on
		// getElementoDocumento(3) depend on this.
		anyadir(p, "edad", "2", "btn_add_filtro_or", "Edad");
		p.rellenaInput("CAM_DEM_EDA_MIN", "20");
		p.rellenaInput("CAM_DEM_EDA_MAX", "40");
		pulsar(p, "btn_aceptar");
		return p;
	}

	@Test
	public void nuevaBusquedaConFiltrosYyO() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		// Opening the new-search dialog and closing it without accepting must still leave the
		// screen able to start a search, because conTresFiltros presses b_new_busq right after.
		p.crearBusqueda();
		assertNotNull(p.find("dlgnuevabuscparam"));
		p.cerrarDialogo("dlgnuevabuscparam");
		conTresFiltros(p);
		// While a search is being edited, a second one can't be started, and cancel, save, rename
		// and remove become available.
		assertFalse(activo(p, "b_new_busq"));
		assertTrue(activo(p, "canBP") && activo(p, "saveBusqueda") && activo(p, "renfiltro") && activo(p, "removefiltro"));
		// The maximum typed in the new-search dialog is copied to the screen field.
		assertEquals("7", p.valorInput("CAM_DBP_NUM_MAX_DEM"));
		// The expected entries indent one space per level below the root.
		assertEquals(List.of("Mujeres en formación", " Mujeres", "  Formación", "  Edad"), arbol(p, "tree_busq"));
		// The detail tree has the same shape but shows each filter's chosen values instead of the
		// name given to it.
		assertEquals(List.of("Mujeres en formación", " [ Sexo = Mujer ]", "  [ Servicio = Curso de formación ocupacional ]",
				"  [ Edad mínima = 20  Edad máxima = 40 ]"), arbol(p, "tree_busq_detalle"));
		DelBuscParam d = del(p);
		// Servicio and Edad both hang from Sexo (id 1), which confirms that O adds a sibling.
		assertEquals("1", d.getElementoDocumento(2).getAttribute("PADRE"));
		assertEquals("29", d.getElementoDocumento(2).getAttribute("ID_FILTRO"));
		assertEquals("1", d.getElementoDocumento(3).getAttribute("PADRE"));
		assertEquals("16", d.getElementoDocumento(3).getAttribute("ID_FILTRO"));
		// A filter dialog's field values are stored as attributes of its element, named after the
		// field.
		assertEquals("20", d.getElementoDocumento(3).getAttribute("CAM_DEM_EDA_MIN"));

		// O con la raiz elegida: la raiz no tiene hermanos, el filtro es otro hijo suyo
		anyadir(p, "sexo", "0", "btn_add_filtro_or", "Hombres");
		p.seleccionarCombo("CAM_PFS_SEX", "H");
		pulsar(p, "btn_aceptar");
		// Hombres is listed fifth, after the whole Sexo branch, and gets the next id, 4.
		assertEquals(" Hombres", arbol(p, "tree_busq").get(4));
		assertEquals("0", d.getElementoDocumento(4).getAttribute("PADRE"));
	}

	/** Cierra el mensaje abierto y devuelve su texto. */
	static String cerrarMensaje(SiThinlet p) {
		// Reads the text before closing, then closes dlg_mensaje if it is open and dlg_errores
		// otherwise, so the helper handles both kinds of message.
		String texto = mensaje(p);
		p.cerrarDialogo(p.find("dlg_mensaje") != null ? "dlg_mensaje" : "dlg_errores");
		return texto;
	}

	@Test
	public void reglasDeLosDialogosDeFiltro() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		nueva(p, "Reglas", "10");
		// Accepting the Sexo dialog with nothing chosen shows the missing-field message and leaves
		// the dialog open, which is why it is closed explicitly afterwards.
		anyadir(p, "sexo", "0", "btn_add_filtro_and", "Sexo");
		pulsar(p, "btn_aceptar");
		assertEquals("Faltan campos obligatorios: Sexo", cerrarMensaje(p));
		p.cerrarDialogo("dlgsexo");

		anyadir(p, "edad", "0", "btn_add_filtro_and", "Edad");
		p.rellenaInput("CAM_DEM_EDA_MIN", "50");
		p.rellenaInput("CAM_DEM_EDA_MAX", "30");
		// A minimum of 50 above a maximum of 30 is refused; the dialog stays open and no node is
		// added, so the tree still holds only the root.
		pulsar(p, "btn_aceptar");
		assertEquals("La edad mínima no puede ser mayor que la máxima", cerrarMensaje(p));
		assertNotNull(p.find("dlgedad"));
		assertEquals(List.of("Reglas"), arbol(p, "tree_busq"));
		p.cerrarDialogo("dlgedad");

		anyadir(p, "ocusol", "0", "btn_add_filtro_and", "Ocupación");
		p.seleccionarCombo("CAM_DEM_COD_OCU", "4110");
		p.rellenaInput("CAM_DEM_OCU_EXP_MIN", "80");
		// Pressing the spinbox brings its value back into range: 80 is pulled down to the upper
		// bound 50, and below, -3 is raised to 0.
		pulsar(p, "CAM_DEM_OCU_EXP_MIN");
		assertEquals("50", p.valorInput("CAM_DEM_OCU_EXP_MIN"));
		p.rellenaInput("CAM_DEM_OCU_EXP_MAX", "-3");
		pulsar(p, "CAM_DEM_OCU_EXP_MAX");
		assertEquals("0", p.valorInput("CAM_DEM_OCU_EXP_MAX"));
		// After clamping, the minimum is 50 and the maximum is 0, so the pair is refused.
		pulsar(p, "btn_aceptar");
		assertEquals("La experiencia mínima no puede ser mayor que la máxima", cerrarMensaje(p));
		p.rellenaInput("CAM_DEM_OCU_EXP_MIN", "");
		// A spinbox that has been emptied stays empty instead of being set to a bound.
		p.spinboxMaxMin("CAM_DEM_OCU_EXP_MIN", "50", "0");
		assertNull(p.valorInput("CAM_DEM_OCU_EXP_MIN"));
		// Choosing "03" in CAM_DEM_EXP_OCU clears the minimum and makes the maximum read-only;
		// clearing the combo makes it editable again.
		p.seleccionarCombo("CAM_DEM_EXP_OCU", "03");
		pulsar(p, "CAM_DEM_EXP_OCU");
		assertNull(p.valorInput("CAM_DEM_OCU_EXP_MIN"));
		assertFalse(p.getBoolean(p.find("CAM_DEM_OCU_EXP_MAX"), "editable"));
		p.seleccionarCombo("CAM_DEM_EXP_OCU", null);
		pulsar(p, "CAM_DEM_EXP_OCU");
		assertTrue(p.getBoolean(p.find("CAM_DEM_OCU_EXP_MAX"), "editable"));
		p.cerrarDialogo("dlgocusol");

		anyadir(p, "inisitlab", "0", "btn_add_filtro_and", "Situación");
		pulsar(p, "btn_aceptar");
		assertEquals("Faltan campos obligatorios: Desde", cerrarMensaje(p));
		p.rellenaInput("CAM_DEM_FEC_FIN_SIT_LAB_FIN", "31/13/2024");
		// Leaving the Hasta field runs the date check, whose message names the field and the
		// dd/mm/aaaa pattern; month 13 fails it.
		salir(p, "CAM_DEM_FEC_FIN_SIT_LAB_FIN", "btn_aceptar");
		assertEquals("Hasta: la fecha 31/13/2024 no es válida (dd/mm/aaaa)", cerrarMensaje(p));
		p.rellenaInput("CAM_DEM_FEC_FIN_SIT_LAB_FIN", "01/06/2024");
		salir(p, "CAM_DEM_FEC_FIN_SIT_LAB_FIN", "btn_aceptar");
		// With a valid Hasta date, this accept closes dlginisitlab and adds the node under the
		// root.
		pulsar(p, "btn_aceptar");
		assertNull(p.find("dlginisitlab"));
		assertEquals(List.of("Reglas", " Situación"), arbol(p, "tree_busq"));
	}

	@Test
	public void servicioOfrecidoYSusVentanas() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		nueva(p, "Servicios", "10");
		anyadir(p, "servicioofre", "0", "btn_add_filtro_and", "Servicio");
		p.seleccionarCombo("CAM_DEM_COD_SER", "310");
		// Service 310 enables the specialty, family and area fields. The specialty's origendato
		// then follows the chosen service, and 310 and 320 give different sources.
		pulsar(p, "CAM_DEM_COD_SER");
		assertTrue(activo(p, "CAM_DEM_ESP") && activo(p, "CAM_DEM_FAM_PRO_SER") && activo(p, "CAM_DEM_ARE_CON_SER"));
		assertEquals("ESPEFORM", p.getString(p.find("CAM_DEM_ESP"), "origendato"));
		p.seleccionarCombo("CAM_DEM_COD_SER", "320");
		pulsar(p, "CAM_DEM_COD_SER");
		assertEquals("TGBESPFO", p.getString(p.find("CAM_DEM_ESP"), "origendato"));

		p.rellenaInput("CAM_DEM_ARE_CON_SER", "A02");
		// Each btn0_ button opens dlg_ventana with a list of codes. With area A02 filled, the
		// family list holds F02 and F03, and choosing F03 closes the window and fills the field.
		pulsar(p, "btn0_CAM_DEM_FAM_PRO_SER");
		assertEquals(List.of("F02", "F03"), codigosVentana(p));
		seleccionarFilas(p, "tbl_ventana", "COD", "F03");
		pulsar(p, "btn_aceptar");
		assertNull(p.find("dlg_ventana"));
		assertEquals("F03", p.valorInput("CAM_DEM_FAM_PRO_SER"));
		pulsar(p, "btn0_CAM_DEM_ESP");
		assertEquals(List.of("T001", "T002"), codigosVentana(p));
		seleccionarFilas(p, "tbl_ventana", "COD", "T002");
		pulsar(p, "btn_aceptar");
		assertEquals("T002", p.valorInput("CAM_DEM_ESP"));
		// With family F01, the area window lists only A01, so each lookup's codes depend on the
		// value in the related field.
		p.rellenaInput("CAM_DEM_FAM_PRO_SER", "F01");
		pulsar(p, "btn0_CAM_DEM_ARE_CON_SER");
		assertEquals(List.of("A01"), codigosVentana(p));
		p.cerrarDialogo("dlg_ventana");

		p.seleccionarCombo("CAM_DEM_COD_SER", "101");
		// Service 101 disables all three fields and empties the ones already filled.
		pulsar(p, "CAM_DEM_COD_SER");
		assertFalse(activo(p, "CAM_DEM_ESP") || activo(p, "CAM_DEM_FAM_PRO_SER") || activo(p, "CAM_DEM_ARE_CON_SER"));
		assertNull(p.valorInput("CAM_DEM_ESP"));
		assertNull(p.valorInput("CAM_DEM_FAM_PRO_SER"));
		p.rellenaInput("CAM_DEM_FEC_INI_SER", "10/01/2024");
		p.rellenaInput("CAM_DEM_FEC_FIN_SER", "01/01/2024");
		// A start date of 10/01/2024 after an end date of 01/01/2024 is refused, and no node is
		// added.
		pulsar(p, "btn_aceptar");
		assertEquals("La fecha inicial no puede ser posterior a la final", cerrarMensaje(p));
		assertEquals(List.of("Servicios"), arbol(p, "tree_busq"));
	}

	/**
	 * Collects the COD column of tbl_ventana in row order, so the lookup window's contents can be
	 * compared.
	 */
	private static List codigosVentana(SiThinlet p) {
		List codigos = new java.util.ArrayList();
		for (Object fila : p.recuperaTabla("tbl_ventana")) codigos.add(((Map) fila).get("COD"));
		return codigos;
	}

	@Test
	public void dialogosDeTutor() throws Exception {
		ClBuscParamTutor t = abrir(ClBuscParamTutor.class, "gestor");
		// The new-search dialog on the tutor screen accepts an empty maximum.
		nueva(t, "Tutoría", "");
		anyadir(t, "dataemi", "0", "btn_add_filtro_and", "Ocupación");
		t.seleccionarCombo("CAM_DEM_INF_OCU", "4110");
		// The checkbox state is set first and the control is then pressed. While CAM_AUSENCIA is
		// ticked, the occupation combo is disabled and reads back as null.
		t.setBoolean(t.find("CAM_AUSENCIA"), "selected", true);
		pulsar(t, "CAM_AUSENCIA");
		assertFalse(activo(t, "CAM_DEM_INF_OCU"));
		assertNull(t.recupera("CAM_DEM_INF_OCU"));
		t.setBoolean(t.find("CAM_AUSENCIA"), "selected", false);
		pulsar(t, "CAM_AUSENCIA");
		assertTrue(activo(t, "CAM_DEM_INF_OCU"));
		t.cerrarDialogo("dlgdataemi");

		anyadir(t, "tutorcolpro", "0", "btn_add_filtro_and", "Sin tutor");
		// Tutor is required unless CAM_NINGUNO is ticked; once it is ticked, the dialog is
		// accepted and the node becomes element 1.
		pulsar(t, "btn_aceptar");
		assertEquals("Faltan campos obligatorios: Tutor", cerrarMensaje(t));
		t.setBoolean(t.find("CAM_NINGUNO"), "selected", true);
		pulsar(t, "CAM_NINGUNO");
		pulsar(t, "btn_aceptar");
		assertEquals(List.of("Tutoría", " Sin tutor"), arbol(t, "tree_busq"));
		assertEquals("80", del(t).getElementoDocumento(1).getAttribute("ID_FILTRO"));
	}

	@Test
	public void editarUnFiltroCambiaSusDatosSinAnyadirNodo() throws Exception {
		ClBuscParam p = conTresFiltros(abrir(ClBuscParam.class, "gestor"));
		// La raiz no tiene filtro que editar
		seleccionar(p, "tree_busq", "0");
		p.editarFiltroBusq();
		seleccionar(p, "tree_busq", "3");
		// Performing the tree action on node 3 reopens dlgedad filled from the stored element,
		// with 20 and 40.
		assertTrue(p.invoke(p.find("tree_busq"), null, "perform"));
		assertEquals("20", p.valorInput("CAM_DEM_EDA_MIN"));
		assertEquals("40", p.valorInput("CAM_DEM_EDA_MAX"));
		p.rellenaInput("CAM_DEM_EDA_MAX", "35");
		// Accepting an edit rewrites the element's attribute and its detail line but adds no node,
		// so the tree keeps four entries.
		pulsar(p, "btn_aceptar");
		assertNull(p.find("dlgedad"));
		assertEquals("35", del(p).getElementoDocumento(3).getAttribute("CAM_DEM_EDA_MAX"));
		assertEquals(List.of("Mujeres en formación", " [ Sexo = Mujer ]", "  [ Servicio = Curso de formación ocupacional ]",
				"  [ Edad mínima = 20  Edad máxima = 35 ]"), arbol(p, "tree_busq_detalle"));
		assertEquals(4, arbol(p, "tree_busq").size());
	}

	@Test
	public void renombrarFiltroYRaiz() throws Exception {
		ClBuscParam p = conTresFiltros(abrir(ClBuscParam.class, "gestor"));
		seleccionar(p, "tree_busq", "1");
		// Renaming a filter node prefills its current name and hides CAM_NUM_MAX, which is visible
		// when the root is selected.
		pulsar(p, "renfiltro");
		assertEquals("Mujeres", p.valorInput("DESCR_NODO"));
		assertFalse(p.getBoolean(p.find("CAM_NUM_MAX"), "visible"));
		p.rellenaInput("DESCR_NODO", "Ellas");
		pulsar(p, "btn_aceptar");
		assertEquals(" Ellas", arbol(p, "tree_busq").get(1));
		assertEquals("Ellas", del(p).getElementoDocumento(1).getAttribute("NOMBRE"));

		seleccionar(p, "tree_busq", "0");
		// For the root, both the name and the maximum can change. The new name reaches both trees
		// and NOMBRE, and 9 reaches REGISTROS and CAM_DBP_NUM_MAX_DEM.
		pulsar(p, "renfiltro");
		assertEquals("7", p.valorInput("CAM_NUM_MAX"));
		p.rellenaInput("DESCR_NODO", "Formación femenina");
		p.rellenaInput("CAM_NUM_MAX", "9");
		pulsar(p, "btn_aceptar");
		assertEquals("Formación femenina", arbol(p, "tree_busq").get(0));
		assertEquals("Formación femenina", arbol(p, "tree_busq_detalle").get(0));
		assertEquals("Formación femenina", del(p).getElementoDocumento(0).getAttribute("NOMBRE"));
		assertEquals("9", del(p).getElementoDocumento(0).getAttribute("REGISTROS"));
		assertEquals("9", p.valorInput("CAM_DBP_NUM_MAX_DEM"));
	}

	@Test
	public void quitarFiltroYBusquedaEntera() throws Exception {
		ClBuscParam p = conTresFiltros(abrir(ClBuscParam.class, "gestor"));
		seleccionar(p, "tree_busq", "3");
		// remFiltros removes only the selected leaf, Edad, leaving three entries.
		del(p).remFiltros();
		assertEquals(3, arbol(p, "tree_busq").size());
		assertNull(del(p).getElementoDocumento(3));
		seleccionar(p, "tree_busq", "1");
		// Removing node 1 also removes its child Servicio (2), leaving only the root in both
		// trees.
		pulsar(p, "removefiltro");
		assertEquals(List.of("Mujeres en formación"), arbol(p, "tree_busq"));
		assertEquals(List.of("Mujeres en formación"), arbol(p, "tree_busq_detalle"));
		assertNull(del(p).getElementoDocumento(1));
		assertNull(del(p).getElementoDocumento(3));

		seleccionar(p, "tree_busq", "0");
		// Removing the root asks for confirmation first; btn_si then discards the whole search and
		// puts the buttons back in their starting state.
		pulsar(p, "removefiltro");
		assertEquals("¿Desea eliminar toda la búsqueda?", mensaje(p));
		pulsar(p, "btn_si");
		assertEquals(List.of(), arbol(p, "tree_busq"));
		assertNull(p.valorInput("CAM_DBP_NUM_MAX_DEM"));
		assertTrue(activo(p, "b_new_busq"));
		assertFalse(activo(p, "saveBusqueda") || activo(p, "canBP") || activo(p, "renfiltro"));
	}

	@Test
	public void cancelarPreguntaYDescartaOConserva() throws Exception {
		ClBuscParam p = conTresFiltros(abrir(ClBuscParam.class, "gestor"));
		// Cancel asks before discarding. btn_no keeps the four-node search with cancel still
		// active, while btn_si empties both trees.
		pulsar(p, "canBP");
		assertEquals("¿Desea descartar la búsqueda que está editando?", mensaje(p));
		pulsar(p, "btn_no");
		assertEquals(4, arbol(p, "tree_busq").size());
		assertTrue(activo(p, "canBP"));
		pulsar(p, "canBP");
		pulsar(p, "btn_si");
		assertEquals(List.of(), arbol(p, "tree_busq"));
		assertEquals(List.of(), arbol(p, "tree_busq_detalle"));
		assertTrue(activo(p, "b_new_busq"));
		nueva(p, "Otra", "3");
		// After a discard a new search can be started, and cancelling it asks again.
		pulsar(p, "canBP");
		assertNotNull(p.find("dlg_confirmacion"));
	}

	@Test
	public void guardarEnElServidor() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		nueva(p, "Vacía", "3");
		// A search that holds only its root can't be saved.
		pulsar(p, "saveBusqueda");
		assertEquals("La búsqueda ha de tener al menos un filtro", cerrarMensaje(p));

		conTresFiltros(p);
		// After saving, the editor is emptied, the first tab of tbp_busq_param is selected, and
		// the saved row appears in the reloaded list.
		pulsar(p, "saveBusqueda");
		assertEquals("La búsqueda se ha guardado", cerrarMensaje(p));
		assertEquals(List.of(), arbol(p, "tree_busq"));
		assertEquals(0, p.getInteger(p.find("tbp_busq_param"), "selected"));
		Map fila = guardada(p, "Mujeres en formación");
		// The saved row keeps the maximum, DBP_ORI "0" for this screen, and criteria XML in
		// DBP_INF_CRI that includes the Servicio filter's ID_FILTRO.
		assertEquals("00", fila.get("DBP_EST_CON"));
		assertEquals("7", fila.get("DBP_NUM_MAX_DEM"));
		assertEquals("0", fila.get("DBP_ORI"));
		assertTrue(((String) fila.get("DBP_INF_CRI")).contains("ID_FILTRO=\"29\""));

		ClBuscParamTutor t = abrir(ClBuscParamTutor.class, "gestor");
		nueva(t, "De tutoría", "");
		anyadir(t, "tutorcolpro", "0", "btn_add_filtro_and", "Tutor");
		t.seleccionarCombo("CAM_DEM_TCP_ID_TUT", "T01");
		pulsar(t, "btn_aceptar");
		pulsar(t, "saveBusqueda");
		// The same save from ClBuscParamTutor stores DBP_ORI "1".
		assertEquals("1", guardada(t, "De tutoría").get("DBP_ORI"));
	}

	/** La fila de la lista de busquedas (ya recargada) con esa descripcion. */
	private static Map guardada(SiThinlet p, String descripcion) {
		// Matches on DBP_DES_CON; if no row has that description, the AssertionError names it.
		for (Object fila : p.recuperaTabla("AGR_BUSC_PARA")) {
			if (descripcion.equals(((Map) fila).get("DBP_DES_CON"))) return (Map) fila;
		}
		throw new AssertionError(descripcion + " no esta en la lista");
	}

	@Test
	public void reglasDelDocumentoDeLaBusqueda() throws Exception {
		ClBuscParam p = conTresFiltros(abrir(ClBuscParam.class, "gestor"));
		DelBuscParam d = del(p);
		seleccionar(p, "tree_busq", "2");
		// Removing Servicio (2), which has no children, leaves ids 0, 1 and 3, so the highest id
		// is still 3.
		pulsar(p, "removefiltro");
		assertEquals(3, d.getMaxId());
		// The table has one row per remaining element, in id order. CAM_INFORMADO is "1" for Edad,
		// whose dialog holds values, and "0" for the root.
		List<Map> tabla = d.GenerarTablaBusqueda();
		assertEquals(List.of("0", "1", "3"), List.of(tabla.get(0).get("ID"), tabla.get(1).get("ID"), tabla.get(2).get("ID")));
		assertEquals("16", tabla.get(2).get("FILTRO"));
		assertEquals("1", tabla.get(2).get("CAM_INFORMADO"));
		assertEquals("0", tabla.get(0).get("CAM_INFORMADO"));
		// A ticked CAM_AUSENCIA and an empty field both count as not informed, which gives "0".
		assertEquals("0", d.calcularCamposInformados(new java.util.HashMap(Map.of("CAM_AUSENCIA", "true", "CAM_X", ""))));

		// Each filled field becomes a row starting with the node id passed, "5", followed by a
		// code and a value. Minimum and maximum pairs merge into one value with the minimum first,
		// as in "100,900" and the two dates, and DETALLE produces no row.
		List filas = d.tratarSubFiltrosInternosNodo(new java.util.HashMap(Map.of("CAM_DEM_BAS_REG_MAX", "900",
				"CAM_DEM_BAS_REG_MIN", "100", "CAM_DEM_FEC_INS_FIN", "31/01/2024", "CAM_DEM_FEC_INS_INI", "01/01/2024",
				"CAM_PFS_SEX", "M", "DETALLE", "x")), "5");
		assertEquals(java.util.Set.of(List.of("5", "1", "140", "100,900"), List.of("5", "1", "152", "01/01/2024,31/01/2024"),
				List.of("5", "1", "218", "M")), new java.util.HashSet(filas));

		// Loading stored XML rebuilds both trees from NOMBRE and DETALLE with their nesting, and
		// REGISTROS sets the screen's maximum.
		d.crearBusquedaExistente("<RAIZ ID=\"0\" PADRE=\"0\" NOMBRE=\"Cargada\" REGISTROS=\"4\"><NODO ID=\"4\" PADRE=\"0\""
				+ " NOMBRE=\"A\" DETALLE=\"da\"><NODO ID=\"6\" PADRE=\"4\" NOMBRE=\"B\" DETALLE=\"db\"/></NODO>"
				+ "<NODO ID=\"5\" PADRE=\"0\" NOMBRE=\"C\" DETALLE=\"dc\"/></RAIZ>");
		assertEquals(List.of("Cargada", " A", "  B", " C"), arbol(p, "tree_busq"));
		assertEquals(List.of("Cargada", " da", "  db", " dc"), arbol(p, "tree_busq_detalle"));
		assertEquals("4", p.valorInput("CAM_DBP_NUM_MAX_DEM"));
		// The loaded ids are 0, 4, 6 and 5, so the next node gets 7, one above the highest id
		// rather than the node count; Y on node 5 makes 5 its parent.
		anyadir(p, "sexo", "5", "btn_add_filtro_and", "D");
		p.seleccionarCombo("CAM_PFS_SEX", "H");
		pulsar(p, "btn_aceptar");
		assertEquals("5", d.getElementoDocumento(7).getAttribute("PADRE"));
	}

	@Test
	public void reglasDeRangosDecimales() {
		// A null maximum leaves the interval open, while 3.5 above 2 fails.
		assertTrue(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarIntervaloFloat("3.5", null, true));
		assertFalse(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarIntervaloFloat("3.5", "2", true));
		// The bounds are inclusive: 0 to 10 passes within 0-10, but 10.01 goes past it.
		assertTrue(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarRangoFloat("0", "10", 0, 10));
		assertFalse(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarRangoFloat("0", "10.01", 0, 10));
		// Un extremo vacio deja el rango abierto; el otro se sigue comprobando
		assertTrue(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarIntervaloFloat("", "5", false));
		assertTrue(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarRangoFloat(null, "5", 0, 10));
		assertFalse(net.selnelor.buscparam.delegados.util.ValidacionesFiltros.validarRangoFloat("", "11", 0, 10));
	}
}
