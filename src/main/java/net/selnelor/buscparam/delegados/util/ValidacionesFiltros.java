package net.selnelor.buscparam.delegados.util;

import net.selnelor.buscparam.ClBuscParamTutor;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;

/**
 * Clase con las validaciones de los filtros de Buscar / Preinscribir
 *
 */
public class ValidacionesFiltros {

	
	/**
	 * Valida el filtro de la Edad
	 * @param sithinlet
	 * @param o 
	 * @return
	 */
	public static boolean validarFiltroEdad(SiThinlet sithinlet, Object o){
		// Every filter check shows at most its own popup from the active panel and returns false
		// when it fails. An empty or null bound passes, so one-sided ranges are accepted.
		Debug.mensaje("Inicio: validarFiltroEdad");
				
		String edad_min = sithinlet.valorInput("CAM_DEM_EDA_MIN");
		String edad_max = sithinlet.valorInput("CAM_DEM_EDA_MAX");		
		
		// Called for the component o. Its result does not change the value returned.
		sithinlet.evaluarSalidaComponente(o);
		
		boolean result = false;
		
		
		if(edad_min==null || edad_max==null || edad_min.equals("") || edad_max.equals("")) {
			result = true;
		} else {
			// Compared as integers. "30" and "25" fail with MSJ_DLG_EDA, while equal bounds pass.
			// A non-numeric value throws NumberFormatException out of this method.
			if (new Integer(edad_min).intValue()>new Integer(edad_max).intValue()) {
		    	sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_EDA"));		      	
		    } else {
		    	result = true;
		    }
		}
		
		
		return result;
	}
	
	
	
	/**
	 * Valida el filtro de la Disposició Específica
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroDispoEspe(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroDispoEspe");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INC_DIS_ESP_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_INC_DIS_ESP_FIN");
		
		// Dates are compared without hours, so the same day on both ends passes. If a date cannot
		// be parsed, validarIntervaloFechas returns false with no popup.
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Valida el filtro de la Fin Prestación 
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroFinPrest(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroFinPrest");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_FIN_PRS_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_FIN_PRS_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroModCurr(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroModCurr");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_MOD_CUR_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_MOD_CUR_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroPerInsc(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroPerInsc");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INS_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_INS_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroSitAdmi(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroSitAdmi");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INI_SAD_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_INI_SAD_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroCauSit(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroCauSit");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INI_CAU_SAD_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_INI_CAU_SAD_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroFinSitSus(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroFinSitSus");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_FIN_SUS_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_FIN_SUS_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroServicios(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroServicios");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INI_SER");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_FIN_SER");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroBaseReguladora(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroBaseReguladora");
				
		String base_min = sithinlet.valorInput("CAM_DEM_BAS_REG_MIN");
		String base_max = sithinlet.valorInput("CAM_DEM_BAS_REG_MAX");			
		
		boolean result = false;
		
		if(base_min==null || base_max==null || base_min.equals("") || base_max.equals("")) {
			result = true;
		} else {
			// Same integer rule as the age filter, with the message MSJ_DLG_BASE.
			if (new Integer(base_min).intValue()>new Integer(base_max).intValue()) {
		    	sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_BASE"));		      	
		    } else {
		    	result = true;
		    }
		}
		
		return result;
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroInicioSituacionLaboral(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroInicioSituacionLaboral");
				
		// These two fields are the min and max of this filter. DelCondicionaBusqPar decides
		// whether the first one is required.
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INI_SIT_LAB_FIN");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_FIN_SIT_LAB_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
		
	}
	
	
	/**
	 * Método con las validaciones de los filtros
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroInicioPrestacion(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroInicioPrestacion");
				
		String sFechaIni = sithinlet.valorInput("CAM_DEM_FEC_INI_PRS_INI");
		String sFechaFin = sithinlet.valorInput("CAM_DEM_FEC_INI_PRS_FIN");
		
		return validarIntervaloFechas(sithinlet, sFechaIni, sFechaFin, false);
	}	
	
	
	/**
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQAnyNaixament(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQAnyNaixament");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_ANY_NAC_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_ANY_NAC_MAX");		
		
		// Example: "1980" as min and "1975" as max fail with MSJ_Q_ANY.
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			return true;
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_ANY"));			
		}
		
		return false;
	}	
	
	/**
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQPrioritat(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQPrioritat");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_GRA_PRI_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_GRA_PRI_MAX");		
		
		// Order is checked first, then the 0 to 10 range, and only one message is shown. "8" and
		// "3" give MSJ_Q_PRI. "2.5" and "11" give MSJ_Q_PRI_RNG.
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			if( validarRangoFloat(sRangMin, sRangMax, 0, 10) == true ) {
				return true;
			} else {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PRI_RNG"));
			}
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PRI"));				
		}
		
		return false;
	}
	
	
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQFormacio(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQFormacio");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MAX");		
		
		// Same two-step check as the priority filter, using MSJ_Q_PUN and MSJ_Q_PUN_RNG. The three
		// competence filters below repeat it.
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			if( validarRangoFloat(sRangMin, sRangMax, 0, 10) == true ) {
				return true;
			} else {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN_RNG"));
			}
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN"));				
		}
		
		return false;
	}

	
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQComLinguistiques(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQComLinguistiques");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_COM_LIN_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_COM_LIN_MAX");		
		
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			if( validarRangoFloat(sRangMin, sRangMax, 0, 10) == true ) {
				return true;
			} else {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN_RNG"));
			}
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN"));				
		}
		
		return false;
	}

	
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQComDigitals(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQComDigitals");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_COM_DIG_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_COM_DIG_MAX");		
		
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			if( validarRangoFloat(sRangMin, sRangMax, 0, 10) == true ) {
				return true;
			} else {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN_RNG"));
			}
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN"));				
		}
		
		return false;
	}

		
	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQComTransversals(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQComTransversals");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_COM_TRA_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_COM_TRA_MAX");		
		
		if( validarIntervaloFloat(sRangMin, sRangMax, false) == true ) {
			if( validarRangoFloat(sRangMin, sRangMax, 0, 10) == true ) {
				return true;
			} else {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN_RNG"));
			}
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_PUN"));				
		}
		
		return false;
	}	
	
	
	/**
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQDataCalcul(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQDataCalcul");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MAX");		
		
		if( validarIntervaloFechas(sithinlet, sRangMin, sRangMax, false) == true ) {
			return true;
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_INT_FEC"));
		} 
		
		return false;		
	}
	
	
	/**
	 * @param sithinlet
	 * @return "true" si la validación es correcta, en caso contrario "false"
	 */
	public static boolean validarFiltroQDataPreferencies(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroQDataPreferencies");
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_FOR_GEN_MAX");		
		
		if( validarIntervaloFechas(sithinlet, sRangMin, sRangMax, false) == true ) {
			return true;
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_INT_FEC"));
		} 
		
		return false;		
	}	
	

	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroQExperiencia(SiThinlet sithinlet) {
		Debug.mensaje("Inicio: validarFiltroQExperiencia");
				
		String sRangMin = sithinlet.valorInput("CAM_DEM_Q_EXP_MIN");
		String sRangMax = sithinlet.valorInput("CAM_DEM_Q_EXP_MAX");
		
		// An empty bound leaves the range open at that end.
		if( validarIntervaloFloat(sRangMin, sRangMax, true) == true ) {
			return true;
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_Q_MES"));			
		} 
	
		return false;
	}


