/*
 * Sets up and drives a screen for building parameterised searches. init registers four delegates
 * by string key, one panel layout and six dialog layouts, then runs the base initialisation. Only
 * when inicioCorrecto is 0 does it go on to prepare the screen. Every public action then looks up
 * a delegate in misDelegados, casts it and forwards the call. Filter-tree and edit actions go to
 * DelBuscParam, saved-search and result actions to DelMantBuscParam, and field conditioning to the
 * two DelCondiciona delegates. Many filter actions then pass a step name such as ELIMINAR_FILTRO
 * to controlaFlujoBotones.
 */
package net.selnelor.buscparam;

import java.util.HashMap;
import java.util.Map;

import net.selnelor.buscparam.delegados.DelBuscParam;
import net.selnelor.buscparam.delegados.DelCondicionaBusqPar;
import net.selnelor.buscparam.delegados.DelMantBuscParam;
import net.selnelor.buscparam.delegados.util.UtilBusqParam;
import net.selnelor.dem.delegados.DelCondicionaDem;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;

public class ClBuscParam extends SiThinlet {

    /**
     * Delegates, panels and dialogs are registered before super.init() is called. iniciaProceso
     * needs the DelBuscParam and DelMantBuscParam entries, and it runs only if inicioCorrecto is 0
     * once super.init() returns.
     */
    public void init() {
        cargaDelegados();
        cargaPaneles();
        cargaDialogos();

        super.init();
        if (inicioCorrecto == 0) {
            iniciaProceso();
        }
    }

    /**
     * The keys are the exact strings every action later passes to misDelegados.get. If a key is
     * renamed here only, that get returns null and the forwarded call fails with a
     * NullPointerException. DelBuscParam and DelMantBuscParam share the single UtilBusqParam built
     * for this screen.
     */
    protected void cargaDelegados() {
        // Creamos el objeto que contendra todos los delegados
        misDelegados = new HashMap<>();
        UtilBusqParam util = new UtilBusqParam(this);
        // Llenamos el HashMap con los delegados
        // El primer String es el identificador y el segundo la instancia
        misDelegados.put("DelBuscParam", new DelBuscParam(this, util));
        misDelegados.put("DelMantBuscParam", new DelMantBuscParam(this, util));
        misDelegados.put("DelCondicionaDem", new DelCondicionaDem(this));
        misDelegados.put("DelCondicionaBusqPar", new DelCondicionaBusqPar(this));
    }

    /**
     * The key buscparam is the name iniciaProceso passes to formatearPantalla.
     */
    protected void cargaPaneles() {
        misPaneles = new HashMap<String, String>();
        misPaneles.put("buscparam", "buscparam/buscparam");
    }

    /**
     * Each dialog name maps to a layout path under buscparam/dialogos; the last one sits in its
     * filtros subfolder.
     */
    protected void cargaDialogos() {
        misDialogos = new HashMap<String, String>();
        misDialogos.put("dlgnuevabuscparam","buscparam/dialogos/dlgnuevabuscparam");
        misDialogos.put("dlgnombrenodo","buscparam/dialogos/dlgnombrenodo");
        misDialogos.put("dlgmodnombre","buscparam/dialogos/dlgmodnombre");
        misDialogos.put("dlgbusquedas","buscparam/dialogos/dlgbusquedas");
        misDialogos.put("dlgresulcon","buscparam/dialogos/dlgresulcon");
        misDialogos.put("dlgservicioofre","buscparam/dialogos/filtros/dlgservicioofre");
    }

