/*
 * Screen controller for the tutor's parametrised searches: it builds a filter tree, saves, edits,
 * runs and exports searches, and manages their recipients. init() fills three name maps: the
 * delegates, the panel resources and the dialog resources. It then calls super.init(), and only if
 * inicioCorrecto is 0 afterwards does it run iniciaProceso(). Almost every public action looks up
 * a delegate by its string key in misDelegados and forwards to it. DelBuscParamTutor handles the
 * tree and filters, DelMantBuscParam handles saved searches, and the two Condiciona delegates
 * enable or disable fields.
 */
package net.selnelor.buscparam;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.buscparam.delegados.DelBuscParamTutor;
import net.selnelor.buscparam.delegados.DelCondicionaBusqPar;
import net.selnelor.buscparam.delegados.DelMantBuscParam;
import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.dem.delegados.DelCondicionaDem;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;

public class ClBuscParamTutor extends SiThinlet {

	@Override
	public void init() {
		
		  Debug.mensaje("ClBuscParamTutor init:  ");

		  // All three maps are filled before super.init() is called, so misDelegados is ready when
		  // iniciaProceso() reads it.
		  cargaDelegados();

		  cargaPaneles();

		  cargaDialogos();

		  super.init();
		  if (inicioCorrecto == 0) {
			  iniciaProceso();
		  }
	}
	
	
	protected void cargaDelegados () {

		misDelegados = new HashMap();

		// One UtilBusqParam instance is shared by DelBuscParamTutor and DelMantBuscParam. The keys
		// stored here are the exact strings every action method uses for lookup, so a renamed key
		// makes that lookup return null and the forwarded call fail.
		UtilBusqParam util = new UtilBusqParam(this);
		
		DelBuscParamTutor del = new DelBuscParamTutor(this,util);
		misDelegados.put("DelBuscParamTutor",del);
		misDelegados.put("DelMantBuscParam", new DelMantBuscParam(this,util));
		misDelegados.put("DelCondicionaDem", new DelCondicionaDem(this));
		misDelegados.put("DelCondicionaBusqPar", new DelCondicionaBusqPar(this));	

		Debug.mensaje("ClBuscParamTutor cargaDelegados misDelegados:  "+misDelegados);
	}

	protected void cargaPaneles () {
		// Maps a logical panel name to its resource path. iniciaProceso() formats the screen using
		// the "buscparamtutor" key.
		misPaneles = new HashMap ();
		misPaneles.put("buscparamtutor","buscparam/buscparamtutor");
	}


	protected void cargaDialogos () {
		// Maps each dialog name to its resource path. The "dlgservicioofre" dialog lives under a
		// filtros subfolder, unlike the others.
		misDialogos = new HashMap ();
		misDialogos.put("dlgnuevabuscparam", "buscparam/dialogos/dlgnuevabuscparam");
		misDialogos.put("dlgnombrenodo", "buscparam/dialogos/dlgnombrenodo");
		misDialogos.put("dlgmodnombre", "buscparam/dialogos/dlgmodnombre");
		misDialogos.put("dlgbusquedas", "buscparam/dialogos/dlgbusquedas");
		misDialogos.put("dlgresulcontutor", "buscparam/dialogos/dlgresulcontutor");		
		misDialogos.put("dlgservicioofre", "buscparam/dialogos/filtros/dlgservicioofre");		
	}
	
	protected void iniciaProceso () {
		// The three steps run in order: format the screen, load the directory tree into
		// tree_filtros, then set the creation date. An exception in any step skips the rest and is
		// only logged, so the screen stays open.
		try {
			super.formatearPantalla("buscparamtutor");
			((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).getDirectoriosFic("tree_filtros");
			((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).establecerFechaCreacion();
		}catch (Exception e) {
			Debug.error(e);
		}
	}

	public void condicionaCriteris(String campo){
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).condicionaCriteris(campo);
	}
	
	public void addFiltrosAnd(){	
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).addFiltrosAnd();		
	}
	
