package net.selnelor.util.buscparam;

import java.util.HashMap;
import java.util.List;

import net.obj.InfoProceso;
import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Ejemplo de pantalla que usa UtilesClienteBusqParam: pide al servidor las busquedas guardadas,
 * las ofrece en el dialogo dlgbusquedas y deja el id de la elegida en su campo CAM_DBP_ID.
 */
public class ClEjemploBusqParam extends SiThinlet {

	private static final long serialVersionUID = 1L;

	/** Lista que se ofrece en el dialogo; filtrarOrigenBP filtra sobre ella. */
	private List busquedas;

	public void init() {
		misDelegados = new HashMap();
		misDelegados.put("UtilesClienteBusqParam", new UtilesClienteBusqParam(this));
		misDelegados.put("UtilBusqParam", new UtilBusqParam(this));
		misPaneles = new HashMap();
		misPaneles.put("ejemplobusqparam", "util/buscparam/ejemplobusqparam");
		misDialogos = new HashMap();
		misDialogos.put("dlgbusquedas", "buscparam/dialogos/dlgbusquedas");
		super.init();
		if (inicioCorrecto == 0) formatearPantalla("ejemplobusqparam");
	}

	private UtilesClienteBusqParam utilBP() {
		return (UtilesClienteBusqParam) misDelegados.get("UtilesClienteBusqParam");
	}

	/** Quien trabaja como tutor ve tambien el origen de cada busqueda. */
	private boolean esTutor() {
		return tieneAcceso("DEM", "VER_BUSC_PARAM_TUT");
	}

	/** Las busquedas guardadas, sin criterios: todas las que el servidor da. Null si falla. */
	private List pedirBusquedas() {
		InfoProceso ip = ((UtilBusqParam) misDelegados.get("UtilBusqParam")).peticionSrv("VER_BUSC_PARAM", "GET_BUSC", new HashMap());
		if (verBotonErrores(null, ip)) {
			verMsjError();
			return null;
		}
		return (List) ip.getDatos(0);
	}

	public void elegirBusqueda() {
		Debug.mensaje(this, "elegirBusqueda");
		busquedas = pedirBusquedas();
		if (busquedas != null) utilBP().abrirVentanaBP(busquedas, esTutor());
	}

	public void refrescarBP() {
		busquedas = pedirBusquedas();
		if (busquedas != null) utilBP().refrescarVentanaBP(busquedas, esTutor());
	}

	public void ordenarBP() {
		utilBP().ordenarBP();
	}

	public void filtrarOrigenBP() {
		utilBP().filtrarOrigenBP(busquedas);
	}

	public void enviarBP() {
		utilBP().enviarBP("CAM_DBP_ID");
	}
}