    /**
     * The buscparam panel is laid out first. Only then do the delegates fill the tree_filtros
     * component and set the creation date.
     */
    protected void iniciaProceso() {
        formatearPantalla("buscparam");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).getDirectoriosFic("tree_filtros");
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).establecerFechaCreacion();
    }

    public void  addFiltrosAnd() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).addFiltrosAnd();
    }

    public void addFiltrosOr() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).addFiltrosOr();
    }

    public void remFiltros() {
    	(( DelBuscParam )misDelegados.get("DelBuscParam")).eliminarFiltro();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("ELIMINAR_FILTRO");
    }

    /**
     * Makes the same two calls as remFiltros and eliminarFiltro: remove the filter, then report
     * ELIMINAR_FILTRO.
     */
    public void remFiltrosBusqueda() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).eliminarFiltro();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("ELIMINAR_FILTRO");
    }

    /**
     * A definitive removal reports the same ELIMINAR_FILTRO step as an ordinary filter removal.
     */
    public void eliminarDefinitivo()
    {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).eliminarDefinitivo();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("ELIMINAR_FILTRO");
    }

    /**
     * Cancels without setting a mark, whereas confirmacionCancelarBP and cancelarCancelarBP set
     * BORRADO or CANCELAR first.
     */
    public void cancelarBusqueda() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).cancelarBusqueda();
    }

    /**
     * eliminarDefinitivo runs first, so ELIMINAR_FILTRO is reported before the mark is set and the
     * cancel happens.
     */
    public void confirmacionCancelarBP()
    {
        // Marca la busqueda como "BORRADO" antes de cancelarla
    	eliminarDefinitivo();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).setCancelarBP("BORRADO");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).cancelarBusqueda();
    }

    // En cancelar cancelamos que borre del arbol.
    public void cancelarCancelarBP()
    {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).setCancelarBP("CANCELAR");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).cancelarBusqueda();
    }

    public void activarFiltros() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).activarFiltros();
    }

    /**
     * The argument is ignored. The name and the maximum are read from the CAM_NODO and CAM_NUM_MAX
     * fields and passed as strings to initTree, and then NUEVA_BUSQUEDA is reported.
     */
    public void crearBusqueda(Object obj) {
        String nomBusq = (String)recupera("CAM_NODO");
        String maxDem = (String)recupera("CAM_NUM_MAX");
        Debug.mensaje("Valores nomBusq:  "+nomBusq+"maxDem:  "+maxDem);
        (( DelBuscParam )misDelegados.get("DelBuscParam")).initTree(nomBusq, maxDem);
        (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("NUEVA_BUSQUEDA");
    }

    public void cargarBusquedaParametrizada() {
        Debug.mensaje("Entramos en cargar busqueda de Boton?");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).cargarBusquedaParametrizada();
    }

    /**
     * This no-argument overload takes a separate path: it calls crearNuevaBusqueda, with no field
     * reads and no button step.
     */
    public void crearBusqueda() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).crearNuevaBusqueda();
    }

    /**
     * After saving, the search list is reloaded and the edit is closed with the same BORRADO mark
     * that confirmacionCancelarBP uses. Unlike there, eliminarDefinitivo is not called. A
     * modification that could not be saved stays open, with its errors.
     */
    public void guardarBusquedaParametrizada() {
        Debug.mensaje("Entramos en guardar busqueda");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).guardarBusquedaParametrizada();
        // getEdicionBusqueda is read after the save. When it returns true the method stops here,
        // so the search list is not reloaded and no cancel runs.
        if ((( DelBuscParam )misDelegados.get("DelBuscParam")).getEdicionBusqueda()) return;
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).getBusquedas();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).setCancelarBP("BORRADO");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).cancelarBusqueda();

    }
    public void guardarFiltro(Object dialogo) {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).guardarFiltro(dialogo);
    }

    public void etiquetarDialogo() {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).etiquetarDialogo();
    }

    public void renombrarEtiqueta() {
        Debug.mensaje("Renombrar Etiqueta Filtro");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).renombrarEtiquetaFiltro();
    }

    /**
     * Passes the given dialog object on to the delegate's one-argument overload.
     */
    public void renombrarEtiqueta(Object odlg) {
        Debug.mensaje("Renombrar Etiqueta Filtro");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).renombrarEtiquetaFiltro(odlg);
    }

    public void eliminarFiltro() {
        Debug.mensaje("Eliminar Filtro Seleccionado");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).eliminarFiltro();
        (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("ELIMINAR_FILTRO");
    }

    public void agregarFiltro(Object oFiltro){
        (( DelBuscParam )misDelegados.get("DelBuscParam")).agregarFiltro(oFiltro);
    }

    public boolean condicionaCamposDem(String campo) {
        if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Entramos en condicionarcamposDem");
        boolean retorno =  (( DelCondicionaDem )misDelegados.get("DelCondicionaDem")).condicionaCampos(campo, "CL_BUSCPARAM");
        if (Debug.isMensajeEnabled()) Debug.mensaje(this, "retorno:" + retorno);
        return true;
    }

    public void editarFiltroBusq() {
        Debug.mensaje("Entramos en edicion del filtro");
        (( DelBuscParam )misDelegados.get("DelBuscParam")).editarFiltroBusq();
    }

    /**
     * After the base clears o, the creation date is set again only when o is the pnl_BUSC_PARAM
     * panel. The null check keeps equals from being called on null.
     */
    public void limpiar(Object o) {
        super.limpiar(o);
       if(o!=null && o.equals(find("pnl_BUSC_PARAM"))) (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).establecerFechaCreacion();
    }

    public void getBusquedas(){
        Debug.mensaje("Cargar Busquedas Parametrizadas");
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).getBusquedas();
    }

    public void duplicarBusqueda(){
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).duplicarBusqueda();
    }

    public void verDetalleBusqueda(){
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).verDetalleBusqueda();
    }

    public void confirmarAccion(String acc){
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).confirmarAccion(acc);
    }

    public void verResultadosBusqueda(){
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).verResultadosBusqueda();
    }

    public void ejecutarBusqueda(){
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).ejecutarBusqueda();
    }

    /**
     * Access is checked first: a user without MODI_BUSC_PARAM under DEM gets error ERADM0289. When
     * verBotonErrores reports errors, the messages are shown, and the edit neither starts nor
     * reports EDITAR_BUSQUEDA.
     */
    public void editarBusq() {
        Debug.mensaje("Editar busqueda seleccionada");
        InfoError oInfoError = new InfoError(getTablasValores());
        if (! tieneAcceso("DEM","MODI_BUSC_PARAM")) oInfoError.addError("ERADM0289");
        if (verBotonErrores("bt_error",oInfoError,false)) verMsjError();
        else {
            (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).editarBusq();
            (( DelBuscParam )misDelegados.get("DelBuscParam")).controlaFlujoBotones("EDITAR_BUSQUEDA");
        }
    }

    public void getBusquedasVacias() {
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).getBusquedasVacias();
    }

    public void vincular() {
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).vincular();
    }

    public void irAProceso(Object tabla) {
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).irAProceso(tabla);
    }


