/*
 * Drives a parameterised search whose criteria form a tree. A catalogue tree (tree_filtros) is
 * loaded from the server and lists the available filters, each carrying its definition map. The
 * search tree (tree_busq) holds the chosen filters with their entered values, and a detail tree
 * (tree_busq_detalle) mirrors it as readable text, each line named DET_ plus its search node's
 * name. Every UI access goes through the shared sithinlet object and every server call through
 * peticionSrv, whose process names getProcesRP switches to tutor variants. getMapaBusqueda sends
 * each node's definition and values in one request, joins the per-node SQL fragments along the
 * tree shape and pairs the result with a description; other methods rebuild the detail tree from
 * an XML document, condition dependent training fields and supply fixed id-to-name tables.
 */
package net.selnelor.buscparam.delegados.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.selnelor.buscparam.ClBuscParamTutor;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.XmlThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceBusqParam;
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

/**
 * Beyond the toolkit reference, the only state is the copy counter and the accumulated request
 * map. Every method works through sithinlet component names such as tree_filtros, tree_busq and
 * tree_busq_detalle, so renaming those components in the dialog definitions breaks the lookups
 * here.
 */
public class UtilBusqParam implements InterfaceAcciones, InterfaceBusqParam, CtesBusqParam{


  /**
   * Supplies the suffix for realizarCopias: each copied node takes the next value, so copy names
   * stay distinct for the lifetime of this instance. Nothing in this class resets it.
   */
  public int contador_nodos=0;
  /**
   * Request body for PROCESAR_QUERY, keyed by search-node name. construyePeticion adds or
   * overwrites one entry per node, and nothing here removes entries, so names left over from an
   * earlier search tree stay in the map on later calls.
   */
  Map queriesFiltro = new HashMap();


  /**
   * UI toolkit instance through which every component lookup, tree edit, dialog and server request
   * in this class passes. Its runtime class also selects the tutor variant in getProcesRP and
   * getNomPanelRP.
   */
  SiThinlet sithinlet;

  /**
   * The toolkit object must be supplied here; no method in this class replaces it later.
   */
  public UtilBusqParam(SiThinlet t){
    sithinlet=t;
  }

  /**
   * Renders the values of one search node as text. Each field contributes a bracketed segment
   * "[label: value]", with coded values replaced by their descriptions, while a CAM_AUSENCIA value
   * of "true" puts " NO CUMPLE " in front of the whole string. Labels come from etiquetas, and the
   * field name itself is used when no label exists.
   */
  public String Mapa2String(Map val,Map etiquetas){

    // Iteration runs over a deep copy made by DeepClone; the caller's map is only passed to the
    // clone, and the segment order follows the clone's key order.
    Map valores = (Map) DeepClone.clone(val);


    Iterator it = valores.keySet().iterator();
    // The result starts empty, so a node without values renders as an empty string.
    String cadena="";


    while(it.hasNext()){
      String campo=(String)it.next();
      String desc=(String)etiquetas.get(campo);
      desc = desc==null?campo:desc;
      Object valor=valores.get(campo);
      // The component named after the field supplies the code table (origendato) used to describe
      // stored codes. A component without one may name another component in filtra_por, and that
      // component's table is used instead.
      Object obj = sithinlet.buscarComp("",campo);
      String od = sithinlet.getString(obj,"origendato");
      if(od==null){
        String filtra_por = sithinlet.getString(obj,"filtra_por");
        if(filtra_por!=null){
          Object filtra_p = sithinlet.find(filtra_por);
          od = sithinlet.getString(filtra_p,"origendato");
        }
      }

      // A multi-select value arrives as a List and is shown as the comma-joined descriptions of
      // all its codes.
      if(valor instanceof List){
        desc += ": "+getContenidoDefCod((List)valor,od);
      }else{
        // A single coded value is replaced by its description from the code table before it is
        // appended.
        if(od!=null){
          valor = sithinlet.getTablasValores().getElemento(od,(String)valor,"");
        }
        // CAM_AUSENCIA never gets a bracketed segment; it only controls the NO CUMPLE prefix
        // below.
        if(!campo.equals("CAM_AUSENCIA"))
          desc = desc+": "+valor;

      }
      // Null values add nothing, so an empty field does not appear. Example: with labels
      // {CAM_PFS_SEX: Sexo}, values {CAM_PFS_SEX: 1, CAM_AUSENCIA: true}, no code table on
      // CAM_AUSENCIA and the table describing 1 as D, the result is " NO CUMPLE  [Sexo: D] " in
      // either iteration order, because the prefix is put in front of whatever was built so far.
      if(valor!=null){
        if(campo.equals("CAM_AUSENCIA")){
          if(valor.equals("true")){
            cadena=" NO CUMPLE "+cadena;
          }
        }else{
          cadena+=" ["+desc+"] ";
        }
      }
    }
    return cadena;
  }

  /**
   * Joins the descriptions of a list's codes with ", ". Without a code table it returns an empty
   * string. Example: codes [A, B] described as x and y build "x, y, ", which the length check
   * trims to "x, y".
   */
  private String getContenidoDefCod(List lista,String od){
    if(od==null){
      return "";
    }

    String valor="";
    // Each code is looked up separately in the same table, so the output keeps the order of the
    // list.
    for(int i=0;i<lista.size();i++){
      String ele=(String)lista.get(i);
      String des=sithinlet.getTablasValores().getElemento(od,ele,"");
      valor+=des+", ";
    }
    if(valor.length()>3)
      valor = valor.substring(0,valor.length()-2);
    return valor;
  }

  /**
   * Registers the dialog named nombre_dlg in sithinlet, fetching its XML layout and properties
   * from the server by the filter's path on first use. Returns false only when it has just loaded
   * the dialog; true means the dialog was already present or the server reported an error.
   * insertarDetalleBusq ignores the result.
   */
  public boolean anyadirNuevoDialogo(String ruta, String nombre_dlg){
    Object dlgExiste = sithinlet.misDialogos.get(nombre_dlg);
    Debug.mensaje(this,"Filtro a recuperar:"+nombre_dlg+". existe:"+(dlgExiste==null));
    if(dlgExiste==null){
      HashMap dat=new HashMap();
      dat.put("ruta",ruta);
      // OBTENER_DLG sends {ruta: path}; the reply's first data item is a map with the dialog XML
      // under "xml" and a Properties object under "proper".
      InfoProceso ip = peticionSrv("VER_BUSC_PARAM","OBTENER_DLG",dat);
      // On a server error the method returns before touching the reply, so nothing is stored and
      // the next call with the same name tries again.
      if(sithinlet.verBotonErrores(null, ip)){
        return true;
      }
      HashMap dlgProp = (HashMap)ip.getDatos(0);
      String xml=(String)dlgProp.get("xml");
      Debug.mensaje(this,"Contenido XML:   "+xml);
      Properties p=(Properties)dlgProp.get("proper");

      Debug.mensaje(this, "Almacenamos el dialogo en SITHINLET:"+nombre_dlg);
      sithinlet.setDialogo(nombre_dlg,xml,p);
      return false;
    }
    return true;
  }

  /**
   * Sends one request to the server through sithinlet. The process name passes through
   * getProcesRP, so tutor instances reach the _TUT process; the key selects the operation and
   * datos becomes the only data item. Any exception is logged and turns into null, which is why
   * callers hand the result to verBotonErrores before reading getDatos(0).
   */
  public InfoProceso peticionSrv(String proceso, String clave, Object datos){
    try {
      // The "DEM" argument and the value tables travel with every request built here.
      InfoProceso obj=new InfoProceso("DEM",getProcesRP(proceso),null,clave,sithinlet.getTablasValores());
      obj.addDatos(datos);

      // procesarPeticion is called with "Intermediacion" as its second argument, and its result is
      // cast back to InfoProceso.
      return (InfoProceso) sithinlet.procesarPeticion(obj,"Intermediacion");
    } catch (Exception e) {
      Debug.error(this,e);
      return null;
    }
  }

  /**
   * Copies the subtree rooted at nodo under padre, recursively. Every copy gets a fresh name and
   * the original's attached data object; when detalle is set, each copy also gets its DET_ line in
   * the detail tree.
   */
  public void realizarCopias(Object padre, Object nodo, boolean detalle){
    int indice=0;
    Object[] objs=null;
    // A node whose children cannot be listed, because getItems throws IllegalArgumentException, is
    // copied as a leaf with indice left at 0.
    try{
      objs = sithinlet.getItems(nodo);
      indice = objs.length;
    }catch(IllegalArgumentException ie){
      if(net.util.Debug.isMensajeEnabled())
        net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+ie.getMessage());
    }

    // Name, text and data object are read before anything is added, so the copy reflects the
    // original's state at this point.
    String nombre = sithinlet.getString(nodo,"name");
    String texto = sithinlet.getString(nodo,"text");
    Object objeto = sithinlet.getObject(nodo);
    String nombre_limpio = getNombre(nombre);

    // Example: copying "edad#3" while contador_nodos is 7 gives "edad#7" and leaves the counter at
    // 8. The base name before '#' still finds the filter definition in getMapaNodo.
    String nombre_nuevo = nombre_limpio+"#"+contador_nodos++;

    // Copies go in at index 0 of their parent, so the children copied in the loop below end up in
    // the reverse of their original order.
    addNodo(nombre_nuevo, texto, padre, 0);

    // The new node is found by its unique name because addNodo only passes XML text and returns
    // nothing.
    Object nodo_creado = sithinlet.find(nombre_nuevo);
    sithinlet.repaint(nodo_creado);
    sithinlet.setObject(nodo_creado, objeto);
    // The detail line is built after setObject because insertarDetalleBusq reads the node's data
    // to render its text.
    if(detalle)
      insertarDetalleBusq(nodo_creado, false);