	/**
	 * Método con las validaciones de los filtros  
	 * @param sithinlet
	 * @return
	 */
	public static boolean validarFiltroFSEDates(SiThinlet sithinlet) {
		Debug.mensaje("Inicio: validarFiltroFSEDates");
		boolean result = false;
		
		String sRangMin = sithinlet.valorInput("CAM_DEM_FEC_FIT_FSE_INI");
		String sRangMax = sithinlet.valorInput("CAM_DEM_FEC_FIT_FSE_FI");
		
		// An unparsable date makes validarIntervaloFechas return false silently. In that case this
		// popup is the only notice.
		if( validarIntervaloFechas(sithinlet, sRangMin, sRangMax, false) == true ) {
			result = true;
		} else {	
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_INT_FEC"));
		} 
	
		return result;
	}	
	
	
	/**
	 * Método que comprueba que el valor de OCU_EXP_MIN no sea mayor que OCU_EXP_MAX
	 * @param sithinlet
	 * @return 
	 */
	public static boolean validarFiltroOcupacioSolicitada(SiThinlet sithinlet){
		Debug.mensaje("Inicio: validarFiltroOcupacioSolicitada");
				
		String expMinima = sithinlet.valorInput("CAM_DEM_OCU_EXP_MIN");
		String expMaxima = sithinlet.valorInput("CAM_DEM_OCU_EXP_MAX");
		
		boolean result = false;
		
		if(expMinima==null || expMaxima==null || expMinima.equals("") || expMaxima.equals("")) {
			result = true;
		} else {
			
			// Integer comparison; equal values pass. A min greater than the max shows
			// MSJ_DLG_SOL_OCU_EXP.
			if (new Integer(expMinima).intValue()>new Integer(expMaxima).intValue()) {
		    	sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_SOL_OCU_EXP"));		      	
		    } else {
		    	result = true;
		    }
			
		}
		
		
		return result;
	}	
	
	
	/**
	 * Comprueba que la Fecha mínima no es posterior a la Fecha máxima
	 * @param sithinlet 
	 * @param sFechaMin
	 * @param sFechaMax
	 * @param comprobarHoras true si se comparar también las horas; en caso contrario (sin comparar horas) false.
	 * @return boolean
	 */
	public static boolean validarIntervaloFechas(SiThinlet sithinlet, String sFechaMin, String sFechaMax, boolean comprobarHoras) {
		
		Debug.mensaje("Inicio: validarIntervaloFechas");
		
		Debug.mensaje("sFechaMin " + sFechaMin);
		Debug.mensaje("sFechaMax " + sFechaMax);
		
		// Either bound null or empty passes without parsing.
		if (sFechaMin==null || sFechaMax==null || sFechaMin.equals("") || sFechaMax.equals("")) {
			return true;
		} else {		
			try {
				Fecha fFechaMin = new Fecha(sFechaMin);				
				Fecha fFechaMax = new Fecha(sFechaMax);				
				
				// A pair in the wrong order shows MSJ_DLG_INT_FEC here before returning false.
				if( validarIntervaloFechas(fFechaMin, fFechaMax, comprobarHoras) == true ) {
					return true;
				} else {
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(getNomPanelRP(sithinlet),"MSJ_DLG_INT_FEC"));					
				}
			} catch (FechaException e) {
				// An unparsable date returns false with no popup. Callers that need a message must
				// show it themselves.
				return false;
			}			
		}	