	public void addFiltrosOr(){	
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).addFiltrosOr();		
	}

	/**
	 * Same delegate calls as remFiltrosBusqueda and eliminarFiltro. After the removal, the buttons
	 * are updated for the ELIMINAR_FILTRO state.
	 */
	public void remFiltros(){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).eliminarFiltro();
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("ELIMINAR_FILTRO");
	}
	
	public void remFiltrosBusqueda(){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).eliminarFiltro();
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("ELIMINAR_FILTRO");
	}
	
	/**
	 * Also reports the ELIMINAR_FILTRO state to the button flow, so confirmacionCancelarBP gets
	 * that button update as well.
	 */
	public void eliminarDefinitivo(){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).eliminarDefinitivo();
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("ELIMINAR_FILTRO");
		
	}

	public void cancelarBusqueda(){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).cancelarBusqueda();
	}
	
	
	
	public void confirmacionCancelarBP(){
		// The definitive deletion runs first. The search is then marked BORRADO and the
		// cancellation proceeds.
		eliminarDefinitivo();
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).setCancelarBP("BORRADO");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).cancelarBusqueda();		
	}	
	
	/**
	 * Differs from confirmacionCancelarBP only in skipping the deletion and marking the search
	 * CANCELAR instead of BORRADO.
	 */
	public void cancelarCancelarBP(){		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).setCancelarBP("CANCELAR");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).cancelarBusqueda();
	}
	
	public void activarFiltros(){		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).activarFiltros();			
	}
		
	
	/**
	 * The name and the maximum are read as strings from the CAM_NODO and CAM_NUM_MAX fields,
	 * passed unparsed to initTree, and then the buttons move to the NUEVA_BUSQUEDA state.
	 */
	public void crearBusqueda(Object obj){		
		
		String nomBusq = (String)recupera("CAM_NODO");
		String maxDem = (String)recupera("CAM_NUM_MAX");
		
		Debug.mensaje("Valores nomBusq:  "+nomBusq + "maxDem:  " +maxDem);
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).initTree(nomBusq, maxDem);
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("NUEVA_BUSQUEDA");
		
		
	}
	
	public void cargarBusquedaParametrizada(){					
		Debug.mensaje("Entramos en cargar busqueda de Boton?");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).cargarBusquedaParametrizada();				
	}
	
/**
 * This no-argument overload starts a new search through crearNuevaBusqueda. The one-argument
 * overload builds the tree from the field values instead.
 */
