package net.selnelor.buscparam.delegados;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.buscparam.delegados.util.ValidacionesFiltros;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceBusqParam;
import net.interfaces.InterfaceGenericaEntidades;
import net.obj.InfoBusqParam;
import net.obj.InfoProceso;
import net.util.DeepClone;
import net.util.buscparam.delegados.CtesBusqParam;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds one search at a time. doc, contador and the edit flags describe the search currently on
 * screen, and initTree or crearBusquedaExistente replace doc when another search is started or
 * loaded.
 */
public class DelBuscParam implements InterfaceAcciones, InterfaceGenericaEntidades,
InterfaceBusqParam, CtesBusqParam {
	// Componentes
	SiThinlet sithinlet;
	
	// Clases Accesorias
	UtilBusqParam util;
	
	// Variables globales del buscador
	String nombreNodo;
	/**
	 * tree_busq item under which the next new filter is hung. addFiltrosAnd and addFiltrosOr set
	 * it, and guardarFiltro reads its name as the parent ID when it adds a filter rather than
	 * editing one.
	 */
	Object padre;
	/**
	 * Written only by addFiltrosOr. Several methods declare a local variable with the same name,
	 * and that local hides this field inside them.
	 */
	Object nodo;

	// Objetos propios Segun Componente
	private int contador = 0;
	/**
	 * Maps an ID_FILTRO value to a dialog name. editarFiltroBusq uses it to reopen the dialog a
	 * filter was created with.
	 */
	private HashMap mapaBusquedaIdFiltro;
	/**
	 * Maps a dialog name to the ID_FILTRO value that guardarFiltro stores on each new NODO.
	 */
	private HashMap mapaBusquedaFiltroToId;
	/**
	 * Maps a field key, stripped of any range suffix, to the atomic filter id that
	 * tratarSubFiltrosInternosNodo puts in each row.
	 */
	private HashMap filtrosAtomicosCamToId;
	private HashMap filtrosAtomicosIdToCam;
	/**
	 * DOM of the current search. It is null until initTree or crearBusquedaExistente sets it, and
	 * the XPath lookups query it directly.
	 */
	Document doc;
	/**
	 * True while a filter dialog opened by editarFiltroBusq is on screen. guardarFiltro then
	 * overwrites the selected node's attributes instead of adding a node, and clears the flag.
	 */
	boolean edicion;
	/**
	 * When true, agregarFiltro renames the selected tree_busq node instead of opening a filter
	 * dialog.
	 */
	boolean edicionNombre;
	/**
	 * Chooses the service call in guardarBusquedaParametrizada: true sends MODI_BUSC_PARAM for an
	 * existing search, and false sends ALTA_BUSC_PARAM for a new one.
	 */
	boolean edicionBusqueda;
	/**
	 * Mode for the next cancelarBusqueda call. An empty value asks for confirmation, BORRADO
	 * deletes the search, and any other value only re-enables the cancel button.
	 */
	String bandera = "";

	/**
	 * Constructor
	 * @param t SiThinlet --> Acceso a los componentes
	 * @param ut UtilBusqParam --> accesorio propio al componente
	 */
	public DelBuscParam(SiThinlet t,UtilBusqParam ut){
		sithinlet = t;
		util = ut;
		// The four lookup maps are taken from util once, here, and are then read for the whole
		// life of this object.
		mapaBusquedaIdFiltro = util.IdToFiltros();
		mapaBusquedaFiltroToId = util.FiltrosToId();
		filtrosAtomicosCamToId = util.FiltrosAtomicosCamToId();
		filtrosAtomicosIdToCam = util.FiltrosAtomicosIdToCam();
		edicion = false;
		edicionNombre = false;
		edicionBusqueda = false;
		bandera = "";
	}
	
	public void setEdicion (boolean data) {
		this.edicion = data;
	}
	
	/**
	 * The value is read by the next cancelarBusqueda, which resets it to "" in its deleting branch
	 * and in its fallback branch.
	 */
	public void setCancelarBP (String data) {
		this.bandera = data;
	}
	
	/**
	 * Fills the component found as tree_filtros with the entries util provides.
	 */
	public void getDirectoriosFic(Object tree){
		util.getDirectoriosFicItem(sithinlet.find("tree_filtros"));
	}
	
	/**
	 * Performs no field conditioning. It logs a message and accepts every call.
	 */
	public boolean condicionaCampos(String campo,String proceso){
		Debug.mensaje("condicionaCampos");
		return true;
	}
	
	/**
	 * Metodo que se dispara con el boton cancelar de la pantalla principal del componente
	 */
	public void cancelarBusqueda(){
		Debug.mensaje("Entramos en Cancelar Busqueda Actual");
		// A null bandera fails this test and the BORRADO test, so it takes the last branch. The
		// two strings passed here are the names of the handlers run on accept and on cancel.
		if(bandera != null && bandera.equalsIgnoreCase("")){
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_CONFIRMAR_CANCELAR")
					,"confirmacionCancelarBP"
					,"cancelarCancelarBP");
		}else if(bandera != null && bandera.equalsIgnoreCase("BORRADO")){
			// "BORRADO" deletes the whole search. Removing the root takes every filter with it and
			// leaves doc empty. controlaFlujoBotones detects that state through
			// getElementoDocumento(0) returning null.
			// After confirmacionCancelarBP the root is already gone (eliminarDefinitivo removed it).
			Element elemento = getElementoDocumento(0);
			Node padre = elemento == null ? null : elemento.getParentNode();
			Debug.mensaje("Numero de hijos");
			if (padre != null) padre.removeChild(elemento);
			Debug.mensaje("Eliminamos de XML");
			// Clears the maximum input and both trees, then sets the buttons back to their state
			// before any search exists, so a new search can be started.
			sithinlet.rellenaInput("CAM_DBP_NUM_MAX_DEM","");
			sithinlet.removeAll(sithinlet.find("tree_busq"));
			sithinlet.removeAll(sithinlet.find("tree_busq_detalle"));
			sithinlet.activar("b_new_busq");
			sithinlet.desactivar("saveBusqueda");
			sithinlet.desactivar("renfiltro");
			sithinlet.desactivar("removefiltro");
			sithinlet.desactivar("canBP");
			// Clearing the flag means the next save creates a search instead of modifying the one
			// just dropped.
			setEdicionBusqueda(false);
			bandera = "";
		}else{
			// Any other mode leaves doc and the trees untouched and only makes the cancel button
			// usable again.
			sithinlet.activar("canBP");
			bandera = "";
		}
	}
	
	/**
	 * Metodo que se dispara al dar clicl en el boton eliminar filtro
	 * este metodo verifica el filtro y lo elimina del documento XML
	 * y de los arboles de filtros.
	 * 
	 * @see DelBuscParam#remFiltrosBusqueda()
	 */
	public void eliminarFiltro(){
		Object tree = sithinlet.find("tree_busq"); 
		Object nodo = sithinlet.getSelectedItem(tree);
		// Every tree item's name is the ID attribute of its XML element, as text, so the same name
		// also finds the matching item in the detail tree.
		String id_nodo = sithinlet.getString(nodo, "name");		
		Object treeDetalle = sithinlet.find("tree_busq_detalle"); 
		Object nodoDetalle = sithinlet.getObjectByName(treeDetalle,id_nodo);
		if(tree == sithinlet.getItem(sithinlet.find("tree_busq"), 0)) {
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_CONFIRMAR_ELIMINAR"),"remFiltrosBusqueda");
		}
		// new Integer throws NumberFormatException if the item name is not a number. Each item
		// created here has a numeric name.
		int indice = new Integer(id_nodo).intValue();
		Debug.mensaje("Filtro Seleccionado:  "+indice);
		// ID 0 is the root. Only a confirmation is shown here, and the removal itself happens in
		// eliminarDefinitivo if the user accepts.
		if(indice ==0){
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_CONFIRMAR_ELIMINAR"),"eliminarDefinitivo");
		}else{
			// Any other ID is removed at once from doc and from both trees. Its descendant filters
			// sit inside its element, so they leave the XML with it.
			Element elemento = getElementoDocumento(indice);
			Node padre = elemento.getParentNode();
			Debug.mensaje("Numero de hijos");
			padre.removeChild(elemento);
			Debug.mensaje("Eliminamos de XML");
			sithinlet.remove(nodo);
			sithinlet.remove(nodoDetalle);
		}
	}
	
	
	public void eliminarDefinitivo(){
		Object tree = sithinlet.find("tree_busq"); 
		// Both items are looked up under the name 0, the root's ID, which matches the RAIZ element
		// found below.
		Object nodo  = sithinlet.getObjectByName(tree, "0");
		Object treeDetalle = sithinlet.find("tree_busq_detalle");
		Object nodoDetalle  = sithinlet.getObjectByName(treeDetalle, "0");
		Element elemento = getElementoDocumento(0);
		Node padre = elemento.getParentNode();
		Debug.mensaje("Numero de hijos");
		padre.removeChild(elemento);
		Debug.mensaje("Eliminamos de XML");
		sithinlet.remove(nodo);
		sithinlet.remove(nodoDetalle);
		// The maximum input and the modification flag are reset as well, so a search built
		// afterwards is saved as new.
		sithinlet.rellenaInput("CAM_DBP_NUM_MAX_DEM","");
		setEdicionBusqueda(false);
	}
	
	/**
	 * Metodo que se dispara al dar clic en el boton guardar de la pantalla principal del componente
	 * Este metodo verifica los datos de los filtros y crea el mapa a enviarse para la 
	 * ejecución del servicio
	 * @see DelBuscParam#instanciarNuevaBusqueda()
	 * @see DelBuscParam#setEdicionBusqueda(boolean)
	 * @see DelBuscParam#getEdicionBusqueda()
	 */
	public void guardarBusquedaParametrizada(){
		// The edit flag decides between modifying the loaded search, which merges in the row
		// selected in AGR_BUSC_PARA, and creating a new one.
		if(getEdicionBusqueda()){
			try{
				// The row selected in the AGR_BUSC_PARA component supplies the stored search's own
				// fields. CAM_ESTADO is set to 1 on that map before the merge.
				Map hMapa = (Map)sithinlet.getElementoSeleccionado("AGR_BUSC_PARA");
				hMapa.put("CAM_ESTADO","1");
				Debug.mensaje("Antes:   "+hMapa);
				InfoBusqParam datos = instanciarNuevaBusqueda();
				Debug.mensaje("Datos modificados:   "+datos);
				datos.setEstadoBusqueda("00");
				InfoBusqParam hDatos = new InfoBusqParam();
				// putAll order matters: keys present in both maps keep the value from datos. For
				// example, a description held in both ends up as the one rebuilt from doc.
				hDatos.putAll(hMapa);
				hDatos.putAll(datos);
				// TABLA holds one attribute map per XML node, built by GenerarTablaBusqueda.
				hDatos.put("TABLA",this.GenerarTablaBusqueda());
				Debug.mensaje("Despues:   "+hDatos);
				if(datos != null){
					InfoProceso iip = util.peticionSrv("MODI_BUSC_PARAM","",hDatos);
					// The screen is reset only when verBotonErrores returns false for the service
					// response. Otherwise the trees and buttons stay as they are, so the user can
					// retry.
					if(!sithinlet.verBotonErrores(null,iip)){
						Debug.mensaje("Creación ventana");
						sithinlet.removeAll(sithinlet.find("tree_busq"));
						sithinlet.activar("b_new_busq");
						sithinlet.desactivar("filtro");
						sithinlet.desactivar("renfiltro");
						sithinlet.desactivar("removefiltro");
						sithinlet.desactivar("saveBusqueda");
						sithinlet.desactivar("btn_add_filtro_and");
						sithinlet.desactivar("btn_add_filtro_or");
						sithinlet.desactivar("btn_rem_filtro");
						sithinlet.irTabAnterior("tbp_busq_param");
						sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_RECERCA_GUARDADA"));
						Debug.mensaje("Busqueda Guardada");
						// Only a saved modification ends the edit; after a failure a new save
						// modifies the same search again instead of creating another.
						setEdicionBusqueda(false);
					}
				}
			}catch(Exception e){
				// Any exception in the modify path is only logged. The trees, the buttons and the
				// edit flag stay unchanged.
				Debug.error(this, e);
			}
		}else{
			// getNumeroTotalNodos counts every element with an ID, root included, and gives -1
			// when the query fails. A root alone gives 1 and is rejected with error ARDEM0033,
			// while a root with two filters gives 3 and goes on to be saved.
			int nNodos = getNumeroTotalNodos();
			if(nNodos <=1){
				InfoProceso ip = new InfoProceso(sithinlet.getTablasValores());
				ip.getMapaMsgAdvertencias().addError("ARDEM0033");
				sithinlet.verBotonErrores(null,ip);
				sithinlet.verMsjError();
				return;
			}
			// With more than one node counted, instanciarNuevaBusqueda does not return null,
			// because it only does so for a count below 1.
			InfoBusqParam datos = instanciarNuevaBusqueda();
			datos.put("TABLA",this.GenerarTablaBusqueda());
			Debug.mensaje("Contenido InfoBusqParam:  "+datos);
			if(datos != null){
				InfoProceso iip = util.peticionSrv("ALTA_BUSC_PARAM","",datos);
				if(!sithinlet.verBotonErrores(null,iip)){
					Debug.mensaje("Errores??????  IIP:"+iip);
					Debug.mensaje("Creación ventana");
					sithinlet.removeAll(sithinlet.find("tree_busq"));
					sithinlet.activar("b_new_busq");
					sithinlet.desactivar("filtro");
					sithinlet.desactivar("renfiltro");
					sithinlet.desactivar("removefiltro");
					sithinlet.desactivar("saveBusqueda");
					sithinlet.desactivar("btn_add_filtro_and");
					sithinlet.desactivar("btn_add_filtro_or");
					sithinlet.desactivar("btn_rem_filtro");
					sithinlet.irTabAnterior("tbp_busq_param");
					sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_RECERCA_GUARDADA"));
					Debug.mensaje("Busqueda Guardada");
				}
			}
		}
	}
	
	/**
	 * Metodo que se dispara al dar clic en el boton aceptar del diálogo de las caracteristicas
	 * del filtro seleccionado. Se puede dar el caso de que se esta editando el nombre del filtro
	 * para luego comprobarlo y proceder a cambiarlo o no.
	 * En caso de que no sea la edición del un filtro se comprueba que filtro es el seleccionado y se busca
	 * su value dentro del mapa de filtros y se activa el dialogo correpondiente.
	 * @param oFiltro
	 * @see DelBuscParam#editarFiltroBusq()
	 * @see UtilBusqParam#getNodoSelec(String)
	 * @see UtilBusqParam#getNombre(String)
	 * @see UtilBusqParam#getRutaNodo(String)
	 * @see UtilBusqParam#anyadirNuevoDialogo(String, String)
	 */
	public void agregarFiltro(Object oFiltro){
		// The name typed in dlgnombrenodo replaces the provisional name#n that addFiltro stored.
		// guardarFiltro later uses it as the tree label and as the NOMBRE attribute.
		nombreNodo = sithinlet.valorInput("DESCR_NODO");		
		sithinlet.cerrarDialogo("dlgnombrenodo");
		Debug.mensaje("Contenido:  "+nombreNodo);
		// Rename path: the typed name becomes the selected node's NOMBRE attribute and its tree
		// label.
		if(edicionNombre){
			Object tree = sithinlet.find("tree_busq"); 
			Object nodo = sithinlet.getSelectedItem(tree);
			String id_nodo = sithinlet.getString(nodo, "name");
			int indice = new Integer(id_nodo).intValue();
			HashMap hMapa = new HashMap();
			hMapa.put("NOMBRE",nombreNodo);
			setAtributosDocumento(hMapa,indice);
			sithinlet.setString(nodo,"text",nombreNodo);
			edicionNombre = false;
		}else{
			// Add path: the dialog for the filter chosen in tree_filtros is built from the file
			// util resolves and then opened. When util.getNombre returns edad, the dialog is
			// dlgedad, which validarFiltro checks later.
			Object nSeleccionado = util.getNodoSelec("tree_filtros");
			String nombre_nodo = sithinlet.getString(nSeleccionado,"name");
			String nombre_fichero = util.getNombre(nombre_nodo);
			Debug.mensaje("nombreNodo:  "+nombre_nodo);
			Debug.mensaje("nombreFichero:  "+nombre_fichero);
			String nombre_dlg = "dlg" + nombre_fichero;
			String ruta = util.getRutaNodo(nombre_fichero);
			util.anyadirNuevoDialogo(ruta,nombre_dlg);
			sithinlet.abrirDialogo(nombre_dlg);
		}
	}

	/**
	 * Metodo que se dispara al dar clic sobre un filtro del arbol y abre el dialogo relativo
	 * al filtro elegido para proceder a su edición.
	 */
	public void editarFiltroBusq() {
		Object tree = sithinlet.find("tree_busq"); 
		Object nodo_seleccionado = sithinlet.getSelectedItem(tree);
		String id_nodo = sithinlet.getString(nodo_seleccionado, "name");
		Integer index = new Integer(id_nodo);			
		// Reads every attribute of the element whose ID equals the selected item's name. The same
		// map later fills the dialog's fields.
		HashMap hDatos = getAtributosDocumento(doc,index.intValue());
		// mapaBusquedaIdFiltro must be the inverse of mapaBusquedaFiltroToId used when saving. The
		// root has no ID_FILTRO, so it has no dialog to edit.
		String nombre_dlg = (String) mapaBusquedaIdFiltro.get(hDatos.get("ID_FILTRO"));	
		if (nombre_dlg == null) return;
		// Se quita el prefijo "dlg" para obtener el nombre del archivo
		String nombre_archivo = nombre_dlg.substring(3,nombre_dlg.length());
		String ruta = util.getRutaNodo(nombre_archivo);		
		util.anyadirNuevoDialogo(ruta,nombre_dlg);
		sithinlet.abrirDialogo(nombre_dlg);
		// Set after the dialog opens, so the next guardarFiltro for this dialog rewrites this node
		// instead of adding one.
		edicion=true;
		// Puts the stored attribute values back into the dialog's camposfiltro panel. CAM_DEM_ESP
		// is filled again after condicionaCamposDem runs for CAM_DEM_COD_SER.
		sithinlet.rellenaPanel("camposfiltro", hDatos);
		sithinlet.condicionaCamposDem("CAM_DEM_COD_SER");
		sithinlet.rellena("CAM_DEM_ESP",hDatos.get("CAM_DEM_ESP"));
	}
	
	/**
	 * Metodo que se dispara al dar clic en el boton edicion del panel principal de edicion de filtros
	 * recoge el valor actual del nombre del nodo y abre un diálogo genérico para la edición de un nombre
	 */
	public void etiquetarDialogo(){
		// Takes the visible text of the selected filter in tree_filtros, opens the naming dialog,
		// and writes the same text back to the item.
		Object nodoActual = util.getNodoSelec("tree_filtros");
		String etiqueta = sithinlet.getString(nodoActual, "text");
		Debug.mensaje("etiqueta:  "+etiqueta);
		sithinlet.abrirDialogo("dlgnombrenodo");		
		sithinlet.setString(nodoActual, "text", etiqueta);
	}
	
	/**
	 * Metodo que se dispara al dar clic em el boton renombrar filtro
	 * Obtine la información del nodo (nombre) y deja editable el textbox habilitando el 
	 * del input relativo al nombre del filtro.
	 * @see DelBuscParam#renombrarEtiquetaFiltro(Object)
	 */
	public void renombrarEtiquetaFiltro(){
		Object nodoActual = util.getNodoSelec("tree_busq"); 
		String etiqueta = sithinlet.getString(nodoActual, "text");
		Debug.mensaje("etiqueta:  "+etiqueta);
		edicionNombre = true;
		sithinlet.abrirDialogo("dlgmodnombre");
		// Only the root carries a maximum number of records. The field and its label are shown,
		// filled from the REGISTROS attribute, only when the selected item is the first item of
		// tree_busq.
		if(!nodoActual.equals(sithinlet.getItem(sithinlet.find("tree_busq"), 0))){
			sithinlet.ocultarComp("CAM_NUM_MAX");
			sithinlet.ocultarComp("lbl0_CAM_NUM_MAX");
		}else{
			HashMap mp = this.getAtributosDocumento(doc,0);
			sithinlet.rellenaInput("CAM_NUM_MAX" , (String)mp.get("REGISTROS"));			
			sithinlet.mostrarComp("CAM_NUM_MAX");
			sithinlet.mostrarComp("lbl0_CAM_NUM_MAX");
		}
		edicionNombre = false;
		// The rename dialog starts with the node's current label, so accepting it without changes
		// keeps the name.
		sithinlet.rellenaInput("DESCR_NODO", etiqueta);
	}
	
	public void renombrarEtiquetaFiltro(Object dialogo){
		// Both inputs are read first, before the dialog is closed.
		String nombreFiltroRenamed = sithinlet.valorInput("DESCR_NODO");
		String maxDem = sithinlet.valorInput("CAM_NUM_MAX");
		sithinlet.cerrarDialogo(dialogo);
		Object nodo_selec_busq = util.getNodoSelec("tree_busq");
		// A root rename writes NOMBRE, TEXTO and REGISTROS back to the XML and updates the detail
		// tree and the maximum field. Any other node gets its new NOMBRE, which is what a reload
		// shows, and its label in tree_busq.
		if(nodo_selec_busq.equals( sithinlet.getItem(sithinlet.find("tree_busq"),0))){
			Debug.mensaje(this.getAtributosDocumento(doc,0).toString());
			Object objDetalle = sithinlet.find("tree_busq_detalle");
			Object nodoDetalle  = sithinlet.getObjectByName(objDetalle, "0");
			HashMap hm=new HashMap();
			hm.put("REGISTROS",maxDem);
			hm.put("TEXTO",nombreFiltroRenamed);
			hm.put("NOMBRE",nombreFiltroRenamed);
			sithinlet.setString(nodoDetalle, "text", nombreFiltroRenamed);
			sithinlet.setString(nodo_selec_busq, "text", nombreFiltroRenamed);
			sithinlet.setString(nodo_selec_busq, "text", nombreFiltroRenamed);
			this.setAtributosDocumento(hm,0);
			sithinlet.rellenaInput("CAM_DBP_NUM_MAX_DEM",maxDem);
		}else{
			HashMap hm=new HashMap();
			hm.put("NOMBRE",nombreFiltroRenamed);
			// A non-root node is found in doc by parsing its item name as the numeric ID.
			this.setAtributosDocumento(hm,new Integer(sithinlet.getString(nodo_selec_busq, "name")).intValue());
		}
		sithinlet.setString(nodo_selec_busq, "text", nombreFiltroRenamed);
	}
	
	/**
	 * Metodo que se dispara al darclic en el boton validar del dialogo de un filtro cualquiera
	 * Se comprueba que todos los campos necesarios estan informados, se prepara su generación para 
	 * mostrar su información dentro del árbol y se guardan los datos. 
	 * En el caso que se trate de una edición se pondran los datos del fuilto en la parte de detalle del 
	 * filtro para que pueda verse.
	 * @param dialogo
	 * @see DelBuscParam#validarFiltro(Object)
	 * @see UtilBusqParam#getMapaNodo(String)
	 * @see UtilBusqParam#addNodo(String, String, Object, int)
	 * @see DelBuscParam#getElementoDocumento(int)
	 * @see DelBuscParam#editarFiltroBusq()
	 */
	public void guardarFiltro(Object dialogo){
		// An incomplete dialog only shows the message from getMensajeCompleto. Nothing is stored
		// and the dialog stays open.
		if (!sithinlet.estaCompleto(dialogo)){
			sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
		}else{

			// Field name to entered value for every input of the dialog, as util collects them.
			// The same keys become XML attributes below.
			Map contenido = util.recuperaDatosDialogo(dialogo);
			Debug.mensaje("Mapa contenido:  "+contenido);
			String nomDialogo = sithinlet.getString(dialogo, "name");
			// Removing the dlg prefix gives the filter name whose label map is used. For example,
			// dlgedad gives edad.
			String nomFiltro = nomDialogo.substring("dlg".length());
			Map mLabels = util.getMapaNodo(nomFiltro);
			Debug.mensaje("Mapa mLabels:  "+mLabels);
			Iterator iterador = contenido.keySet().iterator();
			// Builds the detail text shown in tree_busq_detalle. A single field with label L and
			// description D gives "[" + " L = D " + "]", which is [ L = D ].
			String salida = "[";
			while(iterador.hasNext()){
				String campo = (String) iterador.next();
				Debug.mensaje("Campo:  "+campo);
				String valor = (String) mLabels.get(campo);
				Debug.mensaje("Valor:  "+valor);
				String descripcion = "";
				//formato del item del filtro
				//CAMPO = VALOR
				Object obj = sithinlet.buscarComp(dialogo,campo);
				String clase = sithinlet.getClass(obj);
				Debug.mensaje("getClass : "+clase);
				// A checkbox shows its raw value from the dialog. Every other component shows the
				// description SiThinlet keeps for the field.
				if (clase.equalsIgnoreCase("checkbox")){
					descripcion=(String) contenido.get(campo);
				}else{
					descripcion=sithinlet.getDescripcion(campo);					
				}
				salida += " " + valor + " = " +  descripcion + " ";
				Debug.mensaje("Salida:  "+salida);
				Debug.mensaje("Descripcion:  "+descripcion);
			}
			salida=salida+"]";
			// DETALLE is stored with the field values, so an edit also rewrites the element's
			// detail attribute.
			contenido.put("DETALLE",salida);
			// The ID of a new node is taken from contador now. contador only advances once the
			// node is really added.
			String cont = String.valueOf(contador);
			Debug.mensaje("Pasa salida");
			Debug.mensaje("Mapa Contenido Filtro:  "+contenido);
			// Validation runs after the detail text is built. On false nothing changes and the
			// dialog stays open.
			if (this.validarFiltro(dialogo)){
				Debug.mensaje("Filtro Validado");
				// Edit path: setAtributosDocumento overwrites only the keys in contenido, so
				// attributes such as ID, PADRE, ID_FILTRO and NOMBRE stay as they were. Only the
				// detail label changes, and the tree_busq label does not.
				if (edicion==true){
					Debug.mensaje("Entro en Opcion Modificar datos filtro:  "+contenido);
					Object arbol = sithinlet.find("tree_busq"); 
					Object nodoArbol = sithinlet.getSelectedItem(arbol);		
					String id_nodo = sithinlet.getString(nodoArbol, "name");
					int index = new Integer(id_nodo).intValue();					
					setAtributosDocumento(contenido,index);
					Object treeDetalle = sithinlet.find("tree_busq_detalle");
					Object nodoDetalle = sithinlet.getObjectByName(treeDetalle, id_nodo);
					sithinlet.setString(nodoDetalle, "text",salida);
					edicion=false;
					Debug.mensaje("Fin edicion");
					sithinlet.cerrarDialogo(dialogo);
				}else{		
					// New path: padre's name is the parent's ID, which is stored as PADRE and also
					// used to find the parent element.
					String id_nodo = sithinlet.getString(padre, "name");					
					int index = new Integer(id_nodo).intValue();
					// The current child count places the new item last under the parent in both
					// trees.
					int posHijo = sithinlet.getCount(padre);
					Object tree = sithinlet.find("tree_busq_detalle"); 
					Object nodo = sithinlet.getObjectByName(tree, id_nodo);
					Debug.mensaje("Pos Hijo:  "+posHijo);
					sithinlet.deSeleccionarComponente("tree_busq");
					// Both trees get the same name cont, so the two items and the XML element all
					// share one ID.
					util.addNodo(cont, salida, nodo, posHijo);
					util.addNodo(cont, nombreNodo, padre, posHijo);
					// The new element starts with ID, PADRE, ID_FILTRO and NOMBRE, then gets one
					// attribute per dialog field, then DETALLE.
					Element nuevoNodo = doc.createElement("NODO");
					Debug.mensaje("Antes GetElementoDocumento");
					Element raiz = getElementoDocumento(index);	
					Debug.mensaje("Despues GetElementoDocumento");
					String sIndex = String.valueOf(index);
					Debug.mensaje("Despues valueOf");
					nuevoNodo.setAttribute("ID",cont);
					nuevoNodo.setAttribute("PADRE",sIndex);
					String nombre = sithinlet.getString(dialogo, "name");
					Debug.mensaje("nombreDialogo:  "+nombre);
					// ID_FILTRO comes from the dialog name and is the key editarFiltroBusq later
					// maps back to the same dialog.
					String idFiltro = (String) mapaBusquedaFiltroToId.get(nombre);
					Debug.mensaje("idFiltro:  "+idFiltro);
					nuevoNodo.setAttribute("ID_FILTRO",idFiltro);
					nuevoNodo.setAttribute("NOMBRE",nombreNodo);
					Iterator it = contenido.keySet().iterator();
					Debug.mensaje("Iterador:  "+it);
					while(it.hasNext()){
						String campo = (String)it.next();
						String valor = (String)contenido.get(campo);
						Debug.mensaje("Valor:  "+valor);
						// Attribute values cannot be null here, so an empty field is stored as "".
						if(valor == null){
							valor = "";
						}
						nuevoNodo.setAttribute(campo,valor);
					}
					nuevoNodo.setAttribute("DETALLE",salida);
					Debug.mensaje("nuevoNodo:  "+nuevoNodo.toString());
					// The element goes under its parent's element, so the XML nesting follows the
					// tree. Removing a node removes its subtree, and a document-order scan meets
					// each parent before its children.
					raiz.appendChild(nuevoNodo);
					Debug.mensaje("Nodo Insertado ");
					// IDs are handed out in sequence: after initTree contador is 1, so the first
					// filter gets ID 1 and the next gets ID 2.
					contador ++;
					sithinlet.cerrarDialogo(dialogo);
				}				
			}
		}
	}
		
	protected boolean validarFiltro(Object dialogo)
	{		
		Debug.mensaje(this,"Inicio: validarFiltro");
		String nombre_dlg = sithinlet.getString(dialogo, "name");
		Debug.mensaje(this,"Nombre dialogo ",nombre_dlg);

		// Picks the validator by exact dialog name. Only the age filter's validator receives the
		// dialog object, and the others read their values through sithinlet alone.
		if(nombre_dlg.equals("dlgedad")){
			return ValidacionesFiltros.validarFiltroEdad(sithinlet, dialogo);	
		}else if(nombre_dlg.equals("dlgdispoespe")){
			return ValidacionesFiltros.validarFiltroDispoEspe(sithinlet);
		}else if(nombre_dlg.equals("dlgfinprest")){
			return ValidacionesFiltros.validarFiltroFinPrest(sithinlet);
		}else if(nombre_dlg.equals("dlgmodcurr")){
			return ValidacionesFiltros.validarFiltroModCurr(sithinlet);
		}else if(nombre_dlg.equals("dlgperinsc")){
			return ValidacionesFiltros.validarFiltroPerInsc(sithinlet);
		}else if(nombre_dlg.equals("dlgsitadmi")){
			return ValidacionesFiltros.validarFiltroSitAdmi(sithinlet);
		}else if(nombre_dlg.equals("dlgcausit")){
			return ValidacionesFiltros.validarFiltroCauSit(sithinlet);
		}else if(nombre_dlg.equals("dlgfinsitsus")){
			return ValidacionesFiltros.validarFiltroFinSitSus(sithinlet);
		}else if(nombre_dlg.equals("dlgbasereguladora")){
			return ValidacionesFiltros.validarFiltroBaseReguladora(sithinlet);
		}else if(nombre_dlg.equals("dlgserviciocur")	||
				nombre_dlg.equals("dlgservicioofre")  	||
				nombre_dlg.equals("dlgserviciorec")  	||
				nombre_dlg.equals("dlgserviciosol")){
			// The four service dialogs share one validator.
			return ValidacionesFiltros.validarFiltroServicios(sithinlet);	
		}else if(nombre_dlg.equals("dlginisitlab")){
			return ValidacionesFiltros.validarFiltroInicioSituacionLaboral(sithinlet);
		}else if(nombre_dlg.equals("dlginiprest")){
			return ValidacionesFiltros.validarFiltroInicioPrestacion(sithinlet);
		}else if(nombre_dlg.equals("dlgfsedates"))	{
			return ValidacionesFiltros.validarFiltroFSEDates(sithinlet);
		}else if(nombre_dlg.equals("dlgocusol")){
			return ValidacionesFiltros.validarFiltroOcupacioSolicitada(sithinlet);
		}else if(nombre_dlg.equals("dlgqanynaix")){
			return ValidacionesFiltros.validarFiltroQAnyNaixament(sithinlet);
		}else if(nombre_dlg.equals("dlgqprioritat")){
			return ValidacionesFiltros.validarFiltroQPrioritat(sithinlet);
		}else if(nombre_dlg.equals("dlgqformaciogen")){
			return ValidacionesFiltros.validarFiltroQFormacio(sithinlet);
		}else if(nombre_dlg.equals("dlgqcomlin")){
			return ValidacionesFiltros.validarFiltroQComLinguistiques(sithinlet);
		}else if(nombre_dlg.equals("dlgqcomdigitals")){
			return ValidacionesFiltros.validarFiltroQComDigitals(sithinlet);
		}else if(nombre_dlg.equals("dlgqcomtransversals")){
			return ValidacionesFiltros.validarFiltroQComTransversals(sithinlet);
		}else if(nombre_dlg.equals("dlgqdatacalcul")){
			return ValidacionesFiltros.validarFiltroQDataCalcul(sithinlet);
		}else if(nombre_dlg.equals("dlgqdatapre")){
			return ValidacionesFiltros.validarFiltroQDataPreferencies(sithinlet);
		}else if(nombre_dlg.equals("dlgqexperiencia")){
			return ValidacionesFiltros.validarFiltroQExperiencia(sithinlet);
		}else{
			// A dialog without a validator listed here is always accepted.
			Debug.mensaje(this,"Se devuelve true");
			return true;
		}
	}
	
	/**
	 * Metodo que abre el dialogo generico de crear nueva búsqueda
	 * @see DelBuscParam#crearBusquedaExistente(String)
	 */
	public void crearNuevaBusqueda(){
		sithinlet.abrirDialogo("dlgnuevabuscparam");
	}

	/**
	 * Metodo que carga una búsqueda existente a partir de su XML
	 * @param xml
	 * 
	 * @see DelBuscParam#cargarBusquedaParametrizada()
	 */
	 public void crearBusquedaExistente(String xml){
		StringReader reader = null;
	    try {
	    	// The parser is namespace-aware and rejects any DOCTYPE. With disallow-doctype-decl
	    	// set, a document that declares one fails with SAXException.
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// No se admiten DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder        builder = factory.newDocumentBuilder();
			Debug.mensaje("Iniciando parseo ...");
			reader = new StringReader(xml);
			InputSource source = new InputSource();
			source.setEncoding("iso-8859-1");
	        source.setCharacterStream(reader);
	        Debug.mensaje("Cambiando encode...");
	        // doc is replaced only when parsing succeeds. On any caught exception the method logs
	        // and returns, and the previous doc and trees stay as they were.
	        doc  = builder.parse(source);
			Debug.mensaje("Parseo Finalizado...");
			// The trees are rebuilt from the new doc before the tab moves on, so the next tab
			// opens already filled.
			this.cargarBusquedaParametrizada();
			sithinlet.irTabSiguiente("tbp_busq_param");
		}catch(ParserConfigurationException e){
			Debug.mensaje("\nParserConfigurationException: \n  "+e);
			return;
		}catch(IOException ioe){
			Debug.mensaje("\nIOException: \n  "+ioe);
			return;
		}catch(SAXException e){
			Debug.mensaje("\nIOException: \n  "+e);
			return;
		}finally{
			if(null != reader){
				reader.close();
			}
		}
	}
	
	/**
	 * Metodo que activa los botones la primera vez que sale el dialogo después de haber 
	 * seleccionado un filtro del arbol izqdo y un nodo donde colgar el filtro en el arbol der.
	 * @see DelBuscParam#remFiltrosBusqueda()
	 */
	 public void activarFiltros(){
		 // The add buttons need a leaf selected in tree_filtros, meaning no child items and an
		 // attached object, and also a selected node in tree_busq to hang it on.
		 Object tree_filtros = sithinlet.buscarComp("","tree_filtros");
		 Object tree_busq = sithinlet.buscarComp("","tree_busq");
		 Object item_filtro = sithinlet.getSelectedItem(tree_filtros);
		 Object item_busq = sithinlet.getSelectedItem(tree_busq);
		 if(item_filtro != null && item_busq != null &&
				 sithinlet.getCount(item_filtro)<=0 	&&
				 sithinlet.getObject(item_filtro) != null){
			 sithinlet.activar("btn_add_filtro_and");
				sithinlet.activar("filtro");
			 if(sithinlet.getCount(item_busq)>0){
				 sithinlet.activar("btn_add_filtro_or");
				 sithinlet.activar("btn_add_filtro_and");
			 }else{
				 sithinlet.activar("btn_add_filtro_and");
				 sithinlet.activar("btn_add_filtro_or");
			 }
		 }else{
			 sithinlet.desactivar("btn_add_filtro_and");
			 sithinlet.desactivar("btn_add_filtro_or");
			 sithinlet.desactivar("filtro");
		 }
		 // Removing and renaming only need a selection in tree_busq.
		 if(item_busq != null){
			 sithinlet.activar("btn_rem_filtro");
			 sithinlet.activar("btn_cambiar_nombre");
		 }else{
			 sithinlet.desactivar("btn_rem_filtro");
			 sithinlet.desactivar("btn_cambiar_nombre");
		 }
	 }
	 
	/**
	 * Metodo que se dispara cuando se da clic en el boton And
	 * @see UtilBusqParam#getNodoSelec(String)
	 * @see DelBuscParam#addFiltro()
	 */		
	public void addFiltrosAnd(){
		// AND: the new filter becomes a child of the selected node.
		padre = util.getNodoSelec("tree_busq");		
		addFiltro();
	}

	/**
	 * Metodo que se dispara cuando se da clic en el boton Or
	 * @see UtilBusqParam#getNodoSelec(String)
	 * @see DelBuscParam#addFiltro()
	 */	
	public void addFiltrosOr(){
		// OR: the new filter becomes a sibling of the selected node, as a child of that node's
		// parent.
		nodo = util.getNodoSelec("tree_busq");
		padre =  sithinlet.getParent(nodo);
		// The root has no siblings: its OR is one more child of it, an alternative to the others.
		if (padre == sithinlet.find("tree_busq")) padre = nodo;
		addFiltro();
	}

	/**
	 * Metodo privado que abre el dialogo para introducir el nombre del filtro
	 * antes de continuar con la adición del filtro 
	 * @see UtilBusqParam#contador_nodos
	 */
	private void addFiltro(){
		Object filtro = util.getNodoSelec("tree_filtros");
		// Provisional node name built from the filter item's name and util's counter. For example,
		// edad with a counter of 3 gives edad#3 and leaves the counter at 4. agregarFiltro
		// replaces it with the typed name.
		nombreNodo = sithinlet.getString(filtro, "name") +
		"#"+util.contador_nodos;		
		util.contador_nodos++;
		sithinlet.abrirDialogo("dlgnombrenodo");
		// The naming dialog starts with the filter's visible text as a suggested name.
		sithinlet.rellenaInput("DESCR_NODO", sithinlet.getString(filtro, "text"));
	}

	
	/**
	 * Metodo que se dispara cuando se da clic en el boton remFiltro
	 * 
	 * @see DelBuscParam#remFiltrosBusqueda()
	 */
	public void remFiltros(){
		Object select = util.getNodoSelec("tree_busq");
		// Only the root needs confirmation first. Any other node is removed at once.
		if( select == sithinlet.getItem( sithinlet.find("tree_busq") ,0) ){
			sithinlet.verPopUpConfirmacion(sithinlet.getEtiquetaPanel(util.getNomPanelRP(),"MSJ_CONFIRMAR_ELIMINAR"),"remFiltrosBusqueda");
		}else{
			remFiltrosBusqueda();
		}
	}

	/**
	 * Metodo que borra el detalle de la búsqueda y el nodo seleccionado del árbol y del XML,
	 * y actualiza el estado de los botones.
	 * @see DelBuscParam#activarFiltros()
	 */
	public void remFiltrosBusqueda() {
		// Clears the detail view through util before the selected node is removed.
		util.borrarDetalleBusq();
		// The filter leaves the XML too, which is what gets saved.
		Element elemento = getElementoDocumento(new Integer(sithinlet.getString(util.getNodoSelec("tree_busq"), "name")).intValue());
		// For the root, the parent node is the Document itself, so the whole search leaves doc.
		elemento.getParentNode().removeChild(elemento);
		sithinlet.remove(util.getNodoSelec("tree_busq"));
		// Recomputes the button states, since the removed item can no longer be the selection.
		activarFiltros();	
	}
	
	/** 
	 * Metodo que se dispara al activar el botón copiar nodo del la zona de árbol del modulo bp
	 * realiza una copia del contenido del nodo seleccionado al árbol temporal
	 * @see UtilBusqParam#realizarCopias(Object, Object, boolean)
	 */
	public void copiarNodo(){
		Object nodo_copiar = util.getNodoSelec("tree_busq");
		// The root cannot be copied, so a paste never duplicates the whole search.
		if(nodo_copiar == sithinlet.getItem(sithinlet.find("tree_busq"), 0)){
			return;
		}
		Object tree_tmp = sithinlet.find("tree_temp_copy");
		// The temporary tree is emptied first, so it holds only the latest copy.
		if(sithinlet.getCount(tree_tmp) >0){
			sithinlet.removeAll(tree_tmp,"node");
		}
		util.realizarCopias(tree_tmp,nodo_copiar,false);
	}

	/**
	 * Metodo que se dispara al activar el botón pegar nodo del la zona de árbol del modulo bp
	 * realiza una copia del contenido del árbol temporal al nodo seleccionado seleccionado
	 * @see UtilBusqParam#realizarCopias(Object, Object, boolean)
	 */
	public void pegarNodo(){
		Object tree_tmp = sithinlet.find("tree_temp_copy");
		int num = sithinlet.getCount(tree_tmp);
		// When nothing has been copied, the paste does nothing.
		if ( num == 0 ){
			return;
		}
		Object actual = util.getNodoSelec("tree_busq");
		// The first item of the temporary tree is copied under the node selected in tree_busq.
		util.realizarCopias(actual,sithinlet.getItem(tree_tmp, 0),true);
		if (num > 0){
			// The temporary tree is emptied after pasting, so each copy is pasted only once.
			sithinlet.removeAll(tree_tmp);
		}
		sithinlet.repaint( sithinlet.find("tree_busq"));
	}

	/**
	 * Metodo que se dispara al poner el nombre a la labor de creación del arbol de 
	 * filtros
	 * @param nomBusq
	 * @param maxDem
	 * @see DelBuscParam#crearNuevaBusqueda()
	 */
	public void initTree(String nomBusq ,  String maxDem){
		sithinlet.cerrarDialogo("dlgnuevabuscparam");
		// Starts a fresh document and replaces any previous search. If createDomDocument returns
		// null, the next line fails.
		doc = createDomDocument();
		// The root has ID 0 and PADRE 0. REGISTROS holds the maximum number of records, and TEXTO
		// and NOMBRE both hold the search name.
		Element element = doc.createElement("RAIZ");
		element.setAttribute("ID","0");
		element.setAttribute("PADRE","0");
		element.setAttribute("REGISTROS",maxDem);
		element.setAttribute("TEXTO",nomBusq);
		element.setAttribute("NOMBRE",nomBusq);
		doc.appendChild(element);
		sithinlet.removeAll(sithinlet.find("tree_busq"));
		Object obj = sithinlet.find("tree_busq");
		// Both trees get a root item named 0, matching the root element's ID.
		util.addNodo("0",nomBusq,obj,0);
		Object objDetalle = sithinlet.find("tree_busq_detalle");
		util.addNodo("0",nomBusq,objDetalle,0);
		// Reset and then incremented, so the first filter added gets ID 1.
		contador = 0;
		contador ++;
		sithinlet.desactivar("b_new_busq");
		sithinlet.activar("filtro");
		sithinlet.activar("renfiltro");
		sithinlet.activar("removefiltro");
		sithinlet.activar("saveBusqueda");
		sithinlet.rellenaInput("CAM_DBP_NUM_MAX_DEM",maxDem);
	}
	
	
	public void cargarBusquedaParametrizada(){		
		Debug.mensaje("Recogemos todo el list dentro try");
		// Selects every element that has an ID, in document order. RAIZ comes first, and since
		// each NODO sits inside its parent's element, every parent is listed before its children.
		String xpath = "//*[@ID]";
        NodeList nodelist = null;
        // Only logged.
        String s = System.getProperty("java.version").trim();
        Debug.mensaje("Versión del Java plug-in: " + s);
        Class XPathAPI = null;
        Method m;
        try {
        	// XPathAPI is looked up by name, first the Apache Xalan class and then the copy inside
        	// the JDK. The same lookup is repeated in getElementoDocumento, getNumeroTotalNodos
        	// and getMaxId.
        	XPathAPI = Class.forName("org.apache.xpath.XPathAPI");
        } catch (ClassNotFoundException e) {
            try {
            	XPathAPI = Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
            } catch (ClassNotFoundException e1) {
            	if(net.util.Debug.isMensajeEnabled()) {
    				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e1.getMessage());
				}
            }
        }
        try {
            m = XPathAPI.getMethod("selectNodeList", Node.class, String.class);
            // selectNodeList is static, so it is invoked with a null target. Reflection failures
            // are only logged, and nodelist then stays null.
            nodelist = (NodeList) m.invoke(null, doc, xpath);
        } catch (SecurityException e) {
            Debug.mensaje("Error1");
        } catch (NoSuchMethodException e) {
        	Debug.mensaje("Error2");
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
			Debug.mensaje("Error3");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Debug.mensaje("Error4");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Debug.mensaje("Error5");
		}
		// A null list leaves both trees as they were and only logs.
		if( nodelist != null){
			int index = nodelist.getLength();
			Debug.mensaje("Numero de nodos a visitar:   "+index);
			sithinlet.removeAll(sithinlet.find("tree_busq"));
			sithinlet.removeAll(sithinlet.find("tree_busq_detalle"));
			Object obj = sithinlet.find("tree_busq");
			Object objDetalle = sithinlet.find("tree_busq_detalle");
			// The first match is taken as the root. Its NOMBRE labels the top item of both trees,
			// and its REGISTROS fills the maximum input.
			Node raiz = nodelist.item(0);
			String nombreBusqueda = this.getAttributo(raiz,"NOMBRE");
			util.addNodo("0", nombreBusqueda,obj,0);
			util.addNodo("0", nombreBusqueda,objDetalle,0);
			sithinlet.rellenaInput("CAM_DBP_NUM_MAX_DEM", getAttributo(raiz,"REGISTROS"));
			int maxId =0;
			for (int i = 1; i< index; i++){
				Node nodoActual = nodelist.item(i);
				String campo = getAttributo(nodoActual,"NOMBRE");				
				String idPadreNodoActual = getAttributo(nodoActual,"PADRE");
				String idNodoActual = getAttributo(nodoActual,"ID");
				// Tracks the highest ID seen. Integer.parseInt throws NumberFormatException on a
				// non-numeric ID.
				maxId = ( maxId > Integer.parseInt(idNodoActual)) ? maxId : Integer.parseInt(idNodoActual);
				Integer pos = new Integer(idPadreNodoActual);					
				Debug.mensaje("ID PadreNodoActual: ["+pos+"]"+"   ID nodoActual: "+" ["+idNodoActual+"]");
				Object tree = sithinlet.find("tree_busq"); 
				Object nodo = sithinlet.getObjectByName(tree,idPadreNodoActual);
				// The parent item already exists because of document order. The child is appended
				// after the parent's current children.
				int posHijo = sithinlet.getCount(nodo);
				util.addNodo(idNodoActual, campo, nodo, posHijo);
				Object treeDetalle = sithinlet.find("tree_busq_detalle"); 
				nodo = sithinlet.getObjectByName(treeDetalle,idPadreNodoActual);
				posHijo = sithinlet.getCount(nodo);
				// The detail tree shows the stored DETALLE text instead of the name.
				campo = this.getAttributo(nodoActual,"DETALLE");				
				util.addNodo(idNodoActual, campo, nodo, posHijo);
			}
			// Using the highest ID rather than the count avoids reusing IDs left as gaps by
			// deletions. For example, IDs 1, 4 and 2 set contador to 5.
			contador = maxId + 1;
			Debug.mensaje("Arbol Generado");
		}else{
			Debug.mensaje("NodeList vacia");
		}
	}
		
	/**
	 * Metodo privado que escribe el contenido del documento XML a un archivo que se crea
	 * en la raíz del disco C
	 */
	private void escribirXMLaArchivo(){
		java.io.FileOutputStream fs = null;
		try{
			Debug.mensaje("Entramos en Escrbir Archivo XML");
			TransformerFactory tranFactory = TransformerFactory.newInstance(); 
			Transformer aTransformer = tranFactory.newTransformer(); 
			aTransformer.setOutputProperty("doctype-system","c:/salida.dtd");			
			Source src = new DOMSource(doc);
			java.io.File f = new java.io.File("c:/salida.xml"); 
			fs = new java.io.FileOutputStream(f);
			Result dest = new StreamResult(fs);
			aTransformer.transform(src, dest);
			Debug.mensaje("Serializado");
		}catch (Exception e){
			System.err.println (e);
		}finally{
			try {
				if(null != fs){
					fs.close();
				}
			} catch (java.io.IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an empty namespace-aware Document, or null after logging if no builder can be
	 * configured.
	 */
	public Document createDomDocument(){
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.newDocument();
		}catch(ParserConfigurationException e){
			if(net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e.getMessage());
			}
			return null;
		}
	}
	
	/**
	 * Copies every attribute of the element with ID indexElement into a name-to-value map. It
	 * looks the element up in doc, and returns null when there is not exactly one element with
	 * that ID.
	 */
	public HashMap getAtributosDocumento(Document documento,int indexElement){
		Element ele = getElementoDocumento(indexElement);
		if(ele != null){
			NamedNodeMap att = ele.getAttributes();
			HashMap mapa = new HashMap();
			int longitud = att.getLength();
			for ( int i = 0; i < longitud; i++){
				Attr atrib = (Attr)att.item(i); 
				mapa.put( atrib.getNodeName(),atrib.getNodeValue());
			}
			return mapa;
		}else{
			return null;
		}
	}
	
	/**
	 * Sets only the keys present in contenido and leaves every other attribute as it is. The
	 * element with ID index must exist, and each value must be a String.
	 */
	public void setAtributosDocumento(Map contenido,int index){
		Element elemento = getElementoDocumento(index);
		Iterator it = contenido.keySet().iterator();
		while(it.hasNext()){
			String campo = (String)it.next();
			String valor = (String)contenido.get(campo);
			elemento.setAttribute(campo, valor);
		}
		Debug.mensaje("Escribimos nuevos valores");
	}
	
	public Element getElementoDocumento(int index){		
		String sIndex = String.valueOf(index);
		Debug.mensaje("Valor Index1: "+index);
		String xpath = "//*[@ID='"+sIndex+"']";
        NodeList nodelist = null;
        String s = System.getProperty("java.version").trim();
        Debug.mensaje("Versión del Java plug-in: " + s);
        Class XPathAPI = null;
        Method m;
        try {
        	XPathAPI = Class.forName("org.apache.xpath.XPathAPI");
        } catch (ClassNotFoundException e) {
            try {
            	XPathAPI = Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
            } catch (ClassNotFoundException e1) {
            	if(net.util.Debug.isMensajeEnabled()) {
    				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e1.getMessage());
				}
            }
        }
        try {
            m = XPathAPI.getMethod("selectNodeList", Node.class, String.class);
            nodelist = (NodeList) m.invoke(null, doc, xpath);
        } catch (SecurityException e) {
            Debug.mensaje("Error1"+index);
        } catch (NoSuchMethodException e) {
        	Debug.mensaje("Error2"+index);
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
			Debug.mensaje("Error3"+index);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Debug.mensaje("Error4"+index);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Debug.mensaje("Error5"+index);
		}
		Debug.mensaje("Valor Index2: "+index);
		Debug.mensaje("Valor nodelist: "+nodelist.getLength());
		int longitud = nodelist.getLength();
		if(longitud == 1){
			Element ele = (Element) nodelist.item(0);
			Debug.mensaje("Valor Index3: "+index);
			Debug.mensaje("Contenido ele: "+ele);
			Debug.mensaje("Contenido ele: "+doc.toString());
			return ele;
		}
		return null;
	}
		
	/**
	 * Finds the attribute by a trimmed, case-insensitive name match, so nombre finds NOMBRE. It
	 * returns null when the node has no such attribute.
	 */
	public String getAttributo(Node nodo,String atributo){
		NamedNodeMap mapa = nodo.getAttributes();
		for ( int i = 0; i<mapa.getLength();i++){
			Attr atrib = (Attr)mapa.item(i); 
			String nombre = atrib.getNodeName();
			atributo = atributo.trim();
			Debug.mensaje("Contenido Atributo"+atributo+"Contenido nombre: "+nombre);
			if(atributo.equalsIgnoreCase(nombre.trim())){
				return atrib.getNodeValue();
			}
		}
		return null;
	}
	
	/**
	 * Counts every element with an ID, root included. A root with two filters gives 3, an empty
	 * document gives 0, and a failed query gives -1.
	 */
	public int getNumeroTotalNodos(){
		String xpath = "//*[@ID]";
        NodeList nodelist = null;
        String s = System.getProperty("java.version").trim();
        Debug.mensaje("Versión del Java plug-in: " + s);
        Class XPathAPI = null;
        Method m;
        try {
        	XPathAPI = Class.forName("org.apache.xpath.XPathAPI");
        } catch (ClassNotFoundException e) {
            try {
            	XPathAPI = Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
            } catch (ClassNotFoundException e1) {
            	if(net.util.Debug.isMensajeEnabled()) {
    				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e1.getMessage());
				}
            }
        }
        try {
            m = XPathAPI.getMethod("selectNodeList", Node.class, String.class);
            nodelist = (NodeList) m.invoke(null, doc, xpath);
        } catch (SecurityException e) {
            if(net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e.getMessage());
			}
        } catch (NoSuchMethodException e) {
			if(net.util.Debug.isMensajeEnabled()) {
				net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e.getMessage());
			}
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if(nodelist != null){
			Debug.mensaje("Numero de Nodos: "+nodelist.getLength());
			return (nodelist.getLength());
		}else{
			Debug.mensaje("Nodelist vacio");
			return -1;
		}
	}
		
	/**
	 * NUEVA_BUSQUEDA and EDITAR_BUSQUEDA enable the same buttons. An unknown flow, or null,
	 * changes nothing.
	 */
	public void controlaFlujoBotones(String flujo){
		if (flujo != null){
			if(flujo.equalsIgnoreCase("NUEVA_BUSQUEDA")){
				sithinlet.desactivar("b_new_busq");	
				sithinlet.activar("canBP");
				sithinlet.activar("renfiltro");
				// True whenever the root exists, so a search with only its root can already be
				// removed and saved from here.
				if(getNumeroTotalNodos()>= 1){
					sithinlet.activar("removefiltro");
					sithinlet.activar("saveBusqueda");
				}
			}
			if(flujo.equalsIgnoreCase("EDITAR_BUSQUEDA")){
				sithinlet.desactivar("b_new_busq");
				sithinlet.activar("canBP");
				sithinlet.activar("renfiltro");
				if(getNumeroTotalNodos()>= 1){
					sithinlet.activar("removefiltro");
					sithinlet.activar("saveBusqueda");
				}
			}
			// The buttons go back to the no-search state only once the root element is gone from
			// doc.
			if(flujo.equalsIgnoreCase("ELIMINAR_FILTRO")){
				Debug.mensaje("Eliminar filtro:   "+this.getElementoDocumento(0));
				if(this.getElementoDocumento(0) == null){
					sithinlet.activar("b_new_busq");
					sithinlet.desactivar("saveBusqueda");
					sithinlet.desactivar("renfiltro");
					sithinlet.desactivar("removefiltro");
					sithinlet.desactivar("canBP");
				}
			}
		}
	}
	
	/**
	 * Returns null when doc has no element with an ID, including when the count query fails and
	 * gives -1.
	 */
	public InfoBusqParam instanciarNuevaBusqueda(){
		if (getNumeroTotalNodos()<1){
			return null;
		}
		InfoBusqParam datos = new InfoBusqParam();
		Element ele = getElementoDocumento(0);
		String descBusqueda = getAttributo(ele, "NOMBRE");
		String numReg = getAttributo(ele, "REGISTROS");
		// The query text is the same for every search. The filters themselves travel as XML in
		// InfoCriterios.
		String SQL_TEMP = "SELECT * FROM API_BUSQ_PARAM";
		datos.setDescripcion(descBusqueda);
		datos.setQueryBusqueda(SQL_TEMP);
		datos.setNumMaxDemandantes(numReg);
		String outputXML ="";
		StringWriter sw = null;
		try {
			sw = new StringWriter();
			// Serializes the whole doc as XML without a declaration. If the transform fails,
			// InfoCriterios is set to "" and the object is still returned.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.METHOD, "xml");
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(sw));
			outputXML = sw.toString();
			Debug.mensaje("outputXHTML:  "+outputXML);
		} catch (TransformerException te) {
			Debug.mensaje("te:  "+te);
		}finally{
			try {
				if(null != sw){
					sw.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}		
		datos.setInfoCriterios(outputXML);
		return datos; 
	}
	
	public void setEdicionBusqueda(boolean data){
		this.edicionBusqueda = data;
	}
	
	public boolean getEdicionBusqueda(){
		return this.edicionBusqueda;
	}
	
	/**
	 * Builds one map per existing node, to be sent as TABLA.
	 */
	public ArrayList GenerarTablaBusqueda(){
		int nTotal = getNumeroTotalNodos();
		Debug.mensaje("Numero Total Nodos [Funcion NumeroTotal] "+nTotal);
		// The maximum ID replaces the count because IDs can have gaps. With IDs 0, 1 and 3 the
		// loop runs i from 0 to 3, i = 2 gives null and is skipped, and three rows result.
		nTotal = this.getMaxId();
		Debug.mensaje("Numero Total Nodos: [Funcion getMaxId]"+nTotal);
		ArrayList aLista = new ArrayList();
		int i= 0;
		for( i=0; i<=nTotal ; i++ ){
			HashMap mapa = this.getAtributosDocumento(doc,i);
			if(mapa != null){
				// The row is built from a deep copy of the attribute map.
				HashMap att  = (HashMap) DeepClone.clone(mapa);			
				HashMap hDatos = new HashMap();
				Debug.mensaje("Nodo obtneido:  "+att); 				
				String sInformado = this.calcularCamposInformados(att);
				String id_nodo = (String) att.get("ID");
				String id_nodo_padre = (String) att.get("PADRE");
				String sNomFiltro = (String) att.get("NOMBRE");
				String sFiltro = (String) att.get("ID_FILTRO");
				String sAusencia = (String) att.get("CAM_AUSENCIA");
				String sNinguno = (String) att.get("CAM_NINGUNO");
				String sDetalle = (String) att.get("DETALLE");
				// All attributes are copied first. Re-putting the named keys adds them with a null
				// value when the node lacks them, so the root, which has no ID_FILTRO, gets FILTRO
				// = null.
				hDatos.putAll(att);
				hDatos.put("ID",id_nodo);
				hDatos.put("PADRE",id_nodo_padre);
				hDatos.put("NOMBRE",sNomFiltro);
				hDatos.put("FILTRO",sFiltro);
				hDatos.put("CAM_AUSENCIA",sAusencia);
				hDatos.put("CAM_NINGUNO",sNinguno);
				hDatos.put("CAM_INFORMADO",sInformado);
				hDatos.put("DETALLE",sDetalle);
				Debug.mensaje("Salida Estructura Tabla Creada:  "+hDatos);
				aLista.add(hDatos);
			}
		}
		Debug.mensaje("hDatos generados:  "+aLista);
		return aLista;
	}
	
	/**
	 * Returns 1 as soon as any key starting with CAM, other than CAM_NINGUNO and CAM_AUSENCIA, has
	 * a non-empty value, and 0 otherwise.
	 */
	public String calcularCamposInformados(HashMap data){
		Debug.mensaje("Elementos nodo:"+data);
		Iterator it = data.keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			Debug.mensaje("KEY:"+key);
			// For example, {CAM_EDAD_MIN=18, CAM_AUSENCIA=S} gives 1, while {CAM_AUSENCIA=S} or
			// the root's attributes give 0.
			if(key != null && !key.equals("CAM_NINGUNO") && !key.equals("CAM_AUSENCIA")){
				if(key.startsWith("CAM")){
					String valor = (String) data.get(key);
					Debug.mensaje("VALOR:"+valor);
					if(valor != null && !valor.equals("")){
						return "1";
					}
				}					
			}
		}
		return "0";
	}
	
	/**
	 * Turns a node's field map into rows of idPadre, counter, atomic filter id and value. The map
	 * passed in is emptied, because each key is removed once it is handled.
	 */
	public ArrayList tratarSubFiltrosInternosNodo(HashMap elementos,String idPadre){
		Debug.mensaje("Elementos nodo:"+elementos);
		Iterator it = elementos.keySet().iterator();

		ArrayList aLista = new ArrayList();
		int tipoCampo = -1;
		int contador = 1;
		while( !elementos.isEmpty() ){
			// A fresh iterator on each pass avoids modifying the map while iterating it. Each pass
			// removes at least one key, so the loop ends. Row order follows HashMap iteration
			// order.
			it = elementos.keySet().iterator();
			String key = (String) it.next();
			Debug.mensaje("Evaluo Tipo de Campo:  "+key);
			tipoCampo = this.getTipoCampo(key);
			Debug.mensaje("Valor tipoCampo = "+tipoCampo);
			// Keys without the CAM prefix produce no row and are dropped.
			if(tipoCampo != -1){				
				if( tipoCampo == 0){
					ArrayList fila = new ArrayList();
					fila.add(idPadre);
					fila.add(String.valueOf(contador));
					// A simple field keeps its value as is. The id is null when the key is not in
					// filtrosAtomicosCamToId.
					String idFiltro = (String)filtrosAtomicosCamToId.get(key);
					fila.add(idFiltro);
					String value = (String)elementos.get(key);
					fila.add(value);
					aLista.add(fila);
					elementos.remove(key);					
				}else if(tipoCampo == 1){					
					ArrayList fila = new ArrayList();
					fila.add(idPadre);
					fila.add(String.valueOf(contador));
					// Cutting at the suffix minus one also drops the separator, so CAM_EDAD_MIN
					// becomes CAM_EDAD and its partner is CAM_EDAD_MAX. For 18 and 30 the row
					// value is 18,30.
					String sFilterKey = key.substring(0,key.lastIndexOf("MIN")-1); 
					Debug.mensaje("sFilterKey= "+sFilterKey);
					String idFiltro = (String)filtrosAtomicosCamToId.get(sFilterKey);
					fila.add(idFiltro);
					String value = (String)elementos.get(key);
					Debug.mensaje("Value= "+value);
					// When the partner key is missing, the value reads 18,null. Both keys are
					// removed, so the pair yields a single row.
					String value2 = (String)elementos.get(sFilterKey+"_MAX");
					Debug.mensaje("Value2 = "+value2);
					String result = value+","+value2;
					fila.add(result);
					aLista.add(fila);
					elementos.remove(key);
					elementos.remove(sFilterKey+"_MAX");
					Debug.mensaje("Nuevo Contenido Elementos = "+elementos);
				}else if(tipoCampo == 3){
					ArrayList fila = new ArrayList();
					fila.add(idPadre);
					fila.add(String.valueOf(contador));
					// INI and FIN pairs are handled the same way and always ordered start,end,
					// whichever key is met first.
					String sFilterKey = key.substring(0,key.lastIndexOf("INI")-1);
					Debug.mensaje("sFilterKey= "+sFilterKey);
					String idFiltro = (String)filtrosAtomicosCamToId.get(sFilterKey);
					fila.add(idFiltro);
					String value = (String)elementos.get(key);
					Debug.mensaje("Value= "+value);
					String value2 = (String)elementos.get(sFilterKey+"_FIN");
					Debug.mensaje("Value2 = "+value2);
					String result = value+","+value2;
					fila.add(result);
					aLista.add(fila);
					elementos.remove(key);
					elementos.remove(sFilterKey+"_FIN");
					Debug.mensaje("Nuevo Contenido Elementos = "+elementos);					
				}else if(tipoCampo == 4){
					ArrayList fila = new ArrayList();
					fila.add(idPadre);
					fila.add(String.valueOf(contador));
					String sFilterKey = key.substring(0,key.lastIndexOf("FIN")-1);
					Debug.mensaje("sFilterKey= "+sFilterKey);
					String idFiltro = (String)filtrosAtomicosCamToId.get(sFilterKey);
					fila.add(idFiltro);
					String value = (String)elementos.get(key);
					Debug.mensaje("Value= "+value);
					String value2 = (String)elementos.get(sFilterKey+"_INI");
					Debug.mensaje("Value2 = "+value2);
					// The value is put together as start,end, matching the INI case.
					String result = value2+","+value;
					fila.add(result);
					aLista.add(fila);					
					elementos.remove(key);
					elementos.remove(sFilterKey+"_INI");
					Debug.mensaje("Nuevo Contenido Elementos = "+elementos);
				}else if(tipoCampo == 2){
					ArrayList fila = new ArrayList();
					fila.add(idPadre);
					fila.add(String.valueOf(contador));
					String sFilterKey = key.substring(0,key.lastIndexOf("MAX")-1); 
					Debug.mensaje("sFilterKey= "+sFilterKey);
					String idFiltro = (String)filtrosAtomicosCamToId.get(sFilterKey);
					fila.add(idFiltro);
					String value = (String)elementos.get(key);
					Debug.mensaje("Value= "+value);
					String value2 = (String)elementos.get(sFilterKey+"_MIN");
					Debug.mensaje("Value2 = "+value2);
					// The value is put together as min,max, matching the MIN case.
					String result = value2+","+value;
					fila.add(result);
					aLista.add(fila);
					elementos.remove(key);
					elementos.remove(sFilterKey+"_MIN");
					Debug.mensaje("Nuevo Contenido Elementos = "+elementos);
				}
			}else{
				// Removing the unmatched key is what lets the loop reach an empty map.
				elementos.remove(key);
			}
		}
		return aLista;
	}
	
	/**
	 * Devuelve el tipo de campo: -1 si no es un campo, 1 MIN, 2 MAX, 3 INI, 4 FIN, 0 simple
	 */
	private int getTipoCampo(String key){
		Debug.mensaje("KEY: "+key);
		// Both the prefix and suffix tests are case-sensitive and run in the order MIN, MAX, INI,
		// FIN. For example, CAM_FECHA_INI gives 3, CAM_SEXO gives 0, and ID gives -1.
		if (key.startsWith("CAM")){
			if(key.endsWith("MIN")){
				return 1;
			}
			if ( key.endsWith("MAX")){
				return 2;
			}
			if ( key.endsWith("INI")){
				return 3;
			}
			if ( key.endsWith("FIN")){
				return 4;
			}
			return 0;
		}
		return -1;
	}
	
	public void abrirVentanaEspecialidadFormativa(Object especialidad){
		Debug.mensaje("entro en abrirVentanaEspecialidadFormativa");
		// When nothing is recovered for CAM_DEM_ARE_CON_SER, the component's filtra_por property
		// is cleared before the window opens.
		if(sithinlet.recupera("CAM_DEM_ARE_CON_SER")==null){
			sithinlet.setString(especialidad, "filtra_por", "");
		}
		Debug.mensaje("obligo en abrirVentanaEspecialidadFormativa");
		sithinlet.abrirVentana(especialidad);
		Debug.mensaje("salgo de abrirVentanaEspecialidadFormativa");
	}
	
	/**
	 * Returns the highest numeric ID in doc. A document holding only the root gives 0.
	 */
	public int getMaxId(){
		Debug.mensaje("Recogemos todo el list dentro try");
		String xpath = "//*[@ID]";
		NodeList nodelist = null;
		Class XPathAPI = null;
		Method m;
		try {
			XPathAPI = Class.forName("org.apache.xpath.XPathAPI");
		} catch (ClassNotFoundException e) {
			try {
				XPathAPI = Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
			} catch (ClassNotFoundException e1) {
				if(net.util.Debug.isMensajeEnabled()) {
					net.util.Debug.mensaje(DelBuscParam.class.getName() + "| " +e1.getMessage());
				}
			}
		}
		try {
			m = XPathAPI.getMethod("selectNodeList", Node.class, String.class);
			nodelist = (NodeList) m.invoke(null, doc, xpath);
		} catch (SecurityException e) {
			Debug.mensaje("Error1");
		} catch (NoSuchMethodException e) {
			Debug.mensaje("Error2");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Debug.mensaje("Error3");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Debug.mensaje("Error4");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Debug.mensaje("Error5");
		}
		int valorIni = 0;
		for (int i =0 ; i < nodelist.getLength(); i++){
			Node nodo = nodelist.item(i);
			String campo = this.getAttributo(nodo, "ID");
			Debug.mensaje("Valor identificador: "+campo);
			// new Integer throws NumberFormatException on a non-numeric ID.
			int intCampo = new Integer(campo).intValue();
			if (intCampo > valorIni){
				valorIni = intCampo;
			}
		}
		Debug.mensaje("Devolvemos ValorInio:  "+valorIni);
		return valorIni;
	}

	/**
	 * Both methods have empty bodies, so calls to them have no effect.
	 */
	public void condicionaAusencia(String dialogo) {
	}
	public void condicionaCriteris(String campo){
	}

}
