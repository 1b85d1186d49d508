package net.selnelor.buscparam.delegados;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import local.informes.obj.AlmacenInforme;
import local.informes.obj.ClienteInformes;

import net.selnelor.buscparam.ClBuscParam;
import net.selnelor.buscparam.ClBuscParamTutor;
import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceBusqParam;
import net.interfaces.InterfaceGenericaEntidades;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoBusqParam;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.StringUtils;
import net.util.buscparam.delegados.CtesBusqParam;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DelMantBuscParam implements InterfaceAcciones,InterfaceGenericaEntidades,InterfaceBusqParam, CtesBusqParam {
	SiThinlet sithinlet;
	UtilBusqParam util;
	String cod_etg = null;
	String dbp_ide_seleccionado = "";

	// GuardamosTemporalmente los datos de la consulta de resultados de la busqueda seleccionada en el combo
	List resultats_bp = new ArrayList();

	public DelMantBuscParam(SiThinlet t, UtilBusqParam ut) {
		sithinlet = t;
		util = ut;
	}

	// ****************EDICION DE BUSQUEDA**********************
	public void editarBusq() {
		Debug.mensaje("Entramos en edicion busqueda: ");
		Map busq = getBusquedaSeleccionada();
		Debug.mensaje("Recuperando busqueda seleccionada tabla:  " + busq);

		// Recuperamos el xml de la busqueda Seleccionada de la tabla y lo devolvemos a mantenimiento de busquedas para
		// que cree los componentes y los cargue con los datos del xml
		String xml = (String) busq.get("DBP_INF_CRI");

		// Obtenemos el DelBuscParam, tanto del ClBuscParam, como del ClBuscParamTutor
		DelBuscParam bp = getDelegatBP();

		bp.setEdicionBusqueda(true);
		bp.crearBusquedaExistente(xml.trim());
	}

	/**
	 * Obtiene el DelBuscParam tanto del ClBuscParam, como del ClBuscParamTutor
	 *
	 * @return
	 */
	private DelBuscParam getDelegatBP() {
		if (sithinlet instanceof ClBuscParam) {
            return (DelBuscParam) sithinlet.misDelegados.get(DelBuscParam.class.getSimpleName());
        } else {
            return (DelBuscParamTutor) sithinlet.misDelegados.get(DelBuscParamTutor.class.getSimpleName());
        }
	}

    /** Lee el fichero local c:/arbol.xml y lo devuelve en una sola linea.
	 * 
	 */
	public String leerXML() {
		FileReader ifr = null;
		BufferedReader ibr = null;
		try {
			File inf = new File("c:/arbol.xml");
			ifr = new FileReader(inf);
			ibr = new BufferedReader(ifr);

			String fileInputString = "";
			String cad = "";
			// BAJAR ARCHIVO A BUFFERIN TEXTO
			while ((cad = ibr.readLine()) != null) {
				fileInputString += " " + cad;

				Debug.mensaje("Archivo Parseado:   \n" + fileInputString.trim());
			}

			Debug.mensaje("Devolvemos:   " + fileInputString.trim());
			return fileInputString.trim();
		} catch (Exception e) {
			if (net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(DelMantBuscParam.class.getName() + "| " + e.getMessage());
			}
			return null;
		} finally {
			try {
				if (null != ifr) {
                    ifr.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != ibr) {
                    ibr.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ********************************************************

	// **************** TAB BUSQUEDAS *************************
	// Funcion general para rellenar el panelbusqueda vacio para que el usuario
	// introduzca datos de busqueda
	public void getBusquedasVacias() {
		// Vamos a group 'Mis Busquedas' del Panel de Mantenimiento Busquedas
		sithinlet.iraComponente("AGR_BUSC_PARA");
		// Llenamos tabla
		getBusquedas();
	}

	public void getBusquedas() {
		// Validamos datos del panel
		if (!sithinlet.estaCompleto("pnl_BUSC_PARAM")) {

			sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
			return;
		}

		if (!sithinlet.validaCaducados("pnl_BUSC_PARAM")) {
            return;
        }

		try {
			Debug.mensaje("Entro en Recuperar Busquedas");

			// Obtengo los valores del panel de búsqueda y los introduzco en el
			// HashMap filtro
			Map filtro = getFiltro();

			Debug.mensaje("Contenido filtro:   " + filtro);

			// Validación 'Número Máximo de columnas' ------------------------------------
			if (validarFiltro(filtro)) {
				
				//hacemos la peticion a Servidor
				InfoProceso ip = util.peticionSrv("VER_BUSC_PARAM", "GET_BUSC", filtro);
				Debug.mensaje("Contenido Ip:   " + ip);

				if (sithinlet.verBotonErrores(null, ip)) {
					// Disparamos Botón errores
				}

				else {
					// Recuperamos la lista y la cargamos en la tabla
					List lista = (List) ip.getDatos(0);
					if ((lista == null) || (lista.size() == 0)) {
						sithinlet.rellenaTabla("AGR_BUSC_PARA", new ArrayList());
					} else {
						sithinlet.rellenaTabla("AGR_BUSC_PARA", lista);
						ordenarDatos("combo_busq_lista", "busq_Asc", "AGR_BUSC_PARA");
					}
					sithinlet.paginado("AGR_BUSC_PARA", "pnl_pag_AGR_BUSC_PARA", lista);
				}

				if (sithinlet.validaCaducados("pnl0_AGR_BUSC_PARA", false))return;
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	public void ordenarDatos(Object combo, Object checkAsc, Object tabla) {
		String lsnombre = sithinlet.recuperaCombo(combo);
		// Orden 0 si el check de orden ascendente esta activado, 1 si no
		int liorden = 0;
		if (!sithinlet.activadoCheck(checkAsc)) {
            liorden = 1;
        }
		sithinlet.ordenaTabla(tabla, liorden, lsnombre);
	}

	public void verDetalleBusqueda() {
		// Recuperamos el elemento seleccionado
		Map mapa = getBusquedaSeleccionada();
		if (mapa == null) {
            sithinlet.limpiar("pnl_BUSC_PARAM");
        }

		activarBotones(mapa);
	}

	private Map getBusquedaSeleccionada() {
		return (Map) sithinlet.getElementoSeleccionado("AGR_BUSC_PARA");
	}

	private Map getFiltro() {
		// Anyadimos todos los datos a buscar a un map que enviaremos al
		// servidor
		Map filtro = new HashMap();
		try {
			// Recuperamos los datos introducidos en los campos y los
			// anyadimos al HashMap
			// Caja texto descBusq
			String des_con = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"), "CAM_DBP_DES_CON"));
			String fec_cre = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"), "CAM_DBP_FEC_CRE"));
			String fec_eje = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"), "CAM_DBP_FEC_EJE"));
			String fec_eje_fin = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"),
					"CAM_DBP_FEC_EJE_FIN"));
			// Combo estadoBusqueda
			String est_con = sithinlet.recuperaCombo(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"), "CAM_DBP_EST_CON"));
			// Grupo 'Nº Resultados'
			String num_col_pro = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"),
					"CAM_CBP_CRI_NUM_COL_PRO"));
			String ope_col_pro = sithinlet.recuperaCombo(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"),
					"CAM_CBP_CRI_NUM_COL_PRO_OPE"));
			String col_pro = sithinlet.valorInput(sithinlet.find(sithinlet.find("pnl_BUSC_PARAM"),
					"CAM_CBP_CRI_COD_COL_PRO"));

			Debug.mensaje("Contenido num_col_pro:   " + num_col_pro);
			Debug.mensaje("Contenido ope_col_pro:   " + ope_col_pro);
			Debug.mensaje("Contenido col_pro:   " + col_pro);

			if ((des_con != null) && !des_con.equals("")) {
				// Las comillas simples se duplican para no romper el literal SQL
				String des_con_trad = UtilApplet.decode(des_con.toLowerCase()).toUpperCase().replace("'", "''");
				filtro.put("DBP_DES_CON", new StringBuilder()
						.append(" LIKE('%")
						.append(des_con_trad)
						.append("%') OR TRANSLATE(UPPER(")
						.append("DBP_DES_CON")
						.append("),'????????????????????','AEIOUAEIOUAEIOUAEIOU')")
						.append(" LIKE '%")
						.append(des_con_trad)
						.append("%' ").toString());
			}
			if ((fec_cre != null) && !fec_cre.equals(""))
                filtro.put("DBP_FEC_CRE", " >=" + new Fecha(fec_cre).fecha2Query());
			if ((fec_eje != null) && !fec_eje.equals(""))
                filtro.put("DBP_FEC_EJE", " >=" + new Fecha(fec_eje).fecha2Query());
			if ((fec_eje_fin != null) && !fec_eje_fin.equals(""))
                filtro.put("DBP_FEC_EJE_FIN", " >=" + new Fecha(fec_eje_fin).fecha2Query());
			if ((est_con != null) && !est_con.equals(""))
                filtro.put("DBP_EST_CON", " ='" + est_con.replace("'", "''") + "'");

			if ((num_col_pro != null) && !num_col_pro.equals("")) {

				Map filtro_Resultats = new HashMap();
				filtro_Resultats.put("CAM_CBP_CRI_COD_COL_PRO", " '" + (col_pro == null ? null : col_pro.replace("'", "''")) + "'");
				filtro_Resultats.put("CAM_CBP_CRI_NUM_COL_PRO_OPE", ope_col_pro);
				filtro_Resultats.put("CAM_CBP_CRI_NUM_COL_PRO", num_col_pro);
				filtro.put("AGR_DEMA_RES_BUSQ_PARA", filtro_Resultats);
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
		return filtro;
	}

//	VALIDACION ------------------------------------------------------------------
	/** Metodo que devuelve si el filtro es correcto o no. */
	private boolean validarFiltro(Map filtro) {

		try {
			if (filtro == null || filtro.isEmpty()) {
                return true;
            }
			Map filtro_Resultats = (Map) filtro.get("AGR_DEMA_RES_BUSQ_PARA");
			if (filtro_Resultats == null || filtro_Resultats.isEmpty()) {
                return true;
            }
			String operador = (String) filtro_Resultats.get("CAM_CBP_CRI_NUM_COL_PRO_OPE");
			String numero = (String) filtro_Resultats.get("CAM_CBP_CRI_NUM_COL_PRO");
			int iNumero = new Integer(numero);

			// Si el numero de columnas es acotado vacio debe ser mayor que 0
			if ((StringUtils.areStringsEqual(operador, "<") && StringUtils.areStringsEqual(numero, "0")) || //
					(StringUtils.areStringsEqual(operador, "<=") && StringUtils.areStringsEqual(numero, "0") || //
							(iNumero < 0))) {
				// Mostrar mensaje de error emergente
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_FILTRE_COLPRO"));
				return false;
			}
			
			return true;

		} catch (Exception e) {
			// Un numero que no se puede leer tampoco vale
			Debug.error(this, e);
			sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_FILTRE_COLPRO"));
			return false;
		}
	}

	private void activarBotones(Map mapa) {
		sithinlet.desactivar("pnl1_AGR_BUSC_PARA");
		if (mapa != null) {
			String estado = (String) mapa.get("DBP_EST_CON");
			if (estado.equals("05")) {
				sithinlet.activar("btn_dbp_bor");
				sithinlet.activar("btn_dbp_ver");
			}
			if (estado.equals("00")) {
				sithinlet.activar("btn_dbp_mod");
				sithinlet.activar("btn_dbp_eje");
				sithinlet.activar("btn_dbp_bor");
			} else if (estado.equals("01")) {
				sithinlet.activar("btn_dbp_ver");
				sithinlet.activar("btn_dbp_con");
				sithinlet.activar("btn_dbp_mod");
				sithinlet.activar("btn_dbp_bor");
			} else if (estado.equals("02") || estado.equals("03")) {
				sithinlet.activar("btn_dbp_ver");
				sithinlet.activar("btn_dbp_cer");
				sithinlet.activar("btn_dbp_dup");
			} else if (estado.equals("04")) {
				sithinlet.activar("btn_dbp_ver");

			}

			String num_res = (String) mapa.get("NUM_RES");
			if ("0".equals(num_res)) {
				sithinlet.desactivar("btn_dbp_con");
				sithinlet.desactivar("btn_dbp_ver");
			}
		}
		sithinlet.activar("btn_dbp_act");

	}

	// ********************************************************************************************

	// ************* DIALOGO VER RESULTADOS **********************************************************
	// Funcion principal
	public void verResultadosBusqueda() {

		Map mapa = getBusquedaSeleccionada();
		Debug.mensaje(this, "info de la busqueda:" + mapa);
        sithinlet.abrirDialogo(getNomDlgResultatsRP());

		dbp_ide_seleccionado = (String) mapa.get("DBP_ID");

		// RELLENAMOS CAMPO ARBOL
		String sDetalles = "";
		StringReader reader = null;
		try {
			// Recuperamos el xml del map y lo guardamos en un String
			String sDesc = (String) mapa.get("DBP_INF_CRI");

			// Procedemos al parseo del String
			// Creamos el objeto DocumentBuilderFactory a traves del metodo
			// DocumentBuilderFactory.newInstance
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// No se resuelven entidades externas
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Creamos un objeto DocumentBuilder con el formateador anterior
			DocumentBuilder builder = factory.newDocumentBuilder();

			// Creamos objeto StringReader para la lectura del String
			reader = new StringReader(sDesc);

			// Creamos un objeto InputSource con el objeto StringReader
			InputSource source = new InputSource();
			source.setEncoding("iso-8859-1");
			source.setCharacterStream(reader);

			// Obtenemos el objeto Document con el parse del DocumentBuilder
			Document doc = builder.parse(source);

			Debug.mensaje(this, "Documento Cargado");
			// Obtenemos el numero maximo de nodos
			int numMaxNodos = util.getMaxId(doc);
			Debug.mensaje(this, "Numeor Maximo Nodos: " + numMaxNodos);

			// Creamos la estructura de datos del arbol con los nodos
			// correspondientes
			Object obj = sithinlet.find("tree_busq_detalle");
			util.cargarBusquedaParametrizada(doc, obj);
			Debug.mensaje(this, "Busqueda Cargada");

			// Obtenemos un listado de campos a mostrar para los labels y los
			// rellenamos con info del document
			for (int i = 1; i <= numMaxNodos; i++) {
				HashMap hMapa = util.getAtributosDocumento(doc, i);
				if (hMapa != null) {
                    sDetalles += "  " + hMapa.get("DETALLE");
                }
			}

			Debug.mensaje(this, "sDetalles: " + sDetalles);

		} catch (ParserConfigurationException e) {
			Debug.mensaje("\nParserConfigurationException: \n  " + e);
		} catch (IOException ioe) {
			Debug.mensaje("\nIOException: \n  " + ioe);
		} catch (SAXException e) {
			Debug.mensaje("\nIOException: \n  " + e);

		} finally {
			if (null != reader) {
				reader.close();
			}
		}

		sithinlet.rellenaInput("CAM_DBP_INF_CRI", sDetalles);
		sithinlet.rellenaInput("CAM_DBP_DES_CON", (String) mapa.get("DBP_DES_CON"));

		// Recuperamos dato para saber las acciones que se podran realizar
		String estado = (String) mapa.get("DBP_EST_CON");

		if (!estado.equals("02")) {// Solo en estado 02 se puede vincular la busqueda a procedimientos
			sithinlet.desactivar("btn_vinc_res");
            sithinlet.desactivar("CAM_DEM_BUS_PAR_VINC");
		}
		else {
			sithinlet.activar("btn_vinc_res");
			sithinlet.activar("CAM_DEM_BUS_PAR_VINC");
			sithinlet.procesaComp("CAM_DEM_BUS_PAR_VINC");
			Debug.mensaje(this, "getElementosCombo_Vinculacions: " + sithinlet.getElementosCombo("CAM_DEM_BUS_PAR_VINC"));

		}
		if (!estado.equals("02") && !estado.equals("03")) {
            sithinlet.desactivar("btn_ir_pro");
        } else {
            sithinlet.activar("btn_ir_pro");
        }



		String tipo_ope = (String) mapa.get("BPV_TIP_OPE_VIN");
		if (tipo_ope != null) {
            sithinlet.seleccionarCombo("CAM_DEM_BUS_PAR_VINC", tipo_ope);
        }

		sithinlet.rellenaInput("CAM_DBP_NUM_RES", (String) mapa.get("NUM_RES"));
		sithinlet.rellenaInput("CAM_DBP_NUM_MAX_RES", (String) mapa.get("DBP_NUM_MAX_DEM"));

		consultaResultats();

		// Rellenamos la tabla de resultados	
		rellenaTablaDestinatarios(resultats_bp);

	}

	/** Metodo que carga los Destinatarios en la tabla con paginado. */
	private void rellenaTablaDestinatarios(List datos) {
		sithinlet.rellenaTabla("AGR_BUSC_PARA_RESU", datos);
		ordenarDatos("combo_res_bus", "busq_Asc_res", "AGR_BUSC_PARA_RESU");
		sithinlet.paginado("AGR_BUSC_PARA_RESU", "pnl_pag_AGR_BUSC_PARA_RESU", datos);
	}

	// ************* FUNCIONES A REALIZAR DESDE EL DIALOGO *********************************************************************************
	public void confirmarAccion(String acc) {
		String msjConfirmacion = "";
		String accion = "";

		// **** Comprobamos los privilegios sobre cada acción
		Debug.mensaje("Entramos a eleccion de accion a realizar:  " + acc);
		InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
		if (acc.equals("2")) {// EJECUTAR
			String proces = util.getProcesRP("EJEC_BUSC_PARAM");
			if (!sithinlet.tieneAcceso("DEM", proces)) {
				oInfoError.addError("ERADM0289");
			}
			msjConfirmacion = sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_CONF_EXE_FILT");
			accion = "ejecutarBusqueda";
		} else if (acc.equals("3")) {// CONSOLIDAR
			String proces = util.getProcesRP("CONS_BUSC_PARAM");
			if (!sithinlet.tieneAcceso("DEM", proces)) {
				oInfoError.addError("ERADM0289");
			}
			msjConfirmacion = sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_CONF_CONS_BUSQ");
			accion = "consolidarBusqueda";
		} else if (acc.equals("4")) {// CERRAR
			String proces = util.getProcesRP("CERR_BUSC_PARAM");
			if (!sithinlet.tieneAcceso("DEM", proces)) {
				oInfoError.addError("ERADM0289");
			}
			msjConfirmacion = sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_CONF_CERR_BUSQ");
			accion = "cerrarBusqueda";
		} else if (acc.equals("5")) {// BORRAR
			String proces = util.getProcesRP("BORR_BUSC_PARAM");
			if (!sithinlet.tieneAcceso("DEM", proces)) {
				oInfoError.addError("ERADM0289");
			}
			msjConfirmacion = sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_CONF_BORR_BUSQ");
			accion = "eliminarBusqueda";
		} else if (acc.equals("6")) {// DUPLICAR
			String proces = util.getProcesRP("DUP_BUSC_PARAM");
			if (!sithinlet.tieneAcceso("DEM", proces)) {
				oInfoError.addError("ERADM0289");
			}
			msjConfirmacion = sithinlet.getEtiquetaPanel(util.getNomPanelRP(), "MSJ_CONF_DUP_BUSQ");
			accion = "duplicarBusqueda";
		}

		// **** Comprobamos los errores antes de lanzar el mensaje Popup
		if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) { //Disparar boton errores
			sithinlet.verMsjError();
		}else { // Mensaje p_up Confirmación
			sithinlet.verPopUpConfirmacion(msjConfirmacion, accion);
		}

	}

	// Metodos para las distintas acciones a realizar desde el panel de resultados
	public void duplicarBusqueda() {
		modificarEstadoBusqueda("DUP_BUSC_PARAM","01");
	}

	public void ejecutarBusqueda() {
		modificarEstadoBusqueda("EJEC_BUSC_PARAM","06");
	}

	public void consolidarBusqueda() {
		modificarEstadoBusqueda("CONS_BUSC_PARAM","02");
	}

	public void cerrarBusqueda() {
		cerrarEstadoBusqueda("CERR_BUSC_PARAM","04");
	}

	public void eliminarBusqueda() {
		modificarEstadoBusqueda("BORR_BUSC_PARAM","07");
	}

	private boolean modificarEstadoBusqueda(String proceso,String estado) {
		try {
			InfoBusqParam ibp = getInfoBusqParamSeleccionado();
			ibp.setEstadoBusqueda(estado);
			Debug.mensaje(this,"Antes de ir a servidor: (IBP)  " + ibp);

			InfoProceso ip = util.peticionSrv(proceso, "", ibp);
			if (!sithinlet.verBotonErrores(null, ip)) {
				// recargamos la tabla de busquedas
				getBusquedasVacias();
			}
			return true;
		} catch (Exception e) {
			Debug.error(this, e);
			return false;
		}
	}

	private boolean cerrarEstadoBusqueda(String proceso,String estado) {
		try {
			InfoBusqParam ibp = getInfoBusqParamSeleccionado();
			ibp.setEstadoBusqueda(estado);
			
			Debug.mensaje(this,"Antes de ir a servidor: (IBP)  "
							+ ibp);

			InfoProceso ip = util.peticionSrv(proceso, "", ibp);
			if (!sithinlet.verBotonErrores(null, ip)) {
				// recargamos la tabla de busquedas
				getBusquedasVacias();
			}
			return true;
		} catch (Exception e) {
			Debug.error(this, e);
			return false;
		}
	}



	// FUNCIONES QUE AFECTAN A LOS RESULTADOS DE LA BUSQUEDA
	public void seleccionarDestinatarios(Object tabla) {
		modificarDestinatarios(tabla, "00");
	}

	public void deseleccionarDestinatarios(Object tabla) {
		modificarDestinatarios(tabla, "01");
	}

	private void modificarDestinatarios(Object tabla, String estado) {

		boolean todos_vinc = true;// Esta variable es por si se seleccionan
		// demandas que ya se han vinculado, no hay
		// que llamar al servidor para actualizar en la
		// BBDD
		List elementos_todos = sithinlet.recuperaTabla(tabla);// Recuperamos la
		// tabla entera
		List elementos_selec = sithinlet.getElementosSeleccionados(tabla);// Recuperamos
		// los
		// elementos
		// seleccionados

		// RECORREMOS LA TABLA COMPLETA PARA MODIFICAR LOS ESTADOS DE LOS
		// ELEMENTOS SELECCIONADOS (list se pasa por referencia) --------------
		int j;
		Map elem, m;
		for (int i = 0; i < elementos_todos.size(); i++) {

			elem = (Map) elementos_todos.get(i);// Para cada elemento de la tabla

			if (elementos_selec.contains(elem)) {// si el elemento esta en la
				// lista de seleccionados

				j = elementos_selec.indexOf(elem);

				m = (Map) elementos_selec.get(j);// Recuperamos los datos del
				// map referente al elemento
				// seleccionado

				if (!elem.get("BPR_EST").equals("02")) {// Si el elemento no
					// esta vinculado se
					// modifica su estado
					todos_vinc = false;
					elem.put("BPR_EST", estado);// Tambien cambiamos el estado
					// en el Map Seleccionado para
					// pasarle el estado y enviarlo
					// modificado al servidor
					m.put("BPR_EST", estado);

				}
				else {
					elementos_selec.remove(m);// Eliminamos elementos vinculados
					// de los que se deben modificar en
					// la BBDD
				}
			}

		}

		if (!todos_vinc) {

			// Recuperamos la Busqueda Seleccionada y enviamos los datos al
			// servidor para seleccionar los resultados
			InfoBusqParam ibp = getInfoBusqParamSeleccionado();
			InfoBusqParam enviar = new InfoBusqParam();
			enviar.setIdBusquedaParam(ibp.getIdBusquedaParam());
			enviar.setDestinatariosBusqueda(elementos_selec);
			InfoProceso ip = util.peticionSrv("VER_BUSC_PARAM", "SELECCIONAR_RES_BUSQ", enviar);

			if (!sithinlet.verBotonErrores(null, ip)) {
				// Volvemos a cargar la tabla con la lista modificada
				sithinlet.rellenaTabla(tabla, elementos_todos);
			}
		}

	}

	private InfoBusqParam getInfoBusqParamSeleccionado() {
		Map busq = getBusquedaSeleccionada();
		if (busq == null) {
            return null;
        }
		InfoBusqParam ibp = new InfoBusqParam();
		ibp.putAll(busq);
		return ibp;
	}


	// FUNCIONES PARA REALIZAR LA VINCULACION DE RESULTADOS A PROCESOS ----------------
	public void vincular() {
		try {
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			if (!sithinlet.tieneAcceso("DEM", util.getProcesRP("VINC_BUSC_PARAM"))) {
				oInfoError.addError("ERADM0289");
			}
			if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
				sithinlet.verMsjError();
				return;
			}

			String tip_ope = (String) sithinlet.getElementoSeleccionado("CAM_DEM_BUS_PAR_VINC");
			Debug.mensaje(this, "Tipo de operación a Vincular:" + tip_ope);

			// Recuperamos el InfoBusqueda Seleccionado con todos los datos de la
			// Bolsa
			InfoBusqParam ibp = getInfoBusqParamSeleccionado();

			// Añadimos el tipo de operación al infoBusqueda
			ibp.put("TIPO_OPE", tip_ope);

			InfoProceso ip = util.peticionSrv("VINC_BUSC_PARAM", "", ibp);
			Debug.mensaje(this, "Resultado de la vinculacion:" + ip);
			if (!sithinlet.verBotonErrores(null, ip)) {
				// recargamos las busquedas
				getBusquedasVacias();
                sithinlet.desactivar("CAM_DEM_BUS_PAR_VINC");
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}

	/** Metodo para redirigir al caso de uso destino segun el tipo de operacion seleccionado,
	 * enviandole la busqueda seleccionada.
	 */
	public void irAProceso(Object tabla) {
		try {
			String tipo_operacion = (String) sithinlet.getElementoSeleccionado("CAM_DEM_BUS_PAR_VINC");

			if (tipo_operacion == null) {
                return;
            }

			String mod_env = "DEM"; // modulo destino por defecto
			String proc_env = null;

			if (tipo_operacion.equals("01")) {// solicitar servicio
                proc_env = "SOLICITAR_SERVICIO";
            } else if (tipo_operacion.equals("02")) {// ofrecer servicio
                proc_env = "OFRECER_SERVICIO";
            } else if (tipo_operacion.equals("03")) {
                mod_env = "AGE";
                proc_env = "GES_COM_NOT_COM";
            } else if (tipo_operacion.equals("05")) {// incorporar a bolsa
                proc_env = "GESTION_BOLSAS_CENTRO";
            } else if (tipo_operacion.equals("07")) {
                proc_env = "VINC_DISP_ESPE_BP";
            } else if (tipo_operacion.equals("08")) {// enviar masivas
                proc_env = "GES_COM_ENV_MAS";
            }

			Debug.mensaje(this, "Proceso seleccionado:" + proc_env);

			String dialeg = getNomDlgResultatsRP();

			if (proc_env == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo(dialeg, "MSJ_VIN_NO_PRO_DISP"));
				return;
			}

			// Verificar si se tiene acceso al proceso destino
			boolean filtrado = esFiltradoPorSeguridad(mod_env + "." + util.getProcesRP(proc_env));
			if (filtrado) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo(dialeg, "MSJ_VIN_NO_PERM_PROC"));
				return;
			}

			// Validar que se ha seleccionado algún elemento de la lista.
			boolean existenSeleccionados = false;
			List elementos_todos = sithinlet.recuperaTabla(tabla);// Recuperamos
			// la tabla
			// entera
			Map elem;
			for (int i = 0; i < elementos_todos.size(); i++) {

				elem = (Map) elementos_todos.get(i);// Para cada elemento de la
				// tabla
				if (elem.get("BPR_EST").equals("00")) {
					existenSeleccionados = true;
					break;
				}
			}

			if (!existenSeleccionados) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaDialogo(dialeg, "MSJ_VIN_NO_DEM_SEL"));
				return;
			}

			// Recuperamos los elementos necesarios
			// Recuperamos el InfoBusqueda y guardamos su id para volver a cargar
			// el panel de ClbuscParam
			InfoBusqParam ibp_enviar = new InfoBusqParam();
			ibp_enviar.setIdBusquedaParam(dbp_ide_seleccionado);
			dbp_ide_seleccionado = "";

			Debug.mensaje(this, "InfoBusqParam a enviar" + ibp_enviar);

			// Generamos un InfoProceso que enviaremos al caso de uso destino, y
			// que contendra el InfoBusqParam

			InfoProceso ip_enviar = new InfoProceso(sithinlet.getTablasValores());
			Debug.mensaje(this, "Datos InfoProceso a Enviar: (ibp_Enviar):   " + ip_enviar);

			ip_enviar.setModulo(sithinlet.moduloActual);
			ip_enviar.setProceso(util.getProcesRP("VINC_BUSC_PARAM"));

			ibp_enviar.put("PROCESO_DESTINO", proc_env);
			ibp_enviar.put("TIPO_OPERACION", tipo_operacion);

			ip_enviar.addDatos(ibp_enviar);

			sithinlet.abrirClienteA(mod_env, proc_env, ip_enviar, false);

			sithinlet.cerrarDialogo(getNomDlgResultatsRP());

		} catch (Exception e) {
			Debug.error(this, e);

		}

	}

	private boolean esFiltradoPorSeguridad(String proceso) {
		// Se comprueba que el proceso sigue en la lista de acciones
		// accesibles despues de filtrarla.
		List lAcciones = new ArrayList();
		lAcciones.add(proceso);
		return !sithinlet.filtrarModAcc(lAcciones).contains(proceso);

	}

	// Establecemos el valor a la hora de crear una nueva busqueda
	public void establecerFechaCreacion() {
		try {
			if (sithinlet.fechaServidor != null) {
				// La fecha de creacion del filtro es la fecha del servidor menos {DMD_CAD_BUS_PAR} dias
				Fecha f_cre = new Fecha(sithinlet.fechaServidor);
				int dias_cad = new Integer(sithinlet.getTablasValores().getValor("DMD_CAD_BUS_PAR"));
				f_cre.sumaDias(-1 * dias_cad);
				sithinlet.rellenaInput("CAM_DBP_FEC_CRE", f_cre.toString());

				Debug.mensaje(this, "Anyadimos CAM_DBP_FEC_CRE:   " + f_cre.toString());
			}

		} catch (Exception e) {
			Debug.error(this, e);
		}
	}


    //imprimir listado
	public void imprimirDestinatarios(Object tabla) {
		try {
			List candidatos = sithinlet.recuperaTabla(tabla);
			
			Debug.mensaje(this,"candidatos:   " + candidatos);

			// Formateamos fecha a corta
			for (int i = 0; i < candidatos.size(); i++) {
				HashMap mapa = (HashMap) candidatos.get(i);
				String sFechaCorta = (String) mapa.get("DEM_FEC_INS");
				if (sFechaCorta != null) {// para saber si nos muestra .. no
					// hay datos
					Fecha fFecha = new Fecha(sFechaCorta);
					sFechaCorta = fFecha.getFechaCorta();
					mapa.put("DEM_FEC_INS", sFechaCorta);
				}
			}

			Debug.mensaje(this,"Los candidatos son:" + candidatos);

			ClienteInformes cInformes = new ClienteInformes(sithinlet.getCodeBase());
			List datos = new ArrayList();
			Map minfo = new HashMap();
			minfo.put("AGR_BUSC_PARA_RESU", candidatos);
			minfo.put("FECHA_SISTEMA", new Fecha(sithinlet.fechaServidor).getFechaCorta());					
			minfo.put("CAM_DBP_DES_CON", sithinlet.valorInput("CAM_DBP_DES_CON"));
			Object tree = sithinlet.find("tree_busq_detalle");
			minfo.put("CAM_DBP_INF_CRI", recorrerArbol(tree));
			minfo.put("CAM_SEG_COD_ETG_USR", cod_etg);

			datos.add(minfo);
			Debug.mensaje(this,"Datos en DelMantBuscPAram:    "+ datos);
			InfoProceso ip = cInformes.generaInforme(new ArrayList(), datos, "buscparam/listadoBusqueda");
			if (!sithinlet.verBotonErrores(null, ip)) {
				sithinlet.cerrarDialogo(getNomDlgResultatsRP());
			}
		} catch (Exception e) {
			Debug.error(this, e);
		}		
	}

	/** Metodo que pasado un arbol devuelve la informacion de los parametros de la busqueda correspondiente.
	 * 
	 */
	public String recorrerArbol(Object tree){
		Object[] list = sithinlet.getAllItems(tree);
		int num = list.length;
		String texto= "";
		for (int i = 1; i < num; i++) {
			Object obj = list[i];
			String desc = sithinlet.getString(obj,"text");

			Debug.mensaje(this,"desc:    "+desc );
			texto += " "+desc + "  \n";
		}
		Debug.mensaje(this,"Texto:    "+texto);
		return texto;
	}

	/** Metodo que exporta los resultados de la tabla al formato indicado (xlsx o csv) y los guarda en un fichero local.
	 *
	 */
	public void exportarDatos(String tipoExp, Object tabla) {
		try {
			List candidatos = sithinlet.recuperaTabla(tabla);
			
			Debug.mensaje(this,"candidatos:   " + candidatos);
			
			// Formateamos fecha a corta
			for (int i = 0; i < candidatos.size(); i++) {
				HashMap mapa = (HashMap) candidatos.get(i);
				String sFechaCorta = (String) mapa.get("DEM_FEC_INS");
				if (sFechaCorta != null) {// para saber si nos muestra .. no
					// hay datos
					Fecha fFecha = new Fecha(sFechaCorta);
					sFechaCorta = fFecha.getFechaCorta();
					mapa.put("DEM_FEC_INS", sFechaCorta);
				}
			}	
			Debug.mensaje(this,"Los candidatos son:" + candidatos);
			
			ClienteInformes cInformes = new ClienteInformes(sithinlet.getCodeBase());
			
			List datos = new ArrayList();
			Map minfo = new HashMap();
			minfo.put("AGR_BUSC_PARA_RESU", candidatos);
			minfo.put("FECHA_SISTEMA", new Fecha(sithinlet.fechaServidor).getFechaCorta());					
			minfo.put("CAM_DBP_DES_CON", sithinlet.valorInput("CAM_DBP_DES_CON"));
			Object tree = sithinlet.find("tree_busq_detalle");
			minfo.put("CAM_DBP_INF_CRI", recorrerArbol(tree));
			minfo.put("CAM_SEG_COD_ETG_USR", cod_etg);

			datos.add(minfo);
			Debug.mensaje(this,"Datos en DelMantBuscPAram:    "+ datos);

			if(tipoExp.equals("xlsx")){
										
					InfoProceso ip = util.peticionSrv("VER_BUSC_PARAM","EXPORTA_RECERCA",datos);
					if (sithinlet.verBotonErrores(null, ip)) {
						sithinlet.verMsjError();
						return;
					}
					AlmacenInforme ai = (AlmacenInforme)((List)((List)ip.getDatos().get(0)).get(0)).get(0);				
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					JRXlsExporter exporter = new JRXlsExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT,ai.getInforme());
					exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, baos);
					exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,"ISO-8859-1");
					
					//Cada pagina del informe se exporta en una hoja distinta.
					    exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.TRUE);
					exporter.exportReport();
					
					
			//Lo guardamos localmente
					
					try{
						java.awt.Frame marco = new java.awt.Frame();
						java.awt.FileDialog fileDialog = new FileDialog(marco,
						"Guardar Fichero", java.awt.FileDialog.SAVE);
						fileDialog.setFile("exportacion.xlsx");
						fileDialog.show();
						marco.dispose();
						
						if (fileDialog.getFile() != null){
							UtilApplet.guardarFichero(baos.toByteArray(),fileDialog.getDirectory() , fileDialog.getFile());		
						}							
					}catch(Exception e){
						Debug.error(this, e);
					}
			

			} else {
				if(tipoExp.equals("csv")){
						try{	
							java.awt.Frame marco = new java.awt.Frame();
							java.awt.FileDialog fileDialog = new FileDialog(marco,
							"Guardar Fichero", java.awt.FileDialog.SAVE);
							fileDialog.setFile("exportacion.csv");
							fileDialog.show();
							marco.dispose();
							
							if (fileDialog.getFile() != null){				
								UtilApplet.guardarFichero( (generateCSV(minfo).getBytes()), fileDialog.getDirectory() , fileDialog.getFile());				
							}							
						}catch(Exception e){
							Debug.error(this, e);
						}
				
				}
			}							
		} catch (Exception e) {
			Debug.error(this, e);
		}
		
	}

    /** Metodo que genera un String con los datos introducidos en map para despues poder escribir ese string en un fichero.
     *
     */
	public String generateCSV(Map datos){
		List l = (List) datos.get("AGR_BUSC_PARA_RESU");
		String rc = "\r\n"; //Return Carriage
		String sc= ";"; //Separador columnas
		String ds= "-"; //Separador dentro de una columna
		String sp= " ";//Separador espacio
		String cm= ",";//Separador comas
		String qt= "\"";//Separador comillas
		String eq= "=";//Signo igual
		StringBuffer sb = new StringBuffer();




	
		InterfaceTV oTv = sithinlet.getTablasValores();


		sb.append("INFORME DE RECERCA PARAMETRITZADA").append(rc).append(rc);
		sb.append("Entitat Generadora: ").append(oTv.getElemento("ENTIGEES",
			(String)datos.get("CAM_SEG_COD_ETG_USR"),null)).append(rc);
		sb.append("Data d'Emissió: ").append(datos.get("FECHA_SISTEMA")).append(rc).append(rc);
		sb.append("Descripció Recerca: ").append(datos.get("CAM_DBP_DES_CON")).append(rc);
		sb.append("Informació de Criteris: ").append(rc).append(datos.get("CAM_DBP_INF_CRI")).append(rc).append(rc);
		sb.append("Estat;Num. Document;Cognoms, Nom;Municipi;Telèfon;Data Inscr.;Ent. Gestora").append(rc);
		for(int i=0;i<l.size();i++){
			Map t=(Map)l.get(i);
			sb.append(eq).append(qt).append(t.get("BPR_EST")).append(qt).append(sc);				

			sb.append(t.get("PER_TIP_DOC")).append(ds).append(t.get("PER_NUM_DOC_1")).append(ds).append(t.get("PER_LET_DOC")).append(sc);		
			String temp = (String)t.get("PER_APE_1");
			if(temp!=null)
				sb.append(temp);
			temp = (String)t.get("PER_APE_2");
			if(temp!=null)
				sb.append(sp).append(temp);
			temp = (String)t.get("PER_NOM");
			if(temp!=null)
				sb.append(cm).append(sp).append(temp);
			sb.append(sc);
			sb.append(eq).append(qt).append(checkNull(t.get("MUN_RES_COD"))).append(qt).append(sc);
			sb.append(eq).append(qt).append(checkNull(t.get("PER_TLF_CON"))).append(qt).append(sc);
			sb.append(eq).append(qt).append(t.get("DEM_FEC_INS")).append(qt).append(sc);
			temp = (String)t.get("CAM_DEM_ENT_GES_IA");
			sb.append(eq).append(qt).append(temp).append(sp).append(ds).append(sp).
				append(oTv.getElemento("ENTIGEES", temp,null)).append(qt);

			sb.append(rc);
		}

		return sb.toString();
	}

	/** Metodo que dado un objeto hace una verificacion para ver si es null y se cambia por una cadena vacia
     * para no colocar "null" en la representacion de un String. Si es Null devuelve la cadena vacia, en
     * el resto de casos devuelve dicho objeto.
	 */
	private Object checkNull(Object str){
		if(str!=null){
            return str;
        }else{
            return "";
        }
	}


	public void fitraResultats() {
		try{
	
            //recuperamos el col_pro del diálogo
             String col_pro = sithinlet.valorInput(sithinlet.buscarComp(getNomDlgResultatsRP(), "CAM_BPR_CRI_COD_COL_PRO"));
	
             Debug.mensaje(this, "fitraResultats: dbp_ide_seleccionado, col_pro:" +
                 dbp_ide_seleccionado + ", " + col_pro);
	
             Debug.mensaje(this, "fitraResultats: resultats_bp:" + resultats_bp);
	
             consultaResultats();
	
             // Rellenamos la tabla con los datos de resultats_bp, que ya estan
             // filtrados
             rellenaTablaDestinatarios(resultats_bp);
		}catch (Exception e){
            if (net.util.Debug.isMensajeEnabled()) net.util.Debug.mensaje(DelMantBuscParam.class.getName() + "| " + e.getMessage());
        }

	}

	/**
	 * Consulta Servidor Lista de Resultados de la Búsqueda seleccionada
	 */
	private boolean consultaResultats() {
		try {

			Debug.mensaje(this, "consultaResultats: Ver resultados de la busqueda:" + dbp_ide_seleccionado);

			Map<String,Object> filtroRes = new HashMap<String, Object>();
			filtroRes.put("DBP_ID", "='"+dbp_ide_seleccionado+"'");
			
			// Recibir el código COLPRO, y montar la query
			String fil_col_pro = sithinlet.valorInput(sithinlet.buscarComp(getNomDlgResultatsRP(), "CAM_BPR_CRI_COD_COL_PRO"));

			// Solo introducir el filtro cuando en la caja de texto contiene algo
			if (fil_col_pro != null && !fil_col_pro.equals( "")) {
				filtroRes.put("CAM_BPR_CRI_COD_COL_PRO", "='" + fil_col_pro.replace("'", "''") + "'");
			}
			
			// Recibir el indProtegida
			String indProtegida = sithinlet.valorInput(sithinlet.buscarComp(getNomDlgResultatsRP(), "txf0_CAM_BPR_CRI_CON"));
			if (indProtegida != null && !indProtegida.equals( "")) {
                filtroRes.put("CAM_BPR_CRI_CON", indProtegida);
            }
			
			// Recibir el Solo FIltrar por Mis TUTelados
			String lesMeuesTut = sithinlet.recuperaCheck(sithinlet.buscarComp(getNomDlgResultatsRP(), "CAM_BPR_CRI_TUT_MEU"));
			if (lesMeuesTut != null && !lesMeuesTut.equals( "")) {
                filtroRes.put("CAM_BPR_CRI_TUT_MEU", lesMeuesTut);
            }

			// El servidor devuelve un map con los destinatarios de la busqueda ("resultados") y la entidad generadora ("info_etg")
			InfoProceso ip = util.peticionSrv("VER_BUSC_PARAM", "GET_RES_BUSC", filtroRes);

			if (sithinlet.verBotonErrores(null, ip)) {// Disparamos Botón errores
                return false;
            }
			// Recuperamos la lista. (Destinatarios búsqueda)

			List datos = (List) ((Map) ip.getDatos(0)).get("resultados");
			Debug.mensaje(this, "Lista de los datos recibidos:  " + datos);

			// Recuperamos el codigo de la entidad generadora
			cod_etg = ((String) ((Map) ip.getDatos(0)).get("info_etg"));

			Debug.mensaje(this, "cod_etg:  " + cod_etg);

			resultats_bp = datos;// guardamos en una variable todos los
			// resultados de la busqueda

			return true;

		} catch (Exception e) {
			if (net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(DelMantBuscParam.class.getName() + "| " + e.getMessage());
			}
			return false;
		}
	}



	public String getNomDlgResultatsRP() {
		try {
			if(!(sithinlet instanceof ClBuscParamTutor)){
                return "dlgresulcon";
            }else{
                return "dlgresulcontutor";
            }

		} catch (Exception e) {
			Debug.error(this, e);
			return "dlgresulcon";
		}
	}

}