public void crearBusqueda(){					
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).crearNuevaBusqueda();				
	}

	public void guardarBusquedaParametrizada(){
		
		// After saving, the list of searches is reloaded, and the current one is closed as
		// "BORRADO". A modification that could not be saved stays open, with its errors.
		Debug.mensaje("Entramos en guardar busqueda");
			
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).guardarBusquedaParametrizada();
		// The edit flag is read after the save, so its value at that point decides whether the
		// search stays open.
		if(((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).getEdicionBusqueda()) return;
		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).getBusquedas();
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).setCancelarBP("BORRADO");
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).cancelarBusqueda();
		
	}

	public void guardarFiltro(Object dialogo){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).guardarFiltro(dialogo);
	}
	
	public void etiquetarDialogo(){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).etiquetarDialogo();
	}
	
	public void renombrarEtiqueta(){
		Debug.mensaje("Renombrar Etiqueta Filtro");
		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).renombrarEtiquetaFiltro();
	}

	public void renombrarEtiqueta(Object odlg){
		Debug.mensaje("Renombrar Etiqueta Filtro");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).renombrarEtiquetaFiltro(odlg);
	}
	
	public void eliminarFiltro(){
		Debug.mensaje("Eliminar Filtro Seleccionado");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).eliminarFiltro();
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("ELIMINAR_FILTRO");
	}	
	
	public void agregarFiltro(Object oFiltro){		
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).agregarFiltro(oFiltro);
	}
		

	
	/**
	 * Condicionamos los controles de la busqueda en BP.
	 */
	@Override
	public boolean condicionaCamposDem(String campo) {
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Entramos en condicionarcamposDem");}
		// The delegate is called with "CL_BUSCPARAM" as its context. Its answer is only written to
		// the debug log, and callers receive true in every case.
		boolean retorno  = ((DelCondicionaDem)misDelegados.get("DelCondicionaDem")).condicionaCampos(campo,"CL_BUSCPARAM");
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "retorno:"+retorno);}
		return true;
	}
	
	public void condicionaAusencia(String dialogo){		
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Entramos en condicionaAusencia");}
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).condicionaAusencia(dialogo);	
	}
	
	public void editarFiltroBusq(){		
		Debug.mensaje("Entramos en edicion del filtro");
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).editarFiltroBusq();	
	}	
	
	public void condicionaNinguno(String dialogo){		
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Entramos en condicionaNinguno");}
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).condicionaNinguno(dialogo);
	}
	
	@Override
	public void limpiar(Object o) {
		// The base clearing runs first. The extra resets below apply only when the cleared object
		// is the pnl_BUSC_PARAM panel; a null argument skips them.
		super.limpiar(o);
		if ((o != null) && (o.equals(super.find("pnl_BUSC_PARAM")))) {
			((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).condicionaCriteris("CAM_CBP_CRI_NUM_COL_PRO");
			((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).establecerFechaCreacion();
			// After the criteria field is re-conditioned and the creation date is reset, the
			// operator combo is set back to ">=".
			super.seleccionarCombo(super.find("CAM_CBP_CRI_NUM_COL_PRO_OPE"), ">=");
		}
	}

	public void getBusquedas() {
		Debug.mensaje("Cargar Busquedas Parametrizadas");
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).getBusquedas();
		
	}
	
	public void duplicarBusqueda() {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).duplicarBusqueda();
		
	}
	
	public void verDetalleBusqueda() {		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).verDetalleBusqueda();		
	}
	
	public void confirmarAccion(String acc) {		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).confirmarAccion(acc);		
	}

	public void verResultadosBusqueda() {		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).verResultadosBusqueda();		
	}
	
	public void ejecutarBusqueda() {		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).ejecutarBusqueda();		
	}
	
	public void editarBusq() {
		Debug.mensaje("Editar busqueda seleccionada");
		// Without the DEM / MODI_BUSC_PARAM_TUT access right, error ERADM0289 is added. When
		// verBotonErrores reports errors, the message is shown and no edit starts. Otherwise the
		// search is opened for editing and the buttons move to the EDITAR_BUSQUEDA state.
		InfoError oInfoError = new InfoError(this.getTablasValores());
		boolean tieneAcc = this.tieneAcceso("DEM", "MODI_BUSC_PARAM_TUT");
		if(!tieneAcc){
			oInfoError.addError("ERADM0289");
		}
		if (super.verBotonErrores("bt_error", oInfoError, false))
			super.verMsjError();
		else{
			((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).editarBusq();
			((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).controlaFlujoBotones("EDITAR_BUSQUEDA");
		}
	}
	
	public void getBusquedasVacias() {		
		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).getBusquedasVacias();
	}

	public void vincular() {
		
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).vincular();
	}
	
	public void irAProceso(Object tabla) {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).irAProceso(tabla);
	}
	
	public void consolidarBusqueda() {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).consolidarBusqueda();
	}	

	public void cerrarBusqueda() {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).cerrarBusqueda();
	}			

	public void eliminarBusqueda() {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).eliminarBusqueda();
	}
	
	public void seleccionarDestinatarios(Object tabla) {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).seleccionarDestinatarios(tabla);
	}

	public void deseleccionarDestinatarios(Object tabla) {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).deseleccionarDestinatarios(tabla);
	}
	
	public void imprimirDestinatarios(Object tabla) {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).imprimirDestinatarios(tabla);
	}
	
	public void ordenarDatos(Object combo, Object checkAsc, Object tabla) {
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).ordenarDatos(combo, checkAsc, tabla);
	}
	
	/**
	 * Abre la ventana de familia profesional, filtrada por el area de
	 * conocimiento si esta cumplimentada.
	 */	
	public void abrirVentanaFamiliaOcupacional(Object familia){		
		// This empty map is replaced in the filtered branch and left unused in the other one.
		Map hFamilia = new HashMap();		
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "entro en abrirVentanaFamiliaOcupacional");}
		String area=(String)recupera("CAM_DEM_ARE_CON_SER");
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Valor de Area de Conocimiento: "+area);}
		// A null or empty knowledge area opens the full family window. Any other value filters the
		// families through the TBGFPINT-TFKARECO relation, keyed by that area.
		if(area!=null && !area.equalsIgnoreCase("")){
			super.setString(familia, "filtra_por", area);
			hFamilia = super.getTablasValores().getElementos("TBGFPINT-TFKARECO", area, "CAM_DEM_FAM_PRO_SER");
			super.abrirVentanaTabla(familia, hFamilia, "Formacion Ocupacional");							
		}else{
			// sin el area de una apertura anterior
			super.setString(familia, "filtra_por", "");
			super.abrirVentana(familia);
		}
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "salgo de abrirVentanaFamiliaOcupacional");}
	}
	
	/**
	 * Mirrors abrirVentanaFamiliaOcupacional in the other direction. The filled-in family filters
	 * the areas through the TFKARECO-TBGFPINT relation. The specialty value is read only for the
	 * debug log.
	 */
	public void abrirVentanaAreaConocimiento(Object area){		
		Map hFamilia = new HashMap();		
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "entro en abrirVentanaAreaConocimiento");}
		String especialidad=(String)recupera("CAM_DEM_ESP");
		String familia=(String)recupera("CAM_DEM_FAM_PRO_SER");
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Valor de Especialidad: "+especialidad);}
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "Valor de familia: "+familia);}
		if(familia!=null && !familia.equalsIgnoreCase("")){
			super.setString(area, "filtra_por", familia);
			hFamilia = super.getTablasValores().getElementos("TFKARECO-TBGFPINT", familia, "CAM_DEM_FAM_PRO_SER");
			super.abrirVentanaTabla(area, hFamilia, "Formación Ocupacional");		
		}else{
			// Clears a filter that an earlier opening may have left on the window object before
			// the unfiltered window opens.
			super.setString(area, "filtra_por", "");
			super.abrirVentana(area);
		}
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "salgo de abrirVentanaFamiliaOcupacional");}
	}
	
	
	
	public void abrirVentanaEspecialidadFormativa(Object especialidad){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).abrirVentanaEspecialidadFormativa(especialidad);
	}
	
	/**
	 * Turns the delegate's edit flag off before the dialog is closed.
	 */
	public void cerrarVentana(Object obj){
		((DelBuscParamTutor)misDelegados.get("DelBuscParamTutor")).setEdicion(false);
		super.cerrarDialogo(obj);
	}
	
	public void accionExportar(Object obj) {
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "OBJ: EXPORTAR "+obj);}
		String tipo_salida="";
		// The selected export type maps to a lowercase extension, for example "XLSX" becomes
		// "xlsx". Any other value is passed on as an empty type.
		String elemento = (String)super.getElementoSeleccionado("CAM_TIP_EXP");
		
		if (elemento.equals("PDF")) {
			tipo_salida="pdf";
		}else if (elemento.equals("XLSX")) {
			tipo_salida="xlsx";
		}else if (elemento.equals("CSV")) {
			tipo_salida="csv";
		}
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).exportarDatos(tipo_salida,obj);	
	}
	
	public void condicionaFiltros(String campo){
		
		// Only the start and end date fields of the employment situation trigger the date
		// conditioning. Both fields are re-evaluated on every call, whichever field changed.
		if (campo.equals("CAM_DEM_FEC_INI_SIT_LAB_FIN") || campo.equals("CAM_DEM_FEC_FIN_SIT_LAB_FIN")) {
			((DelCondicionaBusqPar)misDelegados.get("DelCondicionaBusqPar")).condicionaFiltroFechaInicioSitLab(campo);
		}
		super.evaluarSalidaComponente("CAM_DEM_FEC_INI_SIT_LAB_FIN");
		super.evaluarSalidaComponente("CAM_DEM_FEC_FIN_SIT_LAB_FIN");
	}
	
	/**
	 * Combo excluyente para los años de experiencia,
	 * si alguno esta informado se inhabilitan los otros
	 */
	public void ocusolExperiencia(String aGrup,String aMin,String aMax){
		// The group, minimum and maximum field names are passed on. The delegate disables the
		// other combos once one of them is filled.
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "entro en inhabilitaSiOmplert");}
		 ((DelCondicionaBusqPar)misDelegados.get("DelCondicionaBusqPar")).inhabilitaSiOmplert(aGrup,aMin,aMax);
	}
	
	/**
	 * Inicializamos los maxims i mínims del combo spinbox
	 */
	public void spinboxMaxMin(String aSpinbox,String aMax,String aMin){
		// The delegate takes the bounds in this method's own order: aMax, then aMin.
		if(Debug.isMensajeEnabled()){Debug.mensaje(this, "entro en spinboxMaxMin");}
		((DelCondicionaBusqPar)misDelegados.get("DelCondicionaBusqPar")).spinboxMaxMin(aSpinbox, aMax, aMin);
	}
	
	/**
	 * Forwards result filtering to the saved-search delegate.
	 */
	public void fitraResultats(){
		((DelMantBuscParam)misDelegados.get("DelMantBuscParam")).fitraResultats();
	}
}