public void consolidarBusqueda() {
	(( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).consolidarBusqueda();
}

public void cerrarBusqueda() {
	(( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).cerrarBusqueda();
}


public void eliminarBusqueda() {
	(( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).eliminarBusqueda();
}


public void seleccionarDestinatarios(Object tabla) {
    (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).seleccionarDestinatarios(tabla);
}

public void deseleccionarDestinatarios(Object tabla) {
    (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).deseleccionarDestinatarios(tabla);
}

public void imprimirDestinatarios(Object tabla) {
    (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).imprimirDestinatarios(tabla);
}

    
    // para ordenar listado
        public void ordenarDatos(Object combo, Object checkAsc, Object tabla) {
            (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).ordenarDatos(combo, checkAsc, tabla);
        }

    /**
     * An area chosen in CAM_DEM_ARE_CON_SER filters the list through the TBGFPINT-TFKARECO
     * relation. For example, area X sets filtra_por to X and opens only the elements tied to X.
     * With no area, filtra_por is reset so that a filter from an earlier opening does not carry
     * over, and the plain window opens.
     */
    public void abrirVentanaFamiliaOcupacional(Object familia) {
          Map hFamilia    = new HashMap ();

          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "entro en abrirVentanaFamiliaOcupacional");

          String area = (String)recupera("CAM_DEM_ARE_CON_SER");

          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Valor de Area de Conocimiento: " + area);
          // si hay area de conocimiento filtramos la tabla
          if (area != null && !area.equalsIgnoreCase("")) {
            setString(familia, "filtra_por", area);
            hFamilia = getTablasValores().getElementos("TBGFPINT-TFKARECO",area,"CAM_DEM_FAM_PRO_SER");
            // abrimos la tabla
            abrirVentanaTabla(familia,hFamilia,"Formacion Ocupacional");
          }
          else {
            // sin el area de una apertura anterior
            setString(familia, "filtra_por", "");
            abrirVentana(familia);
          }
          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "salgo de abrirVentanaFamiliaOcupacional" );
    }

    /**
     * Works the same way as abrirVentanaFamiliaOcupacional in the opposite direction. The family
     * in CAM_DEM_FAM_PRO_SER filters through the reversed relation TFKARECO-TBGFPINT, and
     * especialidad is only written to the log.
     */
    public void abrirVentanaAreaConocimiento(Object area) {
          Map hFamilia    = new HashMap ();

          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "entro en abrirVentanaAreaConocimiento");

          String especialidad = (String)recupera("CAM_DEM_ESP");
          String familia      = (String)recupera("CAM_DEM_FAM_PRO_SER");

          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Valor de Especialidad: " + especialidad);
          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Valor de familia: " + familia);

          if (familia != null && !familia.equalsIgnoreCase("")) {
            setString(area, "filtra_por", familia);
            hFamilia = getTablasValores().getElementos("TFKARECO-TBGFPINT",familia,"CAM_DEM_FAM_PRO_SER");
            // abrimos la tabla
            abrirVentanaTabla(area,hFamilia,"Formación Ocupacional");
          }
          else {
            setString(area, "filtra_por", "");
            abrirVentana(area);
          }
          if (Debug.isMensajeEnabled()) Debug.mensaje(this, "salgo de abrirVentanaFamiliaOcupacional" );

    }

    public void abrirVentanaEspecialidadFormativa(Object especialidad) {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).abrirVentanaEspecialidadFormativa(especialidad);
    }

    /**
     * The delegate's edit flag is cleared before the dialog itself is closed.
     */
    public void cerrarVentana(Object obj)
    {
        (( DelBuscParam )misDelegados.get("DelBuscParam")).setEdicion(false);
        cerrarDialogo(obj);
    }

    /**
     * The selected export type is turned into a lowercase format name before the delegate exports
     * obj in that format; for example, XLSX becomes xlsx.
     */
    public void accionExportar(Object obj) {
        if(Debug.isMensajeEnabled()) Debug.mensaje(this, "OBJ: EXPORTAR " + obj);
        String tipo_salida = "";
        String elemento = (String)getElementoSeleccionado("CAM_TIP_EXP");
        if (elemento.equals("PDF")) tipo_salida = "pdf";
        else if (elemento.equals("XLSX")) tipo_salida = "xlsx";
        else if (elemento.equals("CSV")) tipo_salida = "csv";
        (( DelMantBuscParam )misDelegados.get("DelMantBuscParam")).exportarDatos(tipo_salida,obj);
    }

    /**
     * Only CAM_DEM_FEC_INI_SIT_LAB_FIN and CAM_DEM_FEC_FIN_SIT_LAB_FIN are passed to the delegate,
     * but both fields are evaluated again whatever field name arrives.
     */
    public void condicionaFiltros(String campo) {
    	if (campo.equals("CAM_DEM_FEC_INI_SIT_LAB_FIN") || campo.equals("CAM_DEM_FEC_FIN_SIT_LAB_FIN")) {
    		(( DelCondicionaBusqPar )misDelegados.get("DelCondicionaBusqPar")).condicionaFiltroFechaInicioSitLab(campo);
    	}
    	evaluarSalidaComponente("CAM_DEM_FEC_INI_SIT_LAB_FIN");
    	evaluarSalidaComponente("CAM_DEM_FEC_FIN_SIT_LAB_FIN");
    }

    /**
     * Passes the group and its minimum and maximum field names on to inhabilitaSiOmplert in the
     * same order.
     */
    public void ocusolExperiencia(String aGrup, String aMin, String aMax) {
        if (Debug.isMensajeEnabled()) Debug.mensaje(this, "entro en inhabilitaSiOmplert" );
    	(( DelCondicionaBusqPar )misDelegados.get("DelCondicionaBusqPar")).inhabilitaSiOmplert(aGrup, aMin, aMax);
    }

    /**
     * The delegate clamps the spinbox value between aMin and aMax.
     */
    public void spinboxMaxMin(String aSpinbox, String aMax, String aMin) {
        // The arguments keep their order, with the maximum before the minimum, just as the
        // delegate method declares them.
        if (Debug.isMensajeEnabled()) Debug.mensaje(this, "entro en spinboxMaxMin" );
    	(( DelCondicionaBusqPar )misDelegados.get("DelCondicionaBusqPar")).spinboxMaxMin(aSpinbox, aMax, aMin);
    }

}
