package net.selnelor.buscparam.delegados;

import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Delegado para la búsqueda de Tutores
 *
 */
@SuppressWarnings("serial")
public class DelBuscParamTutor extends DelBuscParam {
	
	/**
	 * Constructor
	 */
	public DelBuscParamTutor(SiThinlet pThinlet, UtilBusqParam pUtil) {
		super(pThinlet, pUtil);
	}
	
	
	/**
	 * Carga los directorios Y ficheros del multiselect
	 */
	@Override
	public void getDirectoriosFic(Object de){
		// Tutores Ocupacionales
		util.getDirectoriosFicItem(sithinlet.find("tree_filtros"));		
		util.getDirectoriosFicItemTutor(sithinlet.find("tree_filtros"));				
	}
	

	/**
	 * Controla que el campo CAM_DEM_INF_OCU aparece inhabilitado si el checkbox CAM_AUSENCIA está activado. 	 
	 * @param dialogo nombre del dialogo del cual se quiere recuperar lo campos
	 */
	@Override
	public void condicionaAusencia(String dialogo) {
		// Acts only for "dlgdataemi"; any other dialog leaves the field untouched. dialogo must
		// not be null.
		if (dialogo.equals("dlgdataemi")) {

			/* si está activo el checkbox de ausencia, se inhabilita el campo del combo
			 * de ocupación y se limpia */

			String valorAbs = sithinlet.recuperaCheck("CAM_AUSENCIA");
			if (valorAbs.equals("true")) {
				if(Debug.isMensajeEnabled())
					Debug.mensaje(this,"true en condicionaAusencia");
				// Cleared before it is disabled so no occupation value stays in the field while it
				// cannot be edited. Re-enabling later does not bring the value back.
				sithinlet.limpiar("CAM_DEM_INF_OCU");
				sithinlet.desactivar("CAM_DEM_INF_OCU");
			} else {
				if(Debug.isMensajeEnabled())
					Debug.mensaje(this,"false en condicionaAusencia");
				sithinlet.activar("CAM_DEM_INF_OCU");
			}
		}
	}
	
	/**
	 * Controla que el campo CAM_DEM_TCP_ID_TUT sea opcional si el checkbox CAM_NINGUNO está activado
	 * y obligatorio en caso contrario.
	 * @param dialogo nombre del dialogo del cual se quiere recuperar lo campos
	 */
	public void condicionaNinguno(String dialogo) {
		// Acts only for "dlgtutorcolpro"; any other dialog keeps the field's required state as it
		// was.
		if (dialogo.equals("dlgtutorcolpro")) {

			/* si está activo el checkbox de ninguno, 
			 * el campo CAM_DEM_TCP_ID_TUT pasa a ser opcional */

			String valorNingu = sithinlet.recuperaCheck("CAM_NINGUNO");
			if (valorNingu.equals("true")) {
				if(Debug.isMensajeEnabled())
					Debug.mensaje(this,"true en condicionaNinguno");
				sithinlet.opcional("CAM_DEM_TCP_ID_TUT");
			} else {
				if(Debug.isMensajeEnabled())
					Debug.mensaje(this,"false en condicionaNinguno");
				sithinlet.obligar("CAM_DEM_TCP_ID_TUT");
			}
		}
	}	

	
	
	/**
	 * @see net.selnelor.buscparam.delegados.DelBuscParam#condicionaCriteris(java.lang.String)
	 */
	@Override
	public void condicionaCriteris(String campo) {
		
		// Nothing changes unless evaluarSalidaComponente accepts leaving the field.
		if(sithinlet.evaluarSalidaComponente(campo)==false) return;
		
		if ("CAM_CBP_CRI_NUM_COL_PRO".equals(campo)){
			// Any non-null value enables the code field and its btn0_ button. A null value clears
			// the code field and locks it again.
			if (sithinlet.recupera(campo)!=null){
				sithinlet.activarObligar("CAM_CBP_CRI_COD_COL_PRO");
				sithinlet.editar("CAM_CBP_CRI_COD_COL_PRO");
				
				sithinlet.activar("btn0_CAM_CBP_CRI_COD_COL_PRO");
				// Focus moves only after the field is enabled and editable.
				sithinlet.irA("CAM_CBP_CRI_COD_COL_PRO");
			}
			else {
				sithinlet.desactivarLimpiar("CAM_CBP_CRI_COD_COL_PRO");
				sithinlet.noEditar("CAM_CBP_CRI_COD_COL_PRO");
				sithinlet.desactivar("btn0_CAM_CBP_CRI_COD_COL_PRO");
			}
		}

	}
	
	
}