		return false;			
	}
	
	
	
	/**
	 * Comprueba que la Fecha mínima no es posterior a la Fecha máxima
	 * @param fFechaMin
	 * @param fFechaMax
	 * @return
	 */
	public static boolean validarIntervaloFechas(Fecha fFechaMin, Fecha fFechaMax, boolean comprobarHoras) {
		
		Debug.mensaje("Inicio: validarIntervaloFechas");
		
		Debug.mensaje("fFechaMin ", fFechaMin);
		Debug.mensaje("fFechaMax ", fFechaMax);
		
		if (fFechaMin==null || fFechaMax==null) {
			return true;
		} else {		
			try {
							
				// A positive result rejects the pair. Zero passes, so equal dates are valid.
				// comprobarHoras decides whether hours count.
				if( fFechaMin.comparaFechas(fFechaMax, comprobarHoras) > 0 ) {
					return false;
				} 				
			} catch (FechaException e) {
				return false;
			}			
		}	
		
		return true;
	}	
	
	
	
	/**
	 * @param fFloatMin
	 * @param fFloatMax
	 * @return
	 */
	public static boolean validarIntervaloFloat(String fFloatMin, String fFloatMax, boolean flagNullMax) {
		
		Debug.mensaje("Inicio: validarIntervaloFloat");
		
		Debug.mensaje("floatMin: " + fFloatMin);
		Debug.mensaje("floataMax: " + fFloatMax);
		Debug.mensaje("flagNullMax: " + flagNullMax);
		
		
		// A null or empty bound leaves the range open, as in validarIntervaloFechas. Otherwise both
		// strings are parsed. Equal values such as "3.5" and "3.5" pass.
		if( flagNullMax == true && fFloatMax == null ) {
			return true;
		} else if( fFloatMin == null || fFloatMax == null || fFloatMin.equals("") || fFloatMax.equals("") ) {
			return true;
		} else if( Float.parseFloat(fFloatMin) > Float.parseFloat(fFloatMax) ) {
			return false;
		}
			
		return true;			
	}	
	

	/**
	 * @param fFloatMin
	 * @param fFloatMax
	 * @return
	 */
	public static boolean validarRangoFloat(String fFloatMin, String fFloatMax, float min, float max) {
		
		Debug.mensaje("Inicio: validarRangoFloat");
		
		Debug.mensaje("floatMin: " + fFloatMin);
		Debug.mensaje("floataMax: " + fFloatMax);				
		
		// The bounds are inclusive: with 0 and 10, "0" and "10" pass and "10.01" fails. The min is
		// checked before the max; a null or empty one is not checked.
		if( fFloatMin != null && !fFloatMin.equals("") && ((Float.parseFloat(fFloatMin) < min) || (Float.parseFloat(fFloatMin) > max)) ) {
			return false;
		} else if( fFloatMax != null && !fFloatMax.equals("") && ((Float.parseFloat(fFloatMax) < min) || (Float.parseFloat(fFloatMax) > max)) ) {
			return false;
		}			
		
		return true;
	}	
	
		
	/**
	 * Devuelve el acrónimo del panel que se utilizará en el método getEtiquetaPanel(String panelName,String acro).
	 * En el acrónimo del panel se distingue entre tutor y demandante (los dos roles que tiene búsqueda parámetro). 
	 * El nombre del panel será:
	 *  - 'buscparam' : El panel está incluido en un caso de uso en el cual el rol es demandante.
	 *  - 'buscparamtutor' : El panel está incluido en un caso de uso en el cual el rol es tutor.
	 *  
	 * @return buscarparam o buscparamtutor en caso de error devolverá buscparam
	 */
	private static String getNomPanelRP(SiThinlet sithinlet) {
		String nomPanel;
		try{			
			// Chosen by runtime type, so subclasses of ClBuscParamTutor also get "buscparamtutor".
			// A null sithinlet is not an instance, so it gets "buscparam".
			if( !(sithinlet instanceof ClBuscParamTutor) ){
				nomPanel = "buscparam";
			} else {
				nomPanel = "buscparamtutor";
			}		
		} catch (Exception ex) {			
			Debug.error(ex);
			nomPanel = "buscparam";
		}
		
		return nomPanel;		
	}	
}
