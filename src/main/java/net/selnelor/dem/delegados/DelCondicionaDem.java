package net.selnelor.dem.delegados;

import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Condiciona los campos de los servicios del demandante en los dialogos de filtro: reparte cada
 * campo a la condicion de UtilBusqParam que le toca.
 */
public class DelCondicionaDem {

	private final UtilBusqParam util;

	public DelCondicionaDem(SiThinlet st) {
		util = new UtilBusqParam(st);
	}

	public boolean condicionaCampos(String campo, String proceso) {
		Debug.mensaje(this, "condicionaCampos " + campo + " en " + proceso);
		if ("CAM_DEM_COD_SER".equals(campo)) return util.condicionaCodigoServicio();
		if ("CAM_DEM_ESP".equals(campo)) return util.condicionaEspecialidad();
		if ("CAM_DEM_ARE_CON_SER".equals(campo)) return util.condicionaAreaConocimiento();
		return true;
	}
}
