package net.selnelor.util.buscparam;

import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceBusqParam;
import net.obj.InfoBusqParam;
import net.obj.UtilesInfo;
import net.util.buscparam.delegados.CtesBusqParam;

public class UtilesClienteBusqParam implements InterfaceBusqParam,
		CtesBusqParam {
	SiThinlet sithinlet;

	public UtilesClienteBusqParam(SiThinlet t) {
		sithinlet = t;
	}

	private final String combo_origen = "combo_origen_rp";
	private final String combo_orden = "cmb_ordenar_vent_selec";

	/**
	 * Abre la ventana dialogo con la lista de busquedas recibida
	 * 
	 * @param lista_BusqParam
	 *            : lista de Busqueda de parametros a mostrar.
	 * @param esUsuariTutor
	 *            : indica si es un usuario tutor.
	 */
	@SuppressWarnings("rawtypes")
	public void abrirVentanaBP(List lista_BusqParam, boolean esUsuariTutor) {
		// Errors are only logged and never reach the caller.
		try {
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "abrirVentanaBP,lista_BusqParam= ",
						lista_BusqParam);
			// A null or empty list opens no dialog and only shows the IRDEM0098 error message.
			if (lista_BusqParam != null && !lista_BusqParam.isEmpty()) {
				sithinlet.abrirDialogo("dlgbusquedas"); 
				sithinlet.rellenaTabla("AGR_BUSC_PARA", lista_BusqParam);
				// Paging is rebuilt from the table's current contents, so it must follow
				// rellenaTabla.
				sithinlet.paginado("AGR_BUSC_PARA",
						"pnl_pag_AGR_BUSC_PARA", sithinlet
								.recuperaTabla("AGR_BUSC_PARA"));
				if (esUsuariTutor) {// Si el usuario es Tutor
					sithinlet.seleccionarCombo(combo_origen, "2");
				} else {// Si el usuario no es Tutor
					sithinlet.seleccionarCombo(combo_origen,
							"0");
					sithinlet.ocultarComp("pnl_combo_origen_rp");
					sithinlet.cambiarAnchoColum("AGR_BUSC_PARA", "DBP_ORI",
							0);
					Map mComboOrden = sithinlet
							.getElementosDescripcionCombo(combo_orden);
					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, "abrirVentanaBP,mComboOrden2= ",
								mComboOrden);
					// Non-tutors have the origin column hidden, so its entry is also taken out of
					// the sort combo. They cannot then sort by a column they cannot see.
					mComboOrden.remove("DBP_ORI");
					sithinlet.rellenaCombo(combo_orden, mComboOrden);
				}
			} else
				sithinlet.verMsjEmergente(sithinlet.getTablasValores()
						.getElemento("ERRORES", "IRDEM0098", ""));
		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e);
		}
	}

	@SuppressWarnings("unchecked")
	public void ordenarBP() {
		try {
			String campo = sithinlet
					.recuperaCombo(combo_orden);
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "campo " + campo);
			// A checked Asc_env sorts with mode 0, otherwise mode 1.
			if (sithinlet.activadoCheck("Asc_env"))
				sithinlet.ordenaTabla("AGR_BUSC_PARA", 0,
						campo);
			else
				sithinlet.ordenaTabla("AGR_BUSC_PARA", 1, campo);
		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e);
		}
	}

	/**
	 * Recarga la tabla de la ventana con la lista recibida.
	 * 
	 * @param lista_BusqParam
	 * @param esUsuariTutor
	 */
	public void refrescarVentanaBP(List lista_BusqParam, boolean esUsuariTutor) {
		try {
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "refrescarVentanaBP,lista_BusqParam= ",
						lista_BusqParam);

			if (lista_BusqParam != null && !lista_BusqParam.isEmpty()) {
				sithinlet.rellenaTabla("AGR_BUSC_PARA", lista_BusqParam);
				sithinlet.paginado("AGR_BUSC_PARA",
						"pnl_pag_AGR_BUSC_PARA", sithinlet
								.recuperaTabla("AGR_BUSC_PARA"));
				// Only the combo value is reset here. The hidden panel, zero-width column and
				// trimmed sort combo are left as abrirVentanaBP set them.
				if (esUsuariTutor) {// Si el usuario es Tutor
					sithinlet.seleccionarCombo(combo_origen, "2");
				} else {// Si el usuario no es Tutor
					sithinlet.seleccionarCombo(combo_origen,
							"0");
				}
			} else
				sithinlet.verMsjEmergente(sithinlet.getTablasValores()
						.getElemento("ERRORES", "IRDEM0098", ""));
		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e);
		}
	}

	/**
	 * Filtra la lista por el origen seleccionado en el combo y actualiza la
	 * tabla de la ventana.
	 * 
	 * @param lista_BusqParam
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void filtrarOrigenBP(List lista_BusqParam) {
		try {
			String valor = sithinlet.recuperaCombo(combo_origen);
			// No selection or "2" shows the whole list. Any other value keeps only rows whose
			// DBP_ORI equals it.
			if (valor == null || valor.equals("2")) {
				sithinlet.rellenaTabla("AGR_BUSC_PARA", lista_BusqParam);
				sithinlet.paginado("AGR_BUSC_PARA", "pnl_pag_AGR_BUSC_PARA",
						sithinlet.recuperaTabla("AGR_BUSC_PARA"));
			} else {
				List listaNew = UtilesInfo.buscaRegistros(
						lista_BusqParam, "DBP_ORI", valor);
				sithinlet.rellenaTabla("AGR_BUSC_PARA", listaNew);
				sithinlet.paginado("AGR_BUSC_PARA", "pnl_pag_AGR_BUSC_PARA",
						sithinlet.recuperaTabla("AGR_BUSC_PARA"));
			}

		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e);
		}

	}

	/**
	 * Cierra el dialogo y rellena el campo indicado con el id de la búsqueda
	 * de parámetros seleccionada, si la hay.
	 * 
	 * @param camRP
	 *            : campo a rellenar.
	 */
	@SuppressWarnings("rawtypes")
	public void enviarBP(String camRP) {
		try {
			InfoBusqParam busqueda = (InfoBusqParam) sithinlet
					.getElementoSeleccionado("AGR_BUSC_PARA");
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "enviarBP " + busqueda);
			// With no row selected, the dialog stays open and the field is left untouched.
			if (busqueda != null) {
				sithinlet.cerrarDialogo("dlgbusquedas");
				// The dialog is already closed, so a failure filling the field is only logged.
				sithinlet.rellenaInput(camRP, (String) busqueda.get("DBP_ID"));
			}
		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e);
		}
	}

}
