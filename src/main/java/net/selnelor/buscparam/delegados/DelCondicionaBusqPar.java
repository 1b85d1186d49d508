package net.selnelor.buscparam.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;

/**
 * Delegado para condicionar campos,... en los dialogos
 *
 */
public class DelCondicionaBusqPar {
		
	SiThinlet sithinlet;
	private String proceso;
	
	/**
	 * Constructor
	 * @param st 
	 */
	public DelCondicionaBusqPar(SiThinlet st) {
		sithinlet=st;
	}
	
	/**
	 * El campo CAM_DEM_FEC_INI_SIT_LAB_FIN pasa a ser opcional si el usuario introduce algún valor en el
	 * campo CAM_DEM_FEC_FIN_SIT_LAB_FIN. Si ambos campos están vacíos, CAM_DEM_FEC_INI_SIT_LAB_FIN será obligatorio.
	 */
	public void condicionaFiltroFechaInicioSitLab(String campo) {		
		
		// End date filled makes the start date optional. Both empty makes the start date required.
		// Only the start date filled changes nothing, so the field keeps its current state.
		if(sithinlet.estaInformado("CAM_DEM_FEC_FIN_SIT_LAB_FIN")) sithinlet.opcional("CAM_DEM_FEC_INI_SIT_LAB_FIN");
	    else if(sithinlet.estaInformado("CAM_DEM_FEC_INI_SIT_LAB_FIN")==false  
	    		&& sithinlet.estaInformado("CAM_DEM_FEC_FIN_SIT_LAB_FIN")==false) sithinlet.obligar("CAM_DEM_FEC_INI_SIT_LAB_FIN");
	}
	

	/**
	 * Si está informado el campo de origen (aOrigen), limpia los campos listados como destino de la
	 * acción (aDesti) y los deja no editables; si no lo está, los activa y los deja editables.
	 * 
	 * @param aOrigen Campo de origen de la acción 
	 * @param aDesti Lista de campos de destino de la acción
	 */
	public void inhabilitaSiOmplert(String aOrigen, String... aDesti) {
		if(Debug.isMensajeEnabled())
			Debug.mensaje(this, "entro en inhabilitaSiOmplert");
		
		// Read once before the loop, so every target field gets the same treatment. An empty
		// aDesti does nothing.
		Boolean omplert = sithinlet.estaInformado(aOrigen);
		if(Debug.isMensajeEnabled())
			Debug.mensaje(this, omplert.toString());		
		Object field = null;
		for(int i = 0; i < aDesti.length; i++){			
			field = sithinlet.find(aDesti[i]);
			if(omplert) {
				// Only cleared and made read-only here. The else branch both enables the field and
				// makes it editable.
				sithinlet.limpiar(field);
				sithinlet.noEditar(field);
			}
			else {
				sithinlet.activar(field);
				sithinlet.editar(field);
			}
		}
	}
	
	
	/**
	 * Ajusta el valor del spinbox a los límites: si es menor que aMin se pone aMin y si es mayor que aMax se pone aMax.  
	 * @param aSpinbox nom del spinbox
	 * @param aMax valor màxim
	 * @param aMin valor mínim
	 */
	public void spinboxMaxMin(String aSpinbox, String aMax, String aMin) {
		
		// Example: with aMin "1" and aMax "99", "0" becomes "1", "150" becomes "99", and "50" is
		// left as it is. aMin is checked first.
		String spinbox = sithinlet.valorInput(aSpinbox);							
		Integer ispinbox = null;
		try {
			ispinbox = Integer.valueOf(spinbox);
		} catch (NumberFormatException e) {
			// Vacio o no numerico: no hay valor que ajustar
		}
		if (ispinbox!=null){	
			if (ispinbox<Integer.valueOf(aMin) ){
				sithinlet.rellenaInput(aSpinbox, aMin);						
			}
			else if (ispinbox>Integer.valueOf(aMax) ){
				sithinlet.rellenaInput(aSpinbox, aMax);	
			}			
		}
		
		
	}
	
	
}