    // Recursion uses the freshly created node as parent, so the copy keeps the original's depth.
    for(int i=0;i<indice;i++){
      realizarCopias(nodo_creado, objs[i], detalle);
    }
  }

  /**
   * Returns the base filter name and accepts either a name or a component whose "name" is read.
   * The part from the first '#' on is the copy suffix added by realizarCopias and is dropped. A
   * '#' in first position is kept, so "#x" stays "#x".
   */
  public String getNombre(Object nodo){
    if(!(nodo instanceof String))
      nodo = sithinlet.getString(nodo,"name");
    String nombre_nodo = (String)nodo;
    int indice = nombre_nodo.indexOf("#");
    if(indice>0)
      return nombre_nodo.substring(0,indice);
    return nombre_nodo;
  }

  /**
   * Inserts a search-tree node named filtro with text desc at position pos of padre, using XML
   * from getXmlNodeTree2.
   */
  public void addNodo(String filtro,String desc,Object padre, int pos){
    sithinlet.addToThinlet(padre,XmlThinlet.getXmlNodeTree2(filtro, desc),pos);
  }

  /**
   * Creates or refreshes the detail line for one search node. It positions the line like the
   * search node, loads the filter's dialog if needed, renders the node's values with Mapa2String
   * and writes the text into an existing DET_ node or a new one. abierto_dlg tells it the dialog
   * is already open.
   */
  public void insertarDetalleBusq(Object nodo_busq, boolean abierto_dlg){
    Object padre_busq = sithinlet.getParent(nodo_busq);
    // The position mirrors the node's index among its siblings; for a direct child of the tree
    // component itself, the detail line goes first.
    int num = sithinlet.getItemIndex(padre_busq,nodo_busq);
    if("tree".equals(sithinlet.getClass(padre_busq)))
      num=0;

    Debug.mensaje(this,"Nodo del arbol:"+nodo_busq);
    String nombre_nodo_busq=sithinlet.getString(nodo_busq,"name");

    Debug.mensaje(this,"Nombre del nodo a incluir en el detalle:"+nombre_nodo_busq);

    String nombre_nodo_detalle = "DET_"+nombre_nodo_busq;
    // Detail nodes are named DET_ plus the search-node name, so the detail parent is found by the
    // same rule. When the parent has no detail line yet, the detail tree root is used.
    String nombre_padre_detalle = "DET_"+sithinlet.getString(padre_busq,"name");
    Object padre_detalle = sithinlet.find(nombre_padre_detalle);
    if(padre_detalle==null)
      padre_detalle=sithinlet.find("tree_busq_detalle");

    // The filter definition map from tree_filtros serves as the label map for Mapa2String.
    Map mfiltro = getMapaNodo(nombre_nodo_busq);

    // The values are whatever map was attached to the search node by setObject; Mapa2String clones
    // it before reading.
    Map datos = (Map)sithinlet.getObject(nodo_busq);

    String nombre_fichero = getNombre(nombre_nodo_busq);
    String nombre_dlg = "dlg"+nombre_fichero;

    // The dialog name is "dlg" plus the base name, matching what recuperaDatosDialogo strips back
    // off.
    String ruta = getRutaNodo(nombre_fichero);
    anyadirNuevoDialogo(ruta,nombre_dlg);

    // When the caller has not opened the dialog, it is opened only for the duration of
    // Mapa2String, which finds components by field name to read their code tables, and it is
    // closed again right after.
    if(!abierto_dlg)
      sithinlet.abrirDialogo(nombre_dlg);
    String texto = Mapa2String(datos,mfiltro);
    if(!abierto_dlg)
      sithinlet.cerrarDialogo(nombre_dlg);
    // An existing detail line is updated in place and a new one is inserted otherwise, so calling
    // this twice for one node does not duplicate lines.
    Object nodo_busq_det=sithinlet.find(nombre_nodo_detalle);
    if(nodo_busq_det!=null){
      sithinlet.setString(nodo_busq_det,"text",texto);
    }else{
      addNodoDetalle(nombre_nodo_detalle, texto, padre_detalle,num);
    }
  }

  /**
   * Returns the server path of a filter (RUT_FILTRO_SRV), which anyadirNuevoDialogo uses to fetch
   * the dialog; null when the catalogue node has no attached map.
   */
  public String getRutaNodo(String nodo){
    Map info = getMapaNodo(nodo);
    if(info==null)
      return null;

    return (String)info.get("RUT_FILTRO_SRV");
  }

  /**
   * Finds the catalogue node in tree_filtros by base name and returns the map that
   * anyadirFicherosFiltro attached to it. Copies named "x#n" therefore share the definition of
   * "x".
   */
  public Map getMapaNodo(String nodo){
    Object n = sithinlet.find(sithinlet.find("tree_filtros"),getNombre(nodo));
    return (Map)sithinlet.getObject(n);
  }

  /**
   * Negative positions are raised to 0 before insertion. The XML comes from getXmlNodeTree, not
   * the Tree2 form used for search-tree nodes.
   */
  private void addNodoDetalle(String filtro,String desc,Object padre, int pos){
    if(pos<0){
      pos=0;
    }
    sithinlet.addToThinlet(padre,XmlThinlet.getXmlNodeTree(filtro, desc),pos);
  }

  /**
   * Reports whether the dialog holds any criterion. A CAM_NINGUNO value equal to "true", in any
   * letter case, is enough on its own. Otherwise CAM_NINGUNO and CAM_AUSENCIA are dropped, and the
   * answer is true once a remaining value is non-null and is either not a list or a non-empty
   * list. Example: {CAM_AUSENCIA: true, CAM_A: null, CAM_B: []} gives false; adding CAM_C: [x]
   * gives true.
   */
  public boolean tieneAlgunDato(Object dialogo){
    boolean salir=false;
    Map contenido = recuperaDatosDialogo(dialogo);
    Debug.mensaje("tieneAlgunDato:"+contenido);
    // A CAM_NINGUNO entry that is present but null or not "true" is removed so it is not counted
    // as data below.
    if(contenido.containsKey("CAM_NINGUNO")){
      if(contenido.get("CAM_NINGUNO")!=null && ((String)contenido.get("CAM_NINGUNO")).equalsIgnoreCase("true")){
        return true;
      }else{
        contenido.remove("CAM_NINGUNO");
      }
    }
    // CAM_AUSENCIA on its own never counts as data, since it only qualifies the other criteria.
    contenido.remove("CAM_AUSENCIA");
    ArrayList valores = new ArrayList(contenido.values());
    Debug.mensaje("valores:"+valores.toString());
    // The loop stops at the first value that counts.
    for(int i=0;(i<valores.size() && (!salir));i++){
      if(valores.get(i) != null){
        Debug.mensaje("valor:"+valores.get(i));
        if(valores.get(i) instanceof List){
          Debug.mensaje("lista");
          if(!((List)valores.get(i)).isEmpty())
            salir=true;
        }else{
          salir=true;
        }
      }
    }
    Debug.mensaje("tieneAlgunDato:"+salir);
    return salir;
  }

  /**
   * Reads the dialog panel and keeps only the fields listed in the filter definition map. List
   * components contribute what recuperaLista returns for "name"; every other field contributes its
   * raw panel value. The dialog name must start with "dlg": "dlgedad" gives filter name "edad".
   */
  public Map recuperaDatosDialogo(Object dialogo){
    String nombre_dlg = sithinlet.getString(dialogo,"name");
    // substring(3) relies on the "dlg" prefix that insertarDetalleBusq gives dialog names.
    String nombre_filtro = nombre_dlg.substring("dlg".length());
    Debug.mensaje("recuperaDatosDialogo: nombre_filtro -> "+nombre_filtro);
    Map m = getMapaNodo(nombre_filtro);
    Debug.mensaje("recuperaDatosDialogo: m -> "+m);
    Map datos = sithinlet.recuperaPanel(dialogo);
    Debug.mensaje("recuperaDatosDialogo: datos -> "+datos);
    Map contenido = new HashMap();
    Iterator it = datos.keySet().iterator();
    while(it.hasNext()){
      String clave=(String)it.next();
      // Keys absent from the definition map are dropped, so only defined fields reach the node's
      // values.
      if(m.containsKey(clave)){
        Object obj = sithinlet.buscarComp(dialogo,clave);
        String clase = sithinlet.getClass(obj);
        // The component class decides the form: a "list" yields a collection of selected names
        // rather than the single panel value.
        if(clase.equals("list")){
          contenido.put(clave,sithinlet.recuperaLista(obj, "name", true));
        }else{
          contenido.put(clave,datos.get(clave));
        }
      }
    }
    return contenido;
  }

  /**
   * Returns the selected item of a component given directly or by name; a name that finds nothing
   * gives null.
   */
  public Object getNodoSelec(Object o){
    if(o instanceof String){
      o = sithinlet.find((String)o);
    }
    if(o==null){
      return null;
    }
    return sithinlet.getSelectedItem(o);
  }

  /**
   * Adds one node per directory at positions 0, 1 and so on of item, named by its full path and
   * labelled from the panel's labels or, failing that, the bare name. Each new node is filled at
   * once by getDirectoriosFicItem, so the whole directory tree loads with one server request per
   * directory. Example: parent "filtros" and directory "x" give node name "filtros/x".
   */
  private void anyadirDirectoriosFiltro(Object item, String ruta_padre,List direc){
    for(int i=0;i<direc.size();i++){
      String dir=(String)direc.get(i);
      // Labels come from the panel chosen by getNomPanelRP, so tutor and standard instances can
      // show different texts for the same directory.
      String texto = sithinlet.getEtiquetaPanel(getNomPanelRP(), dir);
      if(texto==null)
        texto=dir;
      String xml = XmlThinlet.getXmlNodeT3(ruta_padre+"/"+dir, texto);
      sithinlet.addToThinlet(item,xml,i);
      // The node just inserted at index i is fetched back and loaded recursively before the next
      // directory is added.
      getDirectoriosFicItem(sithinlet.getItem(item, i));
    }
  }

  /**
   * Appends one leaf per filter after the children already present, starting at getCount(item).
   * The whole filter map, with NOM_FILTRO, DES_FILTRO, RUT_FILTRO_SRV and the rest, is attached to
   * the node by name; getMapaNodo and getRutaNodo read it back later.
   */
  private void anyadirFicherosFiltro(Object item, List filtros){
    int i=sithinlet.getCount(item);
    for(int j=0;j<filtros.size();j++){
      Map filtro=(Map)filtros.get(j);
      String nombre = (String)filtro.get("NOM_FILTRO");
      String desc = (String)filtro.get("DES_FILTRO");
      Debug.mensaje(this, "Identificador para el nodo:"+nombre);
      String xml = XmlThinlet.getXmlNodeFiltro(nombre, desc);
      sithinlet.addToThinlet(item, xml, i++);
      // Attaching by name depends on NOM_FILTRO being unique across the catalogue tree.
      sithinlet.setObject(nombre,filtro);
    }
  }

  /**
   * Loads the directories and filters under item from the server with VER_LISTA_DIRECTORIOSFIC.
   * The tree component itself is requested as "filtros"; a node is requested by its name, which
   * anyadirDirectoriosFiltro sets to the full path.
   */
  public void getDirectoriosFicItem(Object item){
    try {
      Map hmM=new HashMap();

      String nombre_elemento = "filtros";
      if(sithinlet.getClass(item).equals("node")){
        nombre_elemento = sithinlet.getString(item, "name");
      }

      hmM.put("nombre", nombre_elemento);
      InfoProceso ip = peticionSrv("VER_BUSC_PARAM","VER_LISTA_DIRECTORIOSFIC",hmM);
      if(sithinlet.verBotonErrores(null, ip)){
        // On a server error the existing children stay untouched; they are removed only once a
        // reply has arrived.
        return;
      }
      String nompadre = "filtros";
      if(sithinlet.getClass(item).equals("node")){
        nompadre = sithinlet.getString(item, "name");
      }
      // Clearing before adding keeps repeated loads from duplicating nodes and lets directory
      // nodes start at index 0, with filters appended after them.
      sithinlet.removeAll(item);
      HashMap datos = (HashMap)ip.getDatos(0);
      Debug.mensaje(this, "Lista de DIRECTORIOS/FICHEROS:"+datos);
      // The reply's first data item holds a list of directory names under "directorios" and a list
      // of filter maps under "ficheros".
      List direc = (List)datos.get("directorios");
      List filtros = (List)datos.get("ficheros");

      anyadirDirectoriosFiltro(item,nompadre,direc);
      anyadirFicherosFiltro(item,filtros);
    } catch (Exception e) {
      Debug.error(this,e);
    }
  }
  /**
   * Tutor counterpart of getDirectoriosFicItem, with root name "filtros_tutor". It does not clear
   * item first, so a second call on the same item appends another set of its children.
   * Subdirectories are still expanded through getDirectoriosFicItem.
   */
  public void getDirectoriosFicItemTutor(Object item){
    try {
      Debug.mensaje(this,"getDirectoriosFicItemTutor");
      Map hmM=new HashMap();
      String nombre_elemento = "filtros_tutor";
      if(sithinlet.getClass(item).equals("node")){
        nombre_elemento = sithinlet.getString(item, "name");
      }
      hmM.put("nombre", nombre_elemento);
      InfoProceso ip = peticionSrv("VER_BUSC_PARAM","VER_LISTA_DIRECTORIOSFIC",hmM);
      if(sithinlet.verBotonErrores(null, ip)){
        return;
      }
      String nompadre = "filtros_tutor";
      if(sithinlet.getClass(item).equals("node")){
        nompadre = sithinlet.getString(item, "name");
      }
      HashMap datos = (HashMap)ip.getDatos(0);
      Debug.mensaje(this, "Lista de DIRECTORIOS/FICHEROS:"+datos);
      List direc = (List)datos.get("directorios");
      List filtros = (List)datos.get("ficheros");

      anyadirDirectoriosFiltro(item,nompadre,direc);
      anyadirFicherosFiltro(item,filtros);
    } catch (Exception e) {
      Debug.error(this,e);
    }
  }
  /**
   * Rebuilds the detail tree from scratch. Every existing detail line is removed, and each
   * search-tree item is rendered again through insertarDetalleBusq, which opens and closes each
   * item's dialog in turn.
   */
  public void crearDetalleBusq(){
    Debug.mensaje(this,"Busqueda Detalle");
    Object tree = sithinlet.find("tree_busq");
    Object[] items = sithinlet.getAllItems(tree);
    Debug.mensaje(this,"Items...");
    Object tree_det = sithinlet.find("tree_busq_detalle");
    // Lines are removed only when there are any, and the clear happens before rendering, so
    // insertarDetalleBusq always creates new nodes rather than updating stale ones.
    if(sithinlet.getCount(tree_det)>0){
      sithinlet.removeAll(tree_det);
    }

    Debug.mensaje(this,"Número de elementos del tree:"+items.length);
    // El primer elemento es la raíz del árbol
    for(int i=1;i<items.length;i++){
      // An item whose parent's DET_ line does not exist yet is placed under the detail root, so
      // the nesting depends on getAllItems listing parents before their children.
      insertarDetalleBusq(items[i],false);
    }

  }
  /**
   * Turns the search tree into an executable search. construyePeticion first records every node's
   * definition and values in queriesFiltro. The server (PROCESAR_QUERY) answers with one SQL
   * fragment per node name plus an optional EntAmbitos list; construirSentencia joins the
   * fragments by tree shape, and construirDescSentencia renders the readable criteria from the
   * detail tree. Returns null when the server reports an error.
   */
  public InfoBusqParam getMapaBusqueda(){
    Debug.mensaje(this, "Inicio getMapaBusqueda");
    Object componente = sithinlet.find("tree_busq");
    // Item 0 of tree_busq is the root node; the tree component itself is not part of the request.
    Object raiz = sithinlet.getItem(componente,0);
    construyePeticion(raiz);
    InfoBusqParam ibp=null;

    // The whole queriesFiltro map is sent, including entries left from earlier calls.
    InfoProceso ip = peticionSrv("VER_BUSC_PARAM", "PROCESAR_QUERY", queriesFiltro);
    Debug.mensaje(this,"Contenido queriesFiltro: "+queriesFiltro);
    Debug.mensaje(this,"getMapaBusqueda - retorno PROCESAR_QUERY: "+ip);
    if(!sithinlet.verBotonErrores(null, ip)){
      Map retorno=(Map)ip.getDatos(0);
      List codEntAmbitos=(List)retorno.get("EntAmbitos");
      // The reply map doubles as the fragment table: construirSentencia looks each node up in it
      // by name.
      String sql = construirSentencia(raiz, 0,retorno);
      if(codEntAmbitos!=null){
        String lista = UtilApplet.arrayList2csv(codEntAmbitos);
        // Example: EntAmbitos [a, b] appends " AND CCAA_DEM_ETG_INS IN (" plus the CSV built by
        // arrayList2csv plus ")" to the composed query; the exact formatting of the list is
        // arrayList2csv's.
        sql+= " AND CCAA_DEM_ETG_INS IN ("+lista+")";
      }
      Debug.mensaje("sql con ambitos:"+sql);
      Object raiz2 = sithinlet.find("tree_busq_detalle");
      // The description comes from the detail tree, not the search tree, so it reflects the texts
      // last rendered by insertarDetalleBusq.
      String desSql = construirDescSentencia(raiz2, 0);
      Debug.mensaje(this, "Sentencia SQL para la búsqueda:"+sql);
      Debug.mensaje(this, "Descripción:"+desSql);
      Object xmlMap=sithinlet.getCopiaComponente(raiz);
      ibp = new InfoBusqParam();
      // The search's descriptive name is the root node's text.
      ibp.setDescripcion(sithinlet.getString(raiz, "text"));
      ibp.setInfoCriterios(desSql);
      ibp.setQueryBusqueda(sql);
      ibp.setObjetoXml(xmlMap);

      // The maximum number of results comes straight from the CAM_DBP_NUM_MAX_DEM input as text.
      String num_dem=sithinlet.valorInput("CAM_DBP_NUM_MAX_DEM");
      ibp.setNumMaxDemandantes(num_dem);

    }
    return ibp;

  }
  /**
   * Walks the tree in post-order: children are visited before the node itself. Each node's name
   * maps to {prop: filter definition, val: entered values}. As in realizarCopias, a node is
   * treated as a leaf when getItems throws IllegalArgumentException.
   */
  private void construyePeticion(Object nodo){
    int cont=0;
    Object[] objs=null;
    try{
      objs = sithinlet.getItems(nodo);
      cont = objs.length;
    }catch(IllegalArgumentException ie){
      if(net.util.Debug.isMensajeEnabled())
        net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+ie.getMessage());
    }
    for(int i=0;i<cont;i++){
      construyePeticion(objs[i]);
    }
    Map datos = rellenaDatosFiltro(nodo);
    // Entries are keyed by node name, so two nodes with the same name would share one entry;
    // realizarCopias gives copies distinct names.
    queriesFiltro.put(sithinlet.getString(nodo, "name"),datos);
  }

  /**
   * Packs one node for the server request. A missing definition or missing values become empty
   * maps, so both keys are present for every node.
   */
  private Map rellenaDatosFiltro(Object nodo){
    Map datos = new HashMap();
    Map propiedades = getMapaNodo(sithinlet.getString(nodo, "name"));
    if(propiedades==null){
      propiedades=new HashMap();
    }
    Map valores = (Map) sithinlet.getObject(nodo);
    if(valores==null){
      valores=new HashMap();
    }

    datos.put("prop",propiedades);
    datos.put("val",valores);
    return datos;
  }
  /**
   * Composes the SQL for one subtree. The node's own fragment comes first, its children are ORed
   * as PER_COD IN subqueries, and that group is attached with WHERE at the root and AND below it.
   * Example: root R with children A and B, and C under A, gives "qR WHERE (PER_COD IN ( qA AND
   * (PER_COD IN ( qC ) ) ) OR PER_COD IN (qB ) )", where qX is the server fragment for node X.
   */
  private String construirSentencia(Object nodo,int indice,Map queries){
    StringBuffer sql = new StringBuffer();
    int cont=0;
    Object[] objs=null;
    try{
      objs = sithinlet.getItems(nodo);
      cont = objs.length;
      Debug.mensaje(this, "Número de nodos:"+cont);
    }catch(IllegalArgumentException ie){
      if(net.util.Debug.isMensajeEnabled())
        net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+ie.getMessage());
    }
    // queries is the server's name-to-fragment map; the fragment is appended as returned.
    sql.append(queries.get(sithinlet.getString(nodo, "name")));
    if(cont>0){
      // indice is the depth: 0 only for the root call, which is why only the root gets WHERE.
      if(indice>0){
        sql.append(" AND (PER_COD IN ( ");
      }else{
        sql.append(" WHERE (PER_COD IN ( ");
      }
      // Each child's subquery is closed right after it, and the outer group is closed once after
      // the loop.
      for(int i=0;i<cont;i++){
        if(i>0){
          sql.append(" OR PER_COD IN (");
        }
        sql.append(construirSentencia(objs[i], indice+1,queries));
        sql.append(" )");
      }
      sql.append(" )");
    }
    return sql.toString();
  }

  /**
   * Builds the readable criteria from the detail tree, in the same shape as construirSentencia.
   * Sibling alternatives are joined with " O ", and a node's text is followed by " Y (" and its
   * children. The root (indice 0) contributes a fixed heading instead of its text, and its
   * alternatives are separated by line breaks.
   */
  private String construirDescSentencia(Object nodo,int indice){
    StringBuffer desSql = new StringBuffer();
    String aus=null;
    int cont=0;
    Object[] objs=null;
    try{
      objs = sithinlet.getItems(nodo);
      cont = objs.length;
      Debug.mensaje(this, "Número de nodos detalle:"+cont);
    }catch(IllegalArgumentException ie){
      if(net.util.Debug.isMensajeEnabled())
        net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+ie.getMessage());
    }
    // Below the root, each level starts with the detail line's text, which insertarDetalleBusq
    // built with Mapa2String.
    if(indice ==0)
      desSql.append("Demandantes que cumplen los criterios: \n");
    else
      desSql.append(sithinlet.getString(nodo, "text"));


    String no_query = " ";

    if(cont>0){
      // Detail names are DET_ plus the search-node name, so stripping the prefix finds the search
      // node whose values tieneAusencia reads; that node must carry a value map.
      Object nodo_def=sithinlet.find(sithinlet.getString(objs[0], "name").substring("DET_".length()));
      aus = tieneAusencia(nodo_def);
      if(indice>0){
        // When a non-root node has more than one child, an extra opening parenthesis groups all
        // the alternatives; the matching close is added after the loop.
        if(cont>1){
          desSql.append(" Y"+no_query+"( (");
        }else{
          desSql.append(" Y"+no_query+"(");
        }
      }else{
        desSql.append(no_query+"(");
      }
      for(int i=0;i<cont;i++){
        if(i>0){
          Object nodoHijo_def=sithinlet.find(sithinlet.getString(objs[i], "name").substring(4));
          aus = tieneAusencia(nodoHijo_def);
          if((aus!=null && aus.equals("true"))){
            no_query=" ";
          }else{
            no_query=" ";
          }
          // Example at the root with detail lines T1 and T2: "Demandantes que cumplen los
          // criterios: \n (T1 ) \n O \n( T2 )".
          if(nodo.equals(sithinlet.find("tree_busq_detalle"))){
            desSql.append(" \n O"+no_query+"\n( ");
          }else
            desSql.append(" O"+no_query+"( ");
        }
        // Recursion raises indice, so every deeper level uses the " Y " form.
        desSql.append(construirDescSentencia(objs[i], indice+1));
        desSql.append(" )");
      }
      if(indice>0 && cont>1){
        desSql.append(" )");
      }
    }
    return desSql.toString();
  }

  /**
   * Returns the CAM_AUSENCIA entry of the node's value map; the node must have a map attached.
   */
  private String tieneAusencia(Object nodo){
    return (String)((Map)sithinlet.getObject(nodo)).get("CAM_AUSENCIA");
  }

  /**
   * Returns the CAM_NINGUNO entry of the node's value map, under the same precondition as
   * tieneAusencia.
   */
  private String tieneNinguno(Object nodo){
    return (String)((Map)sithinlet.getObject(nodo)).get("CAM_NINGUNO");
  }
  /**
   * Removes the detail line that mirrors the node selected in tree_busq, searching
   * tree_busq_detalle for DET_ plus its name. Nothing happens when no such line exists.
   */
  public void borrarDetalleBusq(){

    Object tree=sithinlet.find("tree_busq_detalle");
    Object nodo_busq = getNodoSelec("tree_busq");
    String nombre = "DET_"+sithinlet.getString(nodo_busq, "name");
    Object enc = sithinlet.find(tree,nombre);
    if(enc!=null){
      sithinlet.remove(enc);
    }
  }

  /**
   * Expands the catalogue tree, marks the given filter node as expanded and then validates
   * tree_filtros so the change is laid out.
   */
  public void expandirFiltro(Object filtro_seleccionado){
    sithinlet.invoke(sithinlet.find("tree_filtros"),null,"expand");

    sithinlet.setBoolean(filtro_seleccionado, "expanded", true);

    sithinlet.validate(sithinlet.find("tree_filtros"));

  }

  /**
   * Condition hook that accepts every change, with no side effects.
   */
  public boolean condicionaAusencia(){
    return true;
  }

  /**
   * Keeps the training fields in line with the chosen service code. A code starting with '3'
   * enables specialty, family and area; any other code, or no code, disables and empties them.
   * When enabled, the specialty's code table follows the 32/33/34 split. Returns true on success
   * and false after logging any exception.
   */
  public boolean condicionaCodigoServicio(){
    try{
      String codigoServicio=null;
      Debug.mensaje("Entro en condicionaCodigoServicio");
      codigoServicio = (String)sithinlet.recupera("CAM_DEM_COD_SER");
      Debug.mensaje("codigoServicio:"+codigoServicio);
      if(codigoServicio!=null){
        if(!esServicioFormacion(codigoServicio)){
          sithinlet.desactivar("CAM_DEM_ESP");
          sithinlet.rellena("CAM_DEM_ESP",null);
          sithinlet.desactivar("CAM_DEM_FAM_PRO_SER");
          sithinlet.rellena("CAM_DEM_FAM_PRO_SER",null);
          sithinlet.desactivar("CAM_DEM_ARE_CON_SER");
          sithinlet.rellena("CAM_DEM_ARE_CON_SER",null);

        }else {
          sithinlet.activar("CAM_DEM_ESP");
          sithinlet.activar("CAM_DEM_FAM_PRO_SER");
          sithinlet.activar("CAM_DEM_ARE_CON_SER");
          // Codes starting with 32, 33 or 34 take specialties from table TGBESPFO, other codes
          // from ESPEFORM.
          if(esServicioETCOTE(codigoServicio))
            sithinlet.cambiarOrigenDato("CAM_DEM_ESP", "TGBESPFO");
          else
            sithinlet.cambiarOrigenDato("CAM_DEM_ESP", "ESPEFORM");
          // Example: a previous code of 321 and a new code of 310 cross between the two groups, so
          // the specialty is cleared; 310 to 350 stays in one group and keeps it.
          String servicioAnterior=sithinlet.valorAnterior();
          // Al cambiar entre tipos de servicio se limpia la especialidad
          if((esServicioETCOTE(servicioAnterior)  && !esServicioETCOTE(codigoServicio))
              || (!esServicioETCOTE(servicioAnterior)  && esServicioETCOTE(codigoServicio))){
            sithinlet.limpiar("CAM_DEM_ESP");
          }
        }
      }else{
        // With no service code at all, the same three fields are disabled and emptied as for a
        // code not starting with '3'.
        sithinlet.desactivar("CAM_DEM_ESP");
        sithinlet.rellena("CAM_DEM_ESP",null);
        sithinlet.desactivar("CAM_DEM_FAM_PRO_SER");
        sithinlet.rellena("CAM_DEM_FAM_PRO_SER",null);
        sithinlet.desactivar("CAM_DEM_ARE_CON_SER");
        sithinlet.rellena("CAM_DEM_ARE_CON_SER",null);

      }

      return true;
    }catch (Exception e) {
      Debug.error(this,e,"Error en CondDatSer");
      return false;
    }
  }

  /**
   * When an area is chosen without a family, looks up the families for that area in
   * VW_FPRI_DEMA_ARCO_DEMA_INT, where VAL_KEY equals the area, and takes the first key of the
   * result into a local variable. The fields themselves are not changed, and the method returns
   * true. An empty result makes next() throw NoSuchElementException, which is not caught here.
   */
  public boolean condicionaAreaConocimiento(){
    Debug.mensaje("condicionaAreaConocimiento");
    String area = (String)sithinlet.recupera("CAM_DEM_ARE_CON_SER");
    String familia = (String)sithinlet.recupera("CAM_DEM_FAM_PRO_SER");
    Debug.mensaje("Area:"+area+" Familia:"+familia);
    if(area!=null && familia==null){
      Map hFamilia=sithinlet.getTablasValores().getElementos("VW_FPRI_DEMA_ARCO_DEMA_INT", "VAL_VAL", "VAL_DES", "VAL_KEY="+area,null);
      familia = (String)hFamilia.keySet().iterator().next();
      Debug.mensaje("Area:"+area+" Familia:"+familia);
    }
    return true;
  }
  /**
   * When a specialty is chosen without an area, derives the area as the specialty's parent code
   * and writes it into CAM_DEM_ARE_CON_SER. Returns true, or false after logging any exception.
   */
  public boolean condicionaEspecialidad(){
    try{
      Debug.mensaje("condicionaEspecialidad");
      String especialidad=(String)sithinlet.recupera("CAM_DEM_ESP");
      String area=(String)sithinlet.recupera("CAM_DEM_ARE_CON_SER");
      String familia=(String)sithinlet.recupera("CAM_DEM_FAM_PRO_SER");
      Debug.mensaje("Especialidad:"+especialidad+" Area:"+area+" Familia:"+familia);
      if(especialidad!=null && area==null){
        String origenDatos="";

        String codigoServicio= (String)sithinlet.recupera("CAM_DEM_COD_SER");
        // The table pair follows the same 32/33/34 service split as condicionaCodigoServicio, so
        // the parent lookup uses the table the specialty list was filled from.
        if(esServicioETCOTE(codigoServicio))
          origenDatos = "TGBESPFO-TFKARECO";
        else
          origenDatos = "ESPEFORM-TFKARECO";

        Debug.mensaje("origenDatos: "+origenDatos);
        area = sithinlet.getTablasValores().getCodPadreElemento(origenDatos,especialidad,"CAM_DEM_ARE_CON_SER");
        // The derived area is written even when the lookup yields null.
        sithinlet.rellena("CAM_DEM_ARE_CON_SER", area);
        Debug.mensaje("Codigo Servicio: "+codigoServicio+" Especialidad:"+especialidad+" Area:"+area+" Familia:"+familia);
        if(area!=null && familia==null){
          // The family is looked up as in condicionaAreaConocimiento and kept only in a local
          // variable.
          Map hFamilia=sithinlet.getTablasValores().getElementos("VW_FPRI_DEMA_ARCO_DEMA_INT", "VAL_VAL", "VAL_DES", "VAL_KEY="+area,"CAM_DEM_FAM_PRO_SER");
          familia = (String)hFamilia.keySet().iterator().next();
        }
      }
      return true;
    }catch (Exception e) {
      Debug.error(this,e,"Error en CondDatSer");
      return false;
    }


  }
  /**
   * True when the first character is '3'. A null code throws NullPointerException and an empty one
   * StringIndexOutOfBoundsException; both reach the caller's catch.
   */
  private static boolean esServicioFormacion(String sCodSer) throws
      Exception {
    boolean esSerFor = false;
    if (sCodSer.charAt(0) == '3') {
      esSerFor = true;
    }
    Debug.mensaje("esServicioFormacion:"+esSerFor);
    return esSerFor;
  }

  /**
   * True for codes starting with 32, 33 or 34. Null gives false, so it can be called with a
   * missing previous value.
   */
  public static boolean esServicioETCOTE(String sCodSer) throws
      Exception {
    boolean esSerFor = false;
    if (sCodSer!=null && (sCodSer.startsWith("32") || sCodSer.startsWith("33")|| sCodSer.startsWith("34"))) {
      esSerFor = true;
    }
    Debug.mensaje("esServicioETCOTE:"+esSerFor);
    return esSerFor;
  }

  /**
   * Builds a fresh map from numeric filter id, as text, to dialog name on every call. FiltrosToId
   * holds the same pairs reversed, so an entry added here needs its mirror there. The ids are not
   * contiguous: 48, 49, 51 to 53, 57, 82 and 83 have no dialog.
   */
  public HashMap IdToFiltros(){
    HashMap mapaBusqueda=new HashMap();
    mapaBusqueda.put("1","dlgambbus");
    mapaBusqueda.put("2","dlgbolscent");
    mapaBusqueda.put("3","dlgcausit");
    mapaBusqueda.put("4","dlgcolespe");
    mapaBusqueda.put("5","dlgdispoespe");
    mapaBusqueda.put("6","dlgestdem");
    mapaBusqueda.put("7","dlgfinprest");
    mapaBusqueda.put("8","dlgfinsitsus");
    mapaBusqueda.put("9","dlgmodcurr");
    mapaBusqueda.put("10","dlgocusol");
    mapaBusqueda.put("11","dlgperinsc");
    mapaBusqueda.put("12","dlgproxreno");
    mapaBusqueda.put("13","dlgsitadmi");
    mapaBusqueda.put("14","dlgsitlabo");
    mapaBusqueda.put("15","dlgambitoterr");
    mapaBusqueda.put("16","dlgedad");
    mapaBusqueda.put("17","dlgindicadormin");
    mapaBusqueda.put("18","dlgpais");
    mapaBusqueda.put("19","dlgsexo");
    mapaBusqueda.put("20","dlgbasereguladora");
    mapaBusqueda.put("21","dlgdatosEre");
    mapaBusqueda.put("22","dlgcarnes");
    mapaBusqueda.put("23","dlgcarnespro");
    mapaBusqueda.put("24","dlgconinfo");
    mapaBusqueda.put("25","dlgdatHabla");
    mapaBusqueda.put("26","dlgnivelfor");
    mapaBusqueda.put("27","dlgtitulacion");
    mapaBusqueda.put("28","dlgserviciocur");
    mapaBusqueda.put("29","dlgservicioofre");
    mapaBusqueda.put("30","dlgserviciorec");
    mapaBusqueda.put("31","dlgserviciosol");
    mapaBusqueda.put("32","dlgentgestins");
    mapaBusqueda.put("33","dlgentgestmec");
    mapaBusqueda.put("34","dlgentrinsc");
    mapaBusqueda.put("35","dlgcnae");
    mapaBusqueda.put("36","dlgperinact");
    mapaBusqueda.put("37","dlginisitlab");
    mapaBusqueda.put("38","dlginiprest");
    mapaBusqueda.put("39","dlgcausaAlta");
    mapaBusqueda.put("40","dlgcausaBaja");
    mapaBusqueda.put("41","dlgperceptor");
    mapaBusqueda.put("77","dlgfseindicador");
    mapaBusqueda.put("78","dlgfsedates");
    mapaBusqueda.put("46","dlgcertprof");
    mapaBusqueda.put("47","dlgunitcomp");

    mapaBusqueda.put("50","dlgqanynaix");
    mapaBusqueda.put("54","dlgqtorns");
    mapaBusqueda.put("55","dlgqhoresset");
    mapaBusqueda.put("56","dlgqcapsetmana");
    mapaBusqueda.put("58","dlgqpreftreballar");
    mapaBusqueda.put("59","dlgqprefpao");
    mapaBusqueda.put("60","dlgqdisppao");
    mapaBusqueda.put("61","dlgqprioritat");
    mapaBusqueda.put("62","dlgqdepeconomica");
    mapaBusqueda.put("63","dlgqresultat");
    mapaBusqueda.put("64","dlgqnivell");
    mapaBusqueda.put("65","dlgqformaciogen");
    mapaBusqueda.put("66","dlgqexperiencia");
    mapaBusqueda.put("67","dlgqrecercafeina");
    mapaBusqueda.put("68","dlgqcomlin");
    mapaBusqueda.put("69","dlgqcomdigitals");
    mapaBusqueda.put("70","dlgqcomtransversals");
    mapaBusqueda.put("71","dlgqdatacalcul");
    mapaBusqueda.put("72","dlgqdatapre");
    mapaBusqueda.put("73","dlgqprecolectiu");
    mapaBusqueda.put("74","dlgqobjectiu");
    mapaBusqueda.put("75","dlgqsector");
    mapaBusqueda.put("76","dlgreldemconv");


    mapaBusqueda.put("79","dlgconseures");

    mapaBusqueda.put("42","dlgcolpro");
    mapaBusqueda.put("43","dlgformaacred");
    mapaBusqueda.put("44","dlgdataemi");
    mapaBusqueda.put("45","dlgindconf");

    mapaBusqueda.put("80","dlgtutorcolpro");
    mapaBusqueda.put("81","dlgitinerari");
    mapaBusqueda.put("84","dlgdiversitat");
    return mapaBusqueda;
  }

  /**
   * Inverse of IdToFiltros; a dialog name not listed here gives null on lookup.
   */
  public HashMap FiltrosToId(){
    HashMap mapaBusqueda=new HashMap();
    mapaBusqueda.put("dlgambbus","1");
    mapaBusqueda.put("dlgbolscent","2");
    mapaBusqueda.put("dlgcausit","3");
    mapaBusqueda.put("dlgcolespe","4");
    mapaBusqueda.put("dlgdispoespe","5");
    mapaBusqueda.put("dlgestdem","6");
    mapaBusqueda.put("dlgfinprest","7");
    mapaBusqueda.put("dlgfinsitsus","8");
    mapaBusqueda.put("dlgmodcurr","9");
    mapaBusqueda.put("dlgocusol","10");
    mapaBusqueda.put("dlgperinsc","11");
    mapaBusqueda.put("dlgproxreno","12");
    mapaBusqueda.put("dlgsitadmi","13");
    mapaBusqueda.put("dlgsitlabo","14");
    mapaBusqueda.put("dlgambitoterr","15");
    mapaBusqueda.put("dlgedad","16");
    mapaBusqueda.put("dlgindicadormin","17");
    mapaBusqueda.put("dlgpais","18");
    mapaBusqueda.put("dlgsexo","19");
    mapaBusqueda.put("dlgbasereguladora","20");
    mapaBusqueda.put("dlgdatosEre","21");
    mapaBusqueda.put("dlgcarnes","22");
    mapaBusqueda.put("dlgcarnespro","23");
    mapaBusqueda.put("dlgconinfo","24");
    mapaBusqueda.put("dlgdatHabla","25");
    mapaBusqueda.put("dlgnivelfor","26");
    mapaBusqueda.put("dlgtitulacion","27");
    mapaBusqueda.put("dlgserviciocur","28");
    mapaBusqueda.put("dlgservicioofre","29");
    mapaBusqueda.put("dlgserviciorec","30");
    mapaBusqueda.put("dlgserviciosol","31");
    mapaBusqueda.put("dlgentgestins","32");
    mapaBusqueda.put("dlgentgestmec","33");
    mapaBusqueda.put("dlgentrinsc","34");
    mapaBusqueda.put("dlgcnae","35");
    mapaBusqueda.put("dlgperinact","36");
    mapaBusqueda.put("dlginisitlab","37");
    mapaBusqueda.put("dlginiprest","38");
    mapaBusqueda.put("dlgcausaAlta","39");
    mapaBusqueda.put("dlgcausaBaja","40");
    mapaBusqueda.put("dlgperceptor","41");
    mapaBusqueda.put("dlgfseindicador","77");
    mapaBusqueda.put("dlgfsedates","78");

    mapaBusqueda.put("dlgcertprof","46");
    mapaBusqueda.put("dlgunitcomp","47");

    mapaBusqueda.put("dlgqanynaix","50");
    mapaBusqueda.put("dlgqtorns","54");
    mapaBusqueda.put("dlgqhoresset","55");
    mapaBusqueda.put("dlgqcapsetmana","56");
    mapaBusqueda.put("dlgqpreftreballar","58");
    mapaBusqueda.put("dlgqprefpao","59");
    mapaBusqueda.put("dlgqdisppao","60");
    mapaBusqueda.put("dlgqprioritat","61");
    mapaBusqueda.put("dlgqdepeconomica","62");
    mapaBusqueda.put("dlgqresultat","63");
    mapaBusqueda.put("dlgqnivell","64");
    mapaBusqueda.put("dlgqformaciogen","65");
    mapaBusqueda.put("dlgqexperiencia","66");
    mapaBusqueda.put("dlgqrecercafeina","67");
    mapaBusqueda.put("dlgqcomlin","68");
    mapaBusqueda.put("dlgqcomdigitals","69");
    mapaBusqueda.put("dlgqcomtransversals","70");
    mapaBusqueda.put("dlgqdatacalcul","71");
    mapaBusqueda.put("dlgqdatapre","72");
    mapaBusqueda.put("dlgqprecolectiu","73");
    mapaBusqueda.put("dlgqobjectiu","74");
    mapaBusqueda.put("dlgqsector","75");
    mapaBusqueda.put("dlgreldemconv","76");


    mapaBusqueda.put("dlgconseures","79");

    mapaBusqueda.put("dlgcolpro","42");
    mapaBusqueda.put("dlgformaacred","43");
    mapaBusqueda.put("dlgdataemi","44");
    mapaBusqueda.put("dlgindconf","45");

    mapaBusqueda.put("dlgtutorcolpro","80");
    mapaBusqueda.put("dlgitinerari","81");
    mapaBusqueda.put("dlgdiversitat","84");

    return mapaBusqueda;
  }


  /**
   * Maps atomic criterion ids 1 to 319, as text, to the dialog field names they fill.
   * FiltrosAtomicosCamToId holds the reverse direction, and both are rebuilt on every call.
   */
  public HashMap FiltrosAtomicosIdToCam(){
    HashMap mapaBusqueda=new HashMap();
    mapaBusqueda.put("1","CAM_DEM_COD_OCU");
    mapaBusqueda.put("2","CAM_DEM_FEC_SOL_OCU");
    mapaBusqueda.put("3","CAM_DEM_EXP_OCU");
    mapaBusqueda.put("4","CAM_DEM_NIV_PRO");
    mapaBusqueda.put("5","CAM_DEM_COD_DIS_ESP");
    mapaBusqueda.put("6","CAM_DEM_FEC_INC_DIS_ESP");
    mapaBusqueda.put("7","CAM_DEM_COD_OCU_DIS_ESP");
    mapaBusqueda.put("8","CAM_DEM_NIV_PRO_DIS_ESP");
    mapaBusqueda.put("9","CAM_DEM_COD_SER_DIS_ESP");
    mapaBusqueda.put("10","CAM_DEM_COD_PER_CON");
    mapaBusqueda.put("11","CAM_DEM_TIP_VEH_DIS");
    mapaBusqueda.put("12","CAM_DEM_COD_BOL_EMP");
    mapaBusqueda.put("13","CAM_DEM_PUN_BOL_EMP");
    mapaBusqueda.put("14","CAM_DEM_FEC_INC_BOL_EMP");
    mapaBusqueda.put("15","CAM_DEM_NIV_PRO_CA");
    mapaBusqueda.put("16","CAM_DEM_COD_IDI");
    mapaBusqueda.put("17","CAM_DEM_NIV_GLO");
    mapaBusqueda.put("18","CAM_DEM_NIV_LEE");
    mapaBusqueda.put("19","CAM_DEM_NIV_ESC");
    mapaBusqueda.put("20","CAM_DEM_NIV_HAB");
    mapaBusqueda.put("21","CAM_DEM_TIP_ACR");
    mapaBusqueda.put("22","CAM_DEM_FEC_FIN_IDI");
    mapaBusqueda.put("23","CAM_DEM_IND_INT");
    mapaBusqueda.put("24","CAM_DEM_COD_IDI_INT_2");
    mapaBusqueda.put("25","CAM_DEM_COD_IDI_INT_3");
    mapaBusqueda.put("26","CAM_DEM_IND_TRA");
    mapaBusqueda.put("27","CAM_DEM_COD_IDI_TRA_2");
    mapaBusqueda.put("28","CAM_DEM_COD_IDI_TRA_3");
    mapaBusqueda.put("29","CAM_DEM_IND_DOC");
    mapaBusqueda.put("30","CAM_DEM_IND_IDI_MAT");
    mapaBusqueda.put("31","CAM_DEM_CON_INF");
    mapaBusqueda.put("32","CAM_DEM_NIV_CON_INF");
    mapaBusqueda.put("33","CAM_DEM_TIP_ACR_INF");
    mapaBusqueda.put("34","CAM_DEM_CAR_PRO");
    mapaBusqueda.put("35","CAM_DEM_FEC_CAD_CAR");
    mapaBusqueda.put("36","CAM_DEM_JOR_SOL");
    mapaBusqueda.put("37","CAM_DEM_PER_TIE_TP");
    mapaBusqueda.put("38","CAM_DEM_NUM_HOR_TP");
    mapaBusqueda.put("39","CAM_DEM_REL_CON_DEN_CA");
    mapaBusqueda.put("40","CAM_DEM_SAL_REQ_DEN_CA");
    mapaBusqueda.put("41","CAM_DEM_TES_NOC");
    mapaBusqueda.put("42","CAM_DEM_TES_SDF");
    mapaBusqueda.put("43","CAM_DEM_DIS_VIA");
    mapaBusqueda.put("44","CAM_DEM_FEC_INI_DIS");
    mapaBusqueda.put("45","CAM_DEM_FEC_FIN_DIS");
    mapaBusqueda.put("46","CAM_DEM_TRA_DOM");
    mapaBusqueda.put("47","CAM_DEM_IND_AUT");
    mapaBusqueda.put("48","CAM_DEM_IND_TTB");
    mapaBusqueda.put("49","CAM_DEM_IND_ETT");
    mapaBusqueda.put("50","CAM_DEM_DIS_ESF_FIS");
    mapaBusqueda.put("51","CAM_DEM_DIS_ATE_PUB");
    mapaBusqueda.put("52","CAM_DEM_JOR_FUE_CA");
    mapaBusqueda.put("53","CAM_DEM_REL_CON_FUE_CA");
    mapaBusqueda.put("54","CAM_DEM_SAL_FUE_CA");
    mapaBusqueda.put("55","CAM_DEM_AMB_BUS_EMP");
    mapaBusqueda.put("56","CAM_DEM_PAI_ABR");
    mapaBusqueda.put("57","CAM_DEM_COM_ABR");
    mapaBusqueda.put("58","CAM_DEM_PRO_ABR");
    mapaBusqueda.put("59","CAM_DEM_ISL_ABR");
    mapaBusqueda.put("60","CAM_DEM_ENT_SUP_ABR");
    mapaBusqueda.put("61","CAM_DEM_MUN_ABR");
    mapaBusqueda.put("62","CAM_DEM_LOC_ABR");
    mapaBusqueda.put("63","CAM_DEM_CPS_ABR");
    mapaBusqueda.put("64","CAM_DEM_COD_TIT");
    mapaBusqueda.put("65","CAM_DEM_FEC_TIT");
    mapaBusqueda.put("66","CAM_DEM_IND_FIN_PRO");
    mapaBusqueda.put("67","CAM_DEM_TIP_ACR_TIT");
    mapaBusqueda.put("68","CAM_DEM_FOR_CUR");
    mapaBusqueda.put("69","CAM_DEM_COD_ARE");
    mapaBusqueda.put("70","CAM_DEM_NIV_FOR_INT");
    mapaBusqueda.put("71","CAM_DEM_NIV_FOR_INT_CA");
    mapaBusqueda.put("72","CAM_DEM_CON_ESP");
    mapaBusqueda.put("73","CAM_DEM_TIP_ACR_ESP");
    mapaBusqueda.put("74","CAM_DEM_IND_TIP_FOR");
    mapaBusqueda.put("75","CAM_DEM_ARE_CON");
    mapaBusqueda.put("76","CAM_DEM_FAM_PRO");
    mapaBusqueda.put("77","CAM_DEM_ESP_FOR");
    mapaBusqueda.put("78","CAM_DEM_FEC_INI_FOR");
    mapaBusqueda.put("79","CAM_DEM_FEC_FIN_FOR");
    mapaBusqueda.put("80","CAM_DEM_HOR_FOR");
    mapaBusqueda.put("81","CAM_DEM_PRA_EMP");
    mapaBusqueda.put("82","CAM_DEM_HOR_PRC");
    mapaBusqueda.put("83","CAM_DEM_UNI_COM");
    mapaBusqueda.put("84","CAM_DEM_NIV_FOR_COM");
    mapaBusqueda.put("85","CAM_DEM_ARE_CON_COM");
    mapaBusqueda.put("86","CAM_DEM_FAM_PRO_COM");
    mapaBusqueda.put("87","CAM_DEM_FEC_FIN_FOR_COM");
    mapaBusqueda.put("88","CAM_DEM_NUM_HOR_COM");
    mapaBusqueda.put("89","CAM_DEM_TIT_CUR_COM");
    mapaBusqueda.put("90","CAM_DEM_ACR_COM");
    mapaBusqueda.put("91","CAM_DEM_RAZ_SOC_EMP");
    mapaBusqueda.put("92","CAM_DEM_REG_COT");
    mapaBusqueda.put("93","CAM_DEM_PRO_COT");
    mapaBusqueda.put("94","CAM_DEM_NUM_SEC_COT");
    mapaBusqueda.put("95","CAM_DEM_TIP_EMP");
    mapaBusqueda.put("96","CAM_DEM_NUM_TRA");
    mapaBusqueda.put("97","CAM_DEM_COD_OCU_DES");
    mapaBusqueda.put("98","CAM_DEM_NIV_PRO_OCU");
    mapaBusqueda.put("99","CAM_DEM_FEC_INI_OCU");
    mapaBusqueda.put("100","CAM_DEM_FEC_FIN_OCU");
    mapaBusqueda.put("101","CAM_DEM_TIE_PER_OCU");
    mapaBusqueda.put("102","CAM_DEM_CNA_EXP");
    mapaBusqueda.put("103","CAM_DEM_SEC_ACT");
    mapaBusqueda.put("104","CAM_DEM_IND_ATE_PUB");
    mapaBusqueda.put("105","CAM_DEM_IND_ESF_FIS");
    mapaBusqueda.put("106","CAM_DEM_MOT_BAJ");
    mapaBusqueda.put("107","CAM_DEM_REF");
    mapaBusqueda.put("108","CAM_DEM_PRC");
    mapaBusqueda.put("109","CAM_DEM_HOR_EMP");
    mapaBusqueda.put("110","CAM_DEM_ALT");
    mapaBusqueda.put("111","CAM_DEM_DIF_MOV");
    mapaBusqueda.put("112","CAM_DEM_INT_DIS");
    mapaBusqueda.put("113","CAM_DEM_COD_DIS");
    mapaBusqueda.put("114","CAM_DEM_RIE");
    mapaBusqueda.put("115","CAM_DEM_NIV_RIE");
    mapaBusqueda.put("116","CAM_DEM_DES_MAN");
    mapaBusqueda.put("117","CAM_DEM_MOV");
    mapaBusqueda.put("118","CAM_DEM_POS");
    mapaBusqueda.put("119","CAM_DEM_FUE");
    mapaBusqueda.put("120","CAM_DEM_AUT_PER");
    mapaBusqueda.put("121","CAM_DEM_MAN_DIN");
    mapaBusqueda.put("122","CAM_DEM_ORI_DES");
    mapaBusqueda.put("123","CAM_DEM_REL");
    mapaBusqueda.put("124","CAM_DEM_RSP");
    mapaBusqueda.put("125","CAM_DEM_VIS");
    mapaBusqueda.put("126","CAM_DEM_AUD");
    mapaBusqueda.put("127","CAM_DEM_COM");
    mapaBusqueda.put("128","CAM_DEM_COD_SIT_LAB_ACT");
    mapaBusqueda.put("129","CAM_DEM_FEC_INI_SIT_LAB");
    mapaBusqueda.put("130","CAM_DEM_COD_COL_ESP");
    mapaBusqueda.put("131","CAM_DEM_FEC_COL_ESP");
    mapaBusqueda.put("132","CAM_DEM_OCU_PER_INA");
    mapaBusqueda.put("133","CAM_DEM_TIP_ERE");
    mapaBusqueda.put("134","CAM_DEM_FEC_INI_ERE");
    mapaBusqueda.put("135","CAM_DEM_FEC_FIN_ERE");
    mapaBusqueda.put("136","CAM_DEM_CAU_ALT_PRS");
    mapaBusqueda.put("137","CAM_DEM_CAU_BAJ_PRS");
    mapaBusqueda.put("138","CAM_DEM_FEC_INI_PRS");
    mapaBusqueda.put("139","CAM_DEM_FEC_FIN_PRS");
    mapaBusqueda.put("140","CAM_DEM_BAS_REG");
    mapaBusqueda.put("141","CAM_DEM_ACT_ECO_TRA");
    mapaBusqueda.put("142","CAM_DEM_ACT_ECO_ANT");
    mapaBusqueda.put("143","CAM_DEM_NIF_EMP_ACT");
    mapaBusqueda.put("144","CAM_DEM_TIE_TRA");
    mapaBusqueda.put("145","CAM_DEM_ENT_GES_MEC");
    mapaBusqueda.put("146","CAM_DEM_ID_ENT_GES_MEC");
    mapaBusqueda.put("147","CAM_DEM_UAG_INS");
    mapaBusqueda.put("148","CAM_DEM_ENT_GES_IA");
    mapaBusqueda.put("149","CAM_DEM_ID_ENT_GES_IA");
    mapaBusqueda.put("150","CAM_DEM_ENT_GES_GES");
    mapaBusqueda.put("151","CAM_DEM_ID_ENT_GES_GES");
    mapaBusqueda.put("152","CAM_DEM_FEC_INS");
    mapaBusqueda.put("153","CAM_DEM_IND_INS_MED_TEL");
    mapaBusqueda.put("154","CAM_DEM_IDE_ENT");
    mapaBusqueda.put("155","CAM_DEM_FEC_MOD_CUR");
    mapaBusqueda.put("156","CAM_DEM_ENT_GES_MOD");
    mapaBusqueda.put("157","CAM_DEM_ID_ENT_GES_MOD");
    mapaBusqueda.put("158","CAM_DEM_COD_SIT_ACT");
    mapaBusqueda.put("159","CAM_DEM_CAU_SIT_ACT");
    mapaBusqueda.put("160","CAM_DEM_FEC_INI_SAD");
    mapaBusqueda.put("161","CAM_DEM_FEC_INI_CAU_SAD");
    mapaBusqueda.put("162","CAM_DEM_FEC_REA_CAU_SAD");
    mapaBusqueda.put("163","CAM_DEM_FEC_FIN_SUS");
    mapaBusqueda.put("164","CAM_DEM_UAG_CAP_SIT");
    mapaBusqueda.put("165","CAM_DEM_ENT_GES_CAP_SIT");
    mapaBusqueda.put("166","CAM_DEM_ID_ENT_GES_CAP_S");
    mapaBusqueda.put("167","CAM_DEM_FEC_TRA");
    mapaBusqueda.put("168","CAM_DEM_FEC_TRA_DEN_CA");
    mapaBusqueda.put("169","CAM_DEM_UAG_REN");
    mapaBusqueda.put("170","CAM_DEM_ENT_GES_REN");
    mapaBusqueda.put("171","CAM_DEM_ID_ENT_GES_REN");
    mapaBusqueda.put("172","CAM_DEM_FEC_PRE_REN");
    mapaBusqueda.put("173","CAM_DEM_FEC_REA_REN");
    mapaBusqueda.put("174","CAM_DEM_HOR_DAR");
    mapaBusqueda.put("175","CAM_DEM_ACC_REN");
    mapaBusqueda.put("176","CAM_DEM_MED_REN");
    mapaBusqueda.put("177","CAM_DEM_FEC_PRO_REN_SIC");
    mapaBusqueda.put("178","CAM_DEM_COD_EBC");
    mapaBusqueda.put("179","CAM_DEM_IDE_ACC");
    mapaBusqueda.put("180","CAM_DEM_TIP_ACC");
    mapaBusqueda.put("181","CAM_DEM_FEC_INI_ACC");
    mapaBusqueda.put("182","CAM_DEM_FEC_FIN_PREV_ACC");
    mapaBusqueda.put("183","CAM_DEM_FEC_FIN_REA_ACC");
    mapaBusqueda.put("184","CAM_DEM_RES");
    mapaBusqueda.put("185","CAM_DEM_PER");
    mapaBusqueda.put("186","CAM_DEM_OBJ");
    mapaBusqueda.put("187","CAM_DEM_FOR_COM");
    mapaBusqueda.put("188","CAM_DEM_COM");
    mapaBusqueda.put("189","CAM_DEM_IDE_ACC_DER");
    mapaBusqueda.put("190","CAM_DEM_TIP_ACC_DER");
    mapaBusqueda.put("191","CAM_DEM_FEC_ACC_DER");
    mapaBusqueda.put("192","CAM_DEM_FEC_INI_ACC_DER");
    mapaBusqueda.put("193","CAM_DEM_FEC_ULT_NOT");
    mapaBusqueda.put("194","CAM_DEM_SER_DER");
    mapaBusqueda.put("195","CAM_DEM_RES_DER");
    mapaBusqueda.put("196","CAM_DEM_OBJ_DER");
    mapaBusqueda.put("197","CAM_DEM_FEC_FIN_ACC_DER");
    mapaBusqueda.put("198","CAM_DEM_FEC_ULT_CAN");
    mapaBusqueda.put("199","CAM_DEM_EST_DEM");
    mapaBusqueda.put("200","CAM_DEM_ENT_GES_EST");
    mapaBusqueda.put("201","CAM_DEM_ID_ENT_GES_EST");
    mapaBusqueda.put("202","CAM_DEM_FEC_EST");
    mapaBusqueda.put("203","CAM_DEM_SEC_PRO");
    mapaBusqueda.put("204","CAM_DEM_FEC_INI_BLO");

    mapaBusqueda.put("205","CAM_DEM_IMP_BRUT_MEN");


    mapaBusqueda.put("206","CAM_PFS_TIP_DOC");
    mapaBusqueda.put("207","CAM_PFS_NUM_DOC");
    mapaBusqueda.put("208","CAM_PFS_LET_DOC");
    mapaBusqueda.put("209","CAM_PFS_FEC_DES");
    mapaBusqueda.put("210","CAM_PFS_NOM");
    mapaBusqueda.put("211","CAM_PFS_APE_1");
    mapaBusqueda.put("212","CAM_PFS_APE_2");
    mapaBusqueda.put("213","CAM_PFS_SSO_PRO");
    mapaBusqueda.put("214","CAM_PFS_SSO_NUM");
    mapaBusqueda.put("215","CAM_PFS_SSO_DIG");
    mapaBusqueda.put("216","CAM_PFS_NUM_AFI_OTR_MUT");
    mapaBusqueda.put("217","CAM_PFS_FEC_NAC");
    mapaBusqueda.put("218","CAM_PFS_SEX");
    mapaBusqueda.put("219","CAM_PFS_EST_CIV");
    mapaBusqueda.put("220","CAM_PFS_NAC");
    mapaBusqueda.put("221","CAM_PFS_NIV_ACA");
    mapaBusqueda.put("222","CAM_PFS_FEC_IND_MIN");
    mapaBusqueda.put("223","CAM_PFS_GRA_MIN");
    mapaBusqueda.put("224","CAM_PFS_FEC_FIN_DIS");
    mapaBusqueda.put("225","CAM_PFS_IND_CAR_FAM");
    mapaBusqueda.put("226","CAM_PFS_PAI_RES");
    mapaBusqueda.put("227","CAM_PFS_TIP_VIA_RES");
    mapaBusqueda.put("228","CAM_PFS_NOM_VIA_RES");
    mapaBusqueda.put("229","CAM_PFS_NUM_VIA_RES");
    mapaBusqueda.put("230","CAM_PFS_BIS_DUP_RES");
    mapaBusqueda.put("231","CAM_PFS_ESC_RES");
    mapaBusqueda.put("232","CAM_PFS_PIS_RES");
    mapaBusqueda.put("233","CAM_PFS_LET_NUM_PUE_RES");
    mapaBusqueda.put("234","CAM_PFS_PRO_RES");
    mapaBusqueda.put("235","CAM_PFS_ISL_RES");
    mapaBusqueda.put("236","CAM_PFS_MUN_RES");
    mapaBusqueda.put("237","CAM_PFS_LOC_RES");
    mapaBusqueda.put("238","CAM_PFS_ENT_SNG_RES");
    mapaBusqueda.put("239","CAM_PFS_ENT_SUP_RES");
    mapaBusqueda.put("240","CAM_PFS_CPS_RES");
    mapaBusqueda.put("241","CAM_PFS_DOM_RES_EXT_1");
    mapaBusqueda.put("242","CAM_PFS_DOM_RES_EXT_2");
    mapaBusqueda.put("243","CAM_PFS_CPS_RES_EXT");
    mapaBusqueda.put("244","CAM_PFS_PAI_NOT");
    mapaBusqueda.put("245","CAM_PFS_FEC_CAD_DOM_NOT");
    mapaBusqueda.put("246","CAM_PFS_TIP_VIA_NOT");
    mapaBusqueda.put("247","CAM_PFS_NOM_VIA_NOT");
    mapaBusqueda.put("248","CAM_PFS_NUM_VIA_NOT");
    mapaBusqueda.put("249","CAM_PFS_BIS_DUP_NOT");
    mapaBusqueda.put("250","CAM_PFS_ESC_NOT");
    mapaBusqueda.put("251","CAM_PFS_PIS_NOT");
    mapaBusqueda.put("252","CAM_PFS_LET_NUM_PUE_NOT");
    mapaBusqueda.put("253","CAM_PFS_PRO_NOT");
    mapaBusqueda.put("254","CAM_PFS_ISL_NOT");
    mapaBusqueda.put("255","CAM_PFS_MUN_NOT");
    mapaBusqueda.put("256","CAM_PFS_LOC_NOT");
    mapaBusqueda.put("257","CAM_PFS_ENT_SNG_NOT");
    mapaBusqueda.put("258","CAM_PFS_ENT_SUP_NOT");
    mapaBusqueda.put("259","CAM_PFS_CPS_NOT");
    mapaBusqueda.put("260","CAM_PFS_DOM_NOT_EXT_1");
    mapaBusqueda.put("261","CAM_PFS_DOM_NOT_EXT_2");
    mapaBusqueda.put("262","CAM_PFS_CPS_NOT_EXT");
    mapaBusqueda.put("263","CAM_PFS_TLF_CON_1");
    mapaBusqueda.put("264","CAM_PFS_IND_MEN_TLF_1");
    mapaBusqueda.put("265","CAM_PFS_TLF_CON_2");
    mapaBusqueda.put("266","CAM_PFS_IND_MEN_TLF_2");
    mapaBusqueda.put("267","CAM_PFS_TLF_CON_3");
    mapaBusqueda.put("268","CAM_PFS_IND_MEN_TLF_3");
    mapaBusqueda.put("269","CAM_PFS_COR_ELE");
    mapaBusqueda.put("270","CAM_PFS_IDI_COM");
    mapaBusqueda.put("271","CAM_PFS_COM_BRA");
    mapaBusqueda.put("272","CAM_PFS_TIP_PER_TRA");
    mapaBusqueda.put("273","CAM_PFS_NUM_PER_TRA");
    mapaBusqueda.put("274","CAM_PFS_FEC_CAD_PER_TRA");
    mapaBusqueda.put("275","CAM_PFS_SEC_ACT_PER_TRA");
    mapaBusqueda.put("276","CAM_PFS_ACT_PER_TRA");
    mapaBusqueda.put("277","CAM_PFS_AMB_TER");
    mapaBusqueda.put("278","CAM_PFS_FEC_FIN_PER_RES");
    mapaBusqueda.put("279","CAM_PFS_CON_POL");
    mapaBusqueda.put("280","CAM_PFS_CON_TGS");
    mapaBusqueda.put("281","CAM_PFS_CAF");
    mapaBusqueda.put("282","CAM_PFS_FEC_ACT_DOM_NOT");
    mapaBusqueda.put("283","CAM_PFS_IND_MIN");
    mapaBusqueda.put("284","CAM_DEM_FEC_REQ");
    mapaBusqueda.put("285","CAM_DEM_FEC_CAD_SER");
    mapaBusqueda.put("286","CAM_DEM_FEC_OFR");
    mapaBusqueda.put("287","CAM_DEM_FEC_INI_SER");
    mapaBusqueda.put("288","CAM_DEM_FEC_FIN_SER");
    mapaBusqueda.put("289","CAM_DEM_RES");
    mapaBusqueda.put("290","CAM_DEM_MOT_REC");
    mapaBusqueda.put("291","CAM_DEM_TIP_ACR_SER");
    mapaBusqueda.put("292","CAM_DEM_ESP");
    mapaBusqueda.put("293","CAM_DEM_FAM_PRO_SER");
    mapaBusqueda.put("294","CAM_DEM_ARE_CON_SER");
    mapaBusqueda.put("295","CAM_DEM_NUM_CUR_SER");
    mapaBusqueda.put("296","AM_DEM_NUM_HOR_SER");
    mapaBusqueda.put("297","CAM_DEM_VIA_FIN_SER");
    mapaBusqueda.put("298","CAM_DEM_ENT_GES_SER");
    mapaBusqueda.put("299","CAM_DEM_GES_SOL");
    mapaBusqueda.put("300","CAM_DEM_GES_OFR");
    mapaBusqueda.put("301","CAM_DEM_COD_SER");
    mapaBusqueda.put("302","CAM_DEM_IND_PER");
    mapaBusqueda.put("303","CAM_DEM_FEC_INI_PRS_INI");
    mapaBusqueda.put("304","CAM_DEM_FEC_INI_PRS_FIN");
    mapaBusqueda.put("305","CAM_DEM_IND_FIT_FSE");
    mapaBusqueda.put("306","CAM_DEM_FEC_FIT_FSE_INI");
    mapaBusqueda.put("307","CAM_DEM_FEC_FIT_FSE_FI");
    mapaBusqueda.put("308","CAM_DEM_OCU_EXP_MIN");
    mapaBusqueda.put("309","CAM_DEM_OCU_EXP_MAX");

    mapaBusqueda.put("310","CAM_TEXT_AVALUACIO");
    mapaBusqueda.put("311","CAM_DEM_CON_CON");

    mapaBusqueda.put("312","CAM_PFS_COD_COL_PRO");
    mapaBusqueda.put("313","CAM_PFS_FORM_ACRED_COL_PRO");

    mapaBusqueda.put("314","CAM_DEM_INF_OCU");
    mapaBusqueda.put("315","CAM_PFS_IND_CONF");

    mapaBusqueda.put("316","CAM_DEM_ITI_COD");
    mapaBusqueda.put("317","CAM_DEM_TCP_ID_TUT");
    mapaBusqueda.put("318","CAM_LLENGUATGE");

    mapaBusqueda.put("319","CAM_PFS_IND_DIV");



    return mapaBusqueda;
  }

  /**
   * Reverse of FiltrosAtomicosIdToCam. A HashMap keeps the last value put for a key, so
   * CAM_DEM_RES and CAM_DEM_COM, each listed twice, map to 289 and 188 here, while the forward map
   * also sends 184 and 127 to them.
   */
  public HashMap FiltrosAtomicosCamToId(){
    HashMap mapaBusqueda=new HashMap();
    mapaBusqueda.put("CAM_DEM_COD_OCU","1");
    mapaBusqueda.put("CAM_DEM_FEC_SOL_OCU","2");
    mapaBusqueda.put("CAM_DEM_EXP_OCU","3");
    mapaBusqueda.put("CAM_DEM_NIV_PRO","4");
    mapaBusqueda.put("CAM_DEM_COD_DIS_ESP","5");
    mapaBusqueda.put("CAM_DEM_FEC_INC_DIS_ESP","6");
    mapaBusqueda.put("CAM_DEM_COD_OCU_DIS_ESP","7");
    mapaBusqueda.put("CAM_DEM_NIV_PRO_DIS_ESP","8");
    mapaBusqueda.put("CAM_DEM_COD_SER_DIS_ESP","9");
    mapaBusqueda.put("CAM_DEM_COD_PER_CON","10");
    mapaBusqueda.put("CAM_DEM_TIP_VEH_DIS","11");
    mapaBusqueda.put("CAM_DEM_COD_BOL_EMP","12");
    mapaBusqueda.put("CAM_DEM_PUN_BOL_EMP","13");
    mapaBusqueda.put("CAM_DEM_FEC_INC_BOL_EMP","14");
    mapaBusqueda.put("CAM_DEM_NIV_PRO_CA","15");
    mapaBusqueda.put("CAM_DEM_COD_IDI","16");
    mapaBusqueda.put("CAM_DEM_NIV_GLO","17");
    mapaBusqueda.put("CAM_DEM_NIV_LEE","18");
    mapaBusqueda.put("CAM_DEM_NIV_ESC","19");
    mapaBusqueda.put("CAM_DEM_NIV_HAB","20");
    mapaBusqueda.put("CAM_DEM_TIP_ACR","21");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_IDI","22");
    mapaBusqueda.put("CAM_DEM_IND_INT","23");
    mapaBusqueda.put("CAM_DEM_COD_IDI_INT_2","24");
    mapaBusqueda.put("CAM_DEM_COD_IDI_INT_3","25");
    mapaBusqueda.put("CAM_DEM_IND_TRA","26");
    mapaBusqueda.put("CAM_DEM_COD_IDI_TRA_2","27");
    mapaBusqueda.put("CAM_DEM_COD_IDI_TRA_3","28");
    mapaBusqueda.put("CAM_DEM_IND_DOC","29");
    mapaBusqueda.put("CAM_DEM_IND_IDI_MAT","30");
    mapaBusqueda.put("CAM_DEM_CON_INF","31");
    mapaBusqueda.put("CAM_DEM_NIV_CON_INF","32");
    mapaBusqueda.put("CAM_DEM_TIP_ACR_INF","33");
    mapaBusqueda.put("CAM_DEM_CAR_PRO","34");
    mapaBusqueda.put("CAM_DEM_FEC_CAD_CAR","35");
    mapaBusqueda.put("CAM_DEM_JOR_SOL","36");
    mapaBusqueda.put("CAM_DEM_PER_TIE_TP","37");
    mapaBusqueda.put("CAM_DEM_NUM_HOR_TP","38");
    mapaBusqueda.put("CAM_DEM_REL_CON_DEN_CA","39");
    mapaBusqueda.put("CAM_DEM_SAL_REQ_DEN_CA","40");
    mapaBusqueda.put("CAM_DEM_TES_NOC","41");
    mapaBusqueda.put("CAM_DEM_TES_SDF","42");
    mapaBusqueda.put("CAM_DEM_DIS_VIA","43");
    mapaBusqueda.put("CAM_DEM_FEC_INI_DIS","44");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_DIS","45");
    mapaBusqueda.put("CAM_DEM_TRA_DOM","46");
    mapaBusqueda.put("CAM_DEM_IND_AUT","47");
    mapaBusqueda.put("CAM_DEM_IND_TTB","48");
    mapaBusqueda.put("CAM_DEM_IND_ETT","49");
    mapaBusqueda.put("CAM_DEM_DIS_ESF_FIS","50");
    mapaBusqueda.put("CAM_DEM_DIS_ATE_PUB","51");
    mapaBusqueda.put("CAM_DEM_JOR_FUE_CA","52");
    mapaBusqueda.put("CAM_DEM_REL_CON_FUE_CA","53");
    mapaBusqueda.put("CAM_DEM_SAL_FUE_CA","54");
    mapaBusqueda.put("CAM_DEM_AMB_BUS_EMP","55");
    mapaBusqueda.put("CAM_DEM_PAI_ABR","56");
    mapaBusqueda.put("CAM_DEM_COM_ABR","57");
    mapaBusqueda.put("CAM_DEM_PRO_ABR","58");
    mapaBusqueda.put("CAM_DEM_ISL_ABR","59");
    mapaBusqueda.put("CAM_DEM_ENT_SUP_ABR","60");
    mapaBusqueda.put("CAM_DEM_MUN_ABR","61");
    mapaBusqueda.put("CAM_DEM_LOC_ABR","62");
    mapaBusqueda.put("CAM_DEM_CPS_ABR","63");
    mapaBusqueda.put("CAM_DEM_COD_TIT","64");
    mapaBusqueda.put("CAM_DEM_FEC_TIT","65");
    mapaBusqueda.put("CAM_DEM_IND_FIN_PRO","66");
    mapaBusqueda.put("CAM_DEM_TIP_ACR_TIT","67");
    mapaBusqueda.put("CAM_DEM_FOR_CUR","68");
    mapaBusqueda.put("CAM_DEM_COD_ARE","69");
    mapaBusqueda.put("CAM_DEM_NIV_FOR_INT","70");
    mapaBusqueda.put("CAM_DEM_NIV_FOR_INT_CA","71");
    mapaBusqueda.put("CAM_DEM_CON_ESP","72");
    mapaBusqueda.put("CAM_DEM_TIP_ACR_ESP","73");
    mapaBusqueda.put("CAM_DEM_IND_TIP_FOR","74");
    mapaBusqueda.put("CAM_DEM_ARE_CON","75");
    mapaBusqueda.put("CAM_DEM_FAM_PRO","76");
    mapaBusqueda.put("CAM_DEM_ESP_FOR","77");
    mapaBusqueda.put("CAM_DEM_FEC_INI_FOR","78");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_FOR","79");
    mapaBusqueda.put("CAM_DEM_HOR_FOR","80");
    mapaBusqueda.put("CAM_DEM_PRA_EMP","81");
    mapaBusqueda.put("CAM_DEM_HOR_PRC","82");
    mapaBusqueda.put("CAM_DEM_UNI_COM","83");
    mapaBusqueda.put("CAM_DEM_NIV_FOR_COM","84");
    mapaBusqueda.put("CAM_DEM_ARE_CON_COM","85");
    mapaBusqueda.put("CAM_DEM_FAM_PRO_COM","86");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_FOR_COM","87");
    mapaBusqueda.put("CAM_DEM_NUM_HOR_COM","88");
    mapaBusqueda.put("CAM_DEM_TIT_CUR_COM","89");
    mapaBusqueda.put("CAM_DEM_ACR_COM","90");
    mapaBusqueda.put("CAM_DEM_RAZ_SOC_EMP","91");
    mapaBusqueda.put("CAM_DEM_REG_COT","92");
    mapaBusqueda.put("CAM_DEM_PRO_COT","93");
    mapaBusqueda.put("CAM_DEM_NUM_SEC_COT","94");
    mapaBusqueda.put("CAM_DEM_TIP_EMP","95");
    mapaBusqueda.put("CAM_DEM_NUM_TRA","96");
    mapaBusqueda.put("CAM_DEM_COD_OCU_DES","97");
    mapaBusqueda.put("CAM_DEM_NIV_PRO_OCU","98");
    mapaBusqueda.put("CAM_DEM_FEC_INI_OCU","99");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_OCU","100");
    mapaBusqueda.put("CAM_DEM_TIE_PER_OCU","101");
    mapaBusqueda.put("CAM_DEM_CNA_EXP","102");
    mapaBusqueda.put("CAM_DEM_SEC_ACT","103");
    mapaBusqueda.put("CAM_DEM_IND_ATE_PUB","104");
    mapaBusqueda.put("CAM_DEM_IND_ESF_FIS","105");
    mapaBusqueda.put("CAM_DEM_MOT_BAJ","106");
    mapaBusqueda.put("CAM_DEM_REF","107");
    mapaBusqueda.put("CAM_DEM_PRC","108");
    mapaBusqueda.put("CAM_DEM_HOR_EMP","109");
    mapaBusqueda.put("CAM_DEM_ALT","110");
    mapaBusqueda.put("CAM_DEM_DIF_MOV","111");
    mapaBusqueda.put("CAM_DEM_INT_DIS","112");
    mapaBusqueda.put("CAM_DEM_COD_DIS","113");
    mapaBusqueda.put("CAM_DEM_RIE","114");
    mapaBusqueda.put("CAM_DEM_NIV_RIE","115");
    mapaBusqueda.put("CAM_DEM_DES_MAN","116");
    mapaBusqueda.put("CAM_DEM_MOV","117");
    mapaBusqueda.put("CAM_DEM_POS","118");
    mapaBusqueda.put("CAM_DEM_FUE","119");
    mapaBusqueda.put("CAM_DEM_AUT_PER","120");
    mapaBusqueda.put("CAM_DEM_MAN_DIN","121");
    mapaBusqueda.put("CAM_DEM_ORI_DES","122");
    mapaBusqueda.put("CAM_DEM_REL","123");
    mapaBusqueda.put("CAM_DEM_RSP","124");
    mapaBusqueda.put("CAM_DEM_VIS","125");
    mapaBusqueda.put("CAM_DEM_AUD","126");
    mapaBusqueda.put("CAM_DEM_COM","127");
    mapaBusqueda.put("CAM_DEM_COD_SIT_LAB_ACT","128");
    mapaBusqueda.put("CAM_DEM_FEC_INI_SIT_LAB","129");
    mapaBusqueda.put("CAM_DEM_COD_COL_ESP","130");
    mapaBusqueda.put("CAM_DEM_FEC_COL_ESP","131");
    mapaBusqueda.put("CAM_DEM_OCU_PER_INA","132");
    mapaBusqueda.put("CAM_DEM_TIP_ERE","133");
    mapaBusqueda.put("CAM_DEM_FEC_INI_ERE","134");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_ERE","135");
    mapaBusqueda.put("CAM_DEM_CAU_ALT_PRS","136");
    mapaBusqueda.put("CAM_DEM_CAU_BAJ_PRS","137");
    mapaBusqueda.put("CAM_DEM_FEC_INI_PRS","138");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_PRS","139");
    mapaBusqueda.put("CAM_DEM_BAS_REG","140");
    mapaBusqueda.put("CAM_DEM_ACT_ECO_TRA","141");
    mapaBusqueda.put("CAM_DEM_ACT_ECO_ANT","142");
    mapaBusqueda.put("CAM_DEM_NIF_EMP_ACT","143");
    mapaBusqueda.put("CAM_DEM_TIE_TRA","144");
    mapaBusqueda.put("CAM_DEM_ENT_GES_MEC","145");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_MEC","146");
    mapaBusqueda.put("CAM_DEM_UAG_INS","147");
    mapaBusqueda.put("CAM_DEM_ENT_GES_IA","148");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_IA","149");
    mapaBusqueda.put("CAM_DEM_ENT_GES_GES","150");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_GES","151");
    mapaBusqueda.put("CAM_DEM_FEC_INS","152");
    mapaBusqueda.put("CAM_DEM_IND_INS_MED_TEL","153");
    mapaBusqueda.put("CAM_DEM_IDE_ENT","154");
    mapaBusqueda.put("CAM_DEM_FEC_MOD_CUR","155");
    mapaBusqueda.put("CAM_DEM_ENT_GES_MOD","156");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_MOD","157");
    mapaBusqueda.put("CAM_DEM_COD_SIT_ACT","158");
    mapaBusqueda.put("CAM_DEM_CAU_SIT_ACT","159");
    mapaBusqueda.put("CAM_DEM_FEC_INI_SAD","160");
    mapaBusqueda.put("CAM_DEM_FEC_INI_CAU_SAD","161");
    mapaBusqueda.put("CAM_DEM_FEC_REA_CAU_SAD","162");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_SUS","163");
    mapaBusqueda.put("CAM_DEM_UAG_CAP_SIT","164");
    mapaBusqueda.put("CAM_DEM_ENT_GES_CAP_SIT","165");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_CAP_S","166");
    mapaBusqueda.put("CAM_DEM_FEC_TRA","167");
    mapaBusqueda.put("CAM_DEM_FEC_TRA_DEN_CA","168");
    mapaBusqueda.put("CAM_DEM_UAG_REN","169");
    mapaBusqueda.put("CAM_DEM_ENT_GES_REN","170");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_REN","171");
    mapaBusqueda.put("CAM_DEM_FEC_PRE_REN","172");
    mapaBusqueda.put("CAM_DEM_FEC_REA_REN","173");
    mapaBusqueda.put("CAM_DEM_HOR_DAR","174");
    mapaBusqueda.put("CAM_DEM_ACC_REN","175");
    mapaBusqueda.put("CAM_DEM_MED_REN","176");
    mapaBusqueda.put("CAM_DEM_FEC_PRO_REN_SIC","177");
    mapaBusqueda.put("CAM_DEM_COD_EBC","178");
    mapaBusqueda.put("CAM_DEM_IDE_ACC","179");
    mapaBusqueda.put("CAM_DEM_TIP_ACC","180");
    mapaBusqueda.put("CAM_DEM_FEC_INI_ACC","181");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_PREV_ACC","182");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_REA_ACC","183");
    mapaBusqueda.put("CAM_DEM_RES","184");
    mapaBusqueda.put("CAM_DEM_PER","185");
    mapaBusqueda.put("CAM_DEM_OBJ","186");
    mapaBusqueda.put("CAM_DEM_FOR_COM","187");
    mapaBusqueda.put("CAM_DEM_COM","188");
    mapaBusqueda.put("CAM_DEM_IDE_ACC_DER","189");
    mapaBusqueda.put("CAM_DEM_TIP_ACC_DER","190");
    mapaBusqueda.put("CAM_DEM_FEC_ACC_DER","191");
    mapaBusqueda.put("CAM_DEM_FEC_INI_ACC_DER","192");
    mapaBusqueda.put("CAM_DEM_FEC_ULT_NOT","193");
    mapaBusqueda.put("CAM_DEM_SER_DER","194");
    mapaBusqueda.put("CAM_DEM_RES_DER","195");
    mapaBusqueda.put("CAM_DEM_OBJ_DER","196");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_ACC_DER","197");
    mapaBusqueda.put("CAM_DEM_FEC_ULT_CAN","198");
    mapaBusqueda.put("CAM_DEM_EST_DEM","199");
    mapaBusqueda.put("CAM_DEM_ENT_GES_EST","200");
    mapaBusqueda.put("CAM_DEM_ID_ENT_GES_EST","201");
    mapaBusqueda.put("CAM_DEM_FEC_EST","202");
    mapaBusqueda.put("CAM_DEM_SEC_PRO","203");
    mapaBusqueda.put("CAM_DEM_FEC_INI_BLO","204");
    mapaBusqueda.put("CAM_DEM_IMP_BRUT_MEN","205");
    mapaBusqueda.put("CAM_PFS_TIP_DOC","206");
    mapaBusqueda.put("CAM_PFS_NUM_DOC","207");
    mapaBusqueda.put("CAM_PFS_LET_DOC","208");
    mapaBusqueda.put("CAM_PFS_FEC_DES","209");
    mapaBusqueda.put("CAM_PFS_NOM","210");
    mapaBusqueda.put("CAM_PFS_APE_1","211");
    mapaBusqueda.put("CAM_PFS_APE_2","212");
    mapaBusqueda.put("CAM_PFS_SSO_PRO","213");
    mapaBusqueda.put("CAM_PFS_SSO_NUM","214");
    mapaBusqueda.put("CAM_PFS_SSO_DIG","215");
    mapaBusqueda.put("CAM_PFS_NUM_AFI_OTR_MUT","216");
    mapaBusqueda.put("CAM_PFS_FEC_NAC","217");
    mapaBusqueda.put("CAM_PFS_SEX","218");
    mapaBusqueda.put("CAM_PFS_EST_CIV","219");
    mapaBusqueda.put("CAM_PFS_NAC","220");
    mapaBusqueda.put("CAM_PFS_NIV_ACA","221");
    mapaBusqueda.put("CAM_PFS_FEC_IND_MIN","222");
    mapaBusqueda.put("CAM_PFS_GRA_MIN","223");
    mapaBusqueda.put("CAM_PFS_FEC_FIN_DIS","224");
    mapaBusqueda.put("CAM_PFS_IND_CAR_FAM","225");
    mapaBusqueda.put("CAM_PFS_PAI_RES","226");
    mapaBusqueda.put("CAM_PFS_TIP_VIA_RES","227");
    mapaBusqueda.put("CAM_PFS_NOM_VIA_RES","228");
    mapaBusqueda.put("CAM_PFS_NUM_VIA_RES","229");
    mapaBusqueda.put("CAM_PFS_BIS_DUP_RES","230");
    mapaBusqueda.put("CAM_PFS_ESC_RES","231");
    mapaBusqueda.put("CAM_PFS_PIS_RES","232");
    mapaBusqueda.put("CAM_PFS_LET_NUM_PUE_RES","233");
    mapaBusqueda.put("CAM_PFS_PRO_RES","234");
    mapaBusqueda.put("CAM_PFS_ISL_RES","235");
    mapaBusqueda.put("CAM_PFS_MUN_RES","236");
    mapaBusqueda.put("CAM_PFS_LOC_RES","237");
    mapaBusqueda.put("CAM_PFS_ENT_SNG_RES","238");
    mapaBusqueda.put("CAM_PFS_ENT_SUP_RES","239");
    mapaBusqueda.put("CAM_PFS_CPS_RES","240");
    mapaBusqueda.put("CAM_PFS_DOM_RES_EXT_1","241");
    mapaBusqueda.put("CAM_PFS_DOM_RES_EXT_2","242");
    mapaBusqueda.put("CAM_PFS_CPS_RES_EXT","243");
    mapaBusqueda.put("CAM_PFS_PAI_NOT","244");
    mapaBusqueda.put("CAM_PFS_FEC_CAD_DOM_NOT","245");
    mapaBusqueda.put("CAM_PFS_TIP_VIA_NOT","246");
    mapaBusqueda.put("CAM_PFS_NOM_VIA_NOT","247");
    mapaBusqueda.put("CAM_PFS_NUM_VIA_NOT","248");
    mapaBusqueda.put("CAM_PFS_BIS_DUP_NOT","249");
    mapaBusqueda.put("CAM_PFS_ESC_NOT","250");
    mapaBusqueda.put("CAM_PFS_PIS_NOT","251");
    mapaBusqueda.put("CAM_PFS_LET_NUM_PUE_NOT","252");
    mapaBusqueda.put("CAM_PFS_PRO_NOT","253");
    mapaBusqueda.put("CAM_PFS_ISL_NOT","254");
    mapaBusqueda.put("CAM_PFS_MUN_NOT","255");
    mapaBusqueda.put("CAM_PFS_LOC_NOT","256");
    mapaBusqueda.put("CAM_PFS_ENT_SNG_NOT","257");
    mapaBusqueda.put("CAM_PFS_ENT_SUP_NOT","258");
    mapaBusqueda.put("CAM_PFS_CPS_NOT","259");
    mapaBusqueda.put("CAM_PFS_DOM_NOT_EXT_1","260");
    mapaBusqueda.put("CAM_PFS_DOM_NOT_EXT_2","261");
    mapaBusqueda.put("CAM_PFS_CPS_NOT_EXT","262");
    mapaBusqueda.put("CAM_PFS_TLF_CON_1","263");
    mapaBusqueda.put("CAM_PFS_IND_MEN_TLF_1","264");
    mapaBusqueda.put("CAM_PFS_TLF_CON_2","265");
    mapaBusqueda.put("CAM_PFS_IND_MEN_TLF_2","266");
    mapaBusqueda.put("CAM_PFS_TLF_CON_3","267");
    mapaBusqueda.put("CAM_PFS_IND_MEN_TLF_3","268");
    mapaBusqueda.put("CAM_PFS_COR_ELE","269");
    mapaBusqueda.put("CAM_PFS_IDI_COM","270");
    mapaBusqueda.put("CAM_PFS_COM_BRA","271");
    mapaBusqueda.put("CAM_PFS_TIP_PER_TRA","272");
    mapaBusqueda.put("CAM_PFS_NUM_PER_TRA","273");
    mapaBusqueda.put("CAM_PFS_FEC_CAD_PER_TRA","274");
    mapaBusqueda.put("CAM_PFS_SEC_ACT_PER_TRA","275");
    mapaBusqueda.put("CAM_PFS_ACT_PER_TRA","276");
    mapaBusqueda.put("CAM_PFS_AMB_TER","277");
    mapaBusqueda.put("CAM_PFS_FEC_FIN_PER_RES","278");
    mapaBusqueda.put("CAM_PFS_CON_POL","279");
    mapaBusqueda.put("CAM_PFS_CON_TGS","280");
    mapaBusqueda.put("CAM_PFS_CAF","281");
    mapaBusqueda.put("CAM_PFS_FEC_ACT_DOM_NOT","282");
    mapaBusqueda.put("CAM_PFS_IND_MIN","283");
    mapaBusqueda.put("CAM_DEM_FEC_REQ","284");
    mapaBusqueda.put("CAM_DEM_FEC_CAD_SER","285");
    mapaBusqueda.put("CAM_DEM_FEC_OFR","286");
    mapaBusqueda.put("CAM_DEM_FEC_INI_SER","287");
    mapaBusqueda.put("CAM_DEM_FEC_FIN_SER","288");
    mapaBusqueda.put("CAM_DEM_RES","289");
    mapaBusqueda.put("CAM_DEM_MOT_REC","290");
    mapaBusqueda.put("CAM_DEM_TIP_ACR_SER","291");
    mapaBusqueda.put("CAM_DEM_ESP","292");
    mapaBusqueda.put("CAM_DEM_FAM_PRO_SER","293");
    mapaBusqueda.put("CAM_DEM_ARE_CON_SER","294");
    mapaBusqueda.put("CAM_DEM_NUM_CUR_SER","295");
    mapaBusqueda.put("AM_DEM_NUM_HOR_SER","296");
    mapaBusqueda.put("CAM_DEM_VIA_FIN_SER","297");
    mapaBusqueda.put("CAM_DEM_ENT_GES_SER","298");
    mapaBusqueda.put("CAM_DEM_GES_SOL","299");
    mapaBusqueda.put("CAM_DEM_GES_OFR","300");
    mapaBusqueda.put("CAM_DEM_COD_SER","301");
    mapaBusqueda.put("CAM_DEM_IND_PER","302");
    mapaBusqueda.put("CAM_DEM_FEC_INI_PRS_INI","303");
    mapaBusqueda.put("CAM_DEM_FEC_INI_PRS_FIN","304");
    mapaBusqueda.put("CAM_DEM_IND_FIT_FSE","305");
    mapaBusqueda.put("CAM_DEM_FEC_FIT_FSE_INI","306");
    mapaBusqueda.put("CAM_DEM_FEC_FIT_FSE_FI","307");
    mapaBusqueda.put("CAM_DEM_OCU_EXP_MIN","308");
    mapaBusqueda.put("CAM_DEM_OCU_EXP_MAX","309");
    mapaBusqueda.put("CAM_TEXT_AVALUACIO","310");
    mapaBusqueda.put("CAM_DEM_CON_CON","311");

    mapaBusqueda.put("CAM_PFS_COD_COL_PRO","312");
    mapaBusqueda.put("CAM_PFS_FORM_ACRED_COL_PRO","313");

    mapaBusqueda.put("CAM_DEM_INF_OCU","314");
    mapaBusqueda.put("CAM_PFS_IND_CONF","315");

    mapaBusqueda.put("CAM_DEM_ITI_COD","316");
    mapaBusqueda.put("CAM_DEM_TCP_ID_TUT","317");
    mapaBusqueda.put("CAM_LLENGUATGE","318");

    mapaBusqueda.put("CAM_PFS_IND_DIV","319");

    return mapaBusqueda;
  }





  /**
   * Returns every attribute of the element whose ID equals indexElement, as name to value. Null
   * when getElementoDocumento does not find exactly one match.
   */
  public HashMap getAtributosDocumento(Document documento,int indexElement){

    Element ele=getElementoDocumento(documento,indexElement);
    if(ele!=null){
      NamedNodeMap att = ele.getAttributes();
      HashMap mapa=new HashMap();
      int longitud=att.getLength();
      for (int i = 0; i < longitud; i++) {
        Attr atrib = (Attr) att.item(i);
        mapa.put(atrib.getNodeName(),atrib.getNodeValue());
      }
      return mapa;
    }
    return null;
  }

  /**
   * Rebuilds the detail tree from an XML document in which every element with an ID attribute is
   * one line. The first such element, in document order, becomes node "0" under objDetalle, with
   * its NOMBRE as text. Each later element is appended as the last child of the node named by its
   * PADRE attribute, using its ID as name and DETALLE as text.
   */
  public void cargarBusquedaParametrizada(Document doc, Object objDetalle){
    // Selects every element carrying an ID attribute, in document order.
    String xpath = "//*[@ID]";
    NodeList nodelist =null;

    // XPathAPI se busca por reflexión: primero Xalan y, si no está, la copia interna del JDK
    Class XPathAPI=null;
    try {
      XPathAPI=Class.forName("org.apache.xpath.XPathAPI");
    } catch (ClassNotFoundException e) {
      try {
        XPathAPI=Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
      } catch (ClassNotFoundException e1) {
        if(net.util.Debug.isMensajeEnabled())
          net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+e1.getMessage());
      }
    }

    try{
      // selectNodeList is called statically with the document as context node and the XPath
      // string; the class found above must offer that signature.
      Method m = XPathAPI.getMethod("selectNodeList",new Class[]{org.w3c.dom.Node.class,java.lang.String.class});
      nodelist = (NodeList) m.invoke(null, new Object[]{doc, xpath});
    }catch(SecurityException e){
      Debug.mensaje("Error1");
    }catch (NoSuchMethodException e) {
      Debug.mensaje("Error2");
    }catch (IllegalArgumentException e) {
      e.printStackTrace();
      Debug.mensaje("Error3");
    }catch (IllegalAccessException e) {
      e.printStackTrace();
      Debug.mensaje("Error4");
    }catch (InvocationTargetException e) {
      e.printStackTrace();
      Debug.mensaje("Error5");
    }
    // The detail tree is cleared only when the query produced a list, so a failed lookup leaves
    // the current lines in place.
    if (nodelist != null){
      int index =nodelist.getLength();
      sithinlet.removeAll(sithinlet.find("tree_busq_detalle"));
      Node raiz= nodelist.item(0);
      String nombreBusqueda=getAttributo(raiz,"NOMBRE");
      addNodo("0",nombreBusqueda,objDetalle,0);
      for(int i=1;i<index;i++){
        Node nodoActual= nodelist.item(i);
        String idPadreNodoActual=getAttributo(nodoActual, "PADRE");
        String idNodoActual=getAttributo(nodoActual, "ID");
        Object treeDetalle=sithinlet.find("tree_busq_detalle");
        // Parents are found by name in tree_busq_detalle, so each element's parent must come
        // earlier in document order. Example: ID 1 with PADRE 0 and ID 2 with PADRE 1 nest as 0 >
        // 1 > 2.
        Object nodo = sithinlet.getObjectByName(treeDetalle,idPadreNodoActual);
        // The child count taken before insertion is used as the position, which puts the new node
        // after its existing siblings.
        int posHijo=sithinlet.getCount(nodo);
        String campo=getAttributo(nodoActual,"DETALLE");
        addNodo(idNodoActual,campo,nodo,posHijo);
      }
    }else{
      Debug.mensaje("NodeList vacia");
    }
  }
  public Element getElementoDocumento(Document doc, int index){

    String sIndex = String.valueOf(index);

    Debug.mensaje("Valor Index1: "+index);

    String xpath = "//*[@ID='" + sIndex + "']";

    NodeList nodelist=null;

    String s = System.getProperty("java.version").trim();
    Debug.mensaje("Versión del Java plug-in: "+s);

    Class XPathAPI=null;
    try {
      XPathAPI=Class.forName("org.apache.xpath.XPathAPI");
    } catch (ClassNotFoundException e) {
      try {
        XPathAPI=Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
      } catch (ClassNotFoundException e1) {
        if(net.util.Debug.isMensajeEnabled())
          net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+e1.getMessage());
      }
    }

    try{
      Method m = XPathAPI.getMethod("selectNodeList",new Class[]{org.w3c.dom.Node.class,java.lang.String.class});
      nodelist = (NodeList) m.invoke(null, new Object[]{doc, xpath});
    }catch(SecurityException e){
      Debug.mensaje("Error1"+index);
    }catch (NoSuchMethodException e) {
      Debug.mensaje("Error2"+index);
    }catch (IllegalArgumentException e) {
      e.printStackTrace();
      Debug.mensaje("Error3"+index);
    }catch (IllegalAccessException e) {
      e.printStackTrace();
      Debug.mensaje("Error4"+index);
    }catch (InvocationTargetException e) {
      e.printStackTrace();
      Debug.mensaje("Error5"+index);
    }

    Debug.mensaje("Valor Index2: "+index);
    Debug.mensaje("Valor nodelist: "+nodelist.getLength());


    int longitud=nodelist.getLength();
    // Exactly one match is required, so a duplicated ID yields null just as a missing one does.
    if(longitud==1){
      Element ele=(Element)nodelist.item(0);

      Debug.mensaje("Valor Index3: "+index);
      Debug.mensaje("Contenido ele: "+ele);
      Debug.mensaje("Contenido ele: "+doc.toString());

      return ele;
    }

    return null;
  }




  /**
   * Returns the largest numeric ID attribute in the document. Counting starts from 0, so a
   * document without IDs, or with only negative ones, gives 0. Example: IDs 0, 3 and 7 give 7. A
   * non-numeric ID makes the Integer constructor throw NumberFormatException.
   */
  public int getMaxId(Document doc){
    Debug.mensaje("Recogemos todo el list dentro try");
    String xpath = "//*[@ID]";
    NodeList nodelist =null;

    Class XPathAPI=null;
    try {
      XPathAPI=Class.forName("org.apache.xpath.XPathAPI");
    } catch (ClassNotFoundException e) {
      try {
        XPathAPI=Class.forName("com.sun.org.apache.xpath.internal.XPathAPI");
      } catch (ClassNotFoundException e1) {
        if(net.util.Debug.isMensajeEnabled())
          net.util.Debug.mensaje(UtilBusqParam.class.getName()+"| "+e1.getMessage());
      }
    }

    try{
      Method m = XPathAPI.getMethod("selectNodeList",new Class[]{org.w3c.dom.Node.class,java.lang.String.class});
      nodelist = (NodeList) m.invoke(null, new Object[]{doc, xpath});
    }catch(SecurityException e){
      Debug.mensaje("Error1");
    }catch (NoSuchMethodException e) {
      Debug.mensaje("Error2");
    }catch (IllegalArgumentException e) {
      e.printStackTrace();
      Debug.mensaje("Error3");
    }catch (IllegalAccessException e) {
      e.printStackTrace();
      Debug.mensaje("Error4");
    }catch (InvocationTargetException e) {
      e.printStackTrace();
      Debug.mensaje("Error5");
    }



    int valorIni=0;
    for(int i=0; i<nodelist.getLength() ;i++){
      Node nodo = nodelist.item(i);
      String campo=getAttributo(nodo, "ID");
      Debug.mensaje("Valor identificador: " +campo);

      // The ID text is parsed as a decimal int, so "007" counts as 7.
      int intCampo=new Integer(campo).intValue();

      if(intCampo>valorIni){
        valorIni=intCampo;
      }
    }
    Debug.mensaje("Devolvemos ValorInio:  " +valorIni);
    return valorIni;
  }

  /**
   * Looks up an attribute by name, ignoring case and surrounding spaces, and returns the first
   * match's value or null. For example, "padre" finds PADRE.
   */
  public String getAttributo(Node nodo, String atributo){

    NamedNodeMap mapa=nodo.getAttributes();

    for (int i=0;i< mapa.getLength() ;i++ ) {
      Attr atrib=(Attr)mapa.item(i);
      String nombre=atrib.getNodeName();

      atributo=atributo.trim();
      Debug.mensaje("Contenido Atributo"+atributo+"Contenido nombre: "+nombre);
      if( atributo.equalsIgnoreCase(nombre.trim() ) ){
        return atrib.getNodeValue();
      }
    }
    return null;
  }

  // En la variante de tutor los procesos llevan el sufijo _TUT
  public String getProcesRP(String procesOrig){
    // Nine process names have a tutor form. Any other name, and every name on a non-tutor
    // instance, is returned unchanged, and null returns null. Example: EJEC_BUSC_PARAM becomes
    // EJEC_BUSC_PARAM_TUT only when sithinlet is a ClBuscParamTutor.
    try {
      if(procesOrig==null)
        return procesOrig;

      boolean isRPTutor=false;
      if(sithinlet instanceof ClBuscParamTutor){
        isRPTutor=true;
      }
      Debug.mensaje(this,"isRPTutor en getProcesRP:"+isRPTutor);

      // contentEquals compares the whole character sequence, so names must match exactly,
      // including case.
      if(procesOrig.contentEquals("VER_BUSC_PARAM")){
        if(isRPTutor)
          return "VER_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("MODI_BUSC_PARAM")){
        if(isRPTutor)
          return "MODI_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("ALTA_BUSC_PARAM")){
        if(isRPTutor)
          return "ALTA_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("DUP_BUSC_PARAM")){
        if(isRPTutor)
          return "DUP_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("EJEC_BUSC_PARAM")){
        if(isRPTutor)
          return "EJEC_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("CONS_BUSC_PARAM")){
        if(isRPTutor)
          return "CONS_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("BORR_BUSC_PARAM")){
        if(isRPTutor)
          return "BORR_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("CERR_BUSC_PARAM")){
        if(isRPTutor)
          return "CERR_BUSC_PARAM_TUT";
        return procesOrig;
      }else if(procesOrig.contentEquals("VINC_BUSC_PARAM")){
        if(!isRPTutor)
          return procesOrig;
        return "VINC_BUSC_PARAM_TUT";
      }else{
        return procesOrig;
      }
    } catch (Exception e) {
      Debug.error(this,e);
      return procesOrig;
    }
  }

  /**
   * Names the panel whose labels anyadirDirectoriosFiltro uses for directory names:
   * "buscparamtutor" for tutor instances and "buscparam" otherwise, including when an exception is
   * caught.
   */
  public String getNomPanelRP(){
    try {
      if(!(sithinlet instanceof ClBuscParamTutor))
        return "buscparam";
      else
        return "buscparamtutor";
    } catch (Exception e) {
      Debug.error(this,e);
      return "buscparam";
    }
  }
}
