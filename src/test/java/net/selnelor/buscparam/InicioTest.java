/*
 * Opens ClBuscParam and ClBuscParamTutor through abrir against the server PantallaPrueba starts
 * for each test, and checks what a start leaves behind. A good start sets inicioCorrecto to 0,
 * opens the first tab, fills the filter tree by folder and puts a creation date 90 days back in
 * the form. A failed start shows a message and builds no tabs; the last test reads the session's
 * InterfaceTV lookups.
 */
package net.selnelor.buscparam;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.interfaces.InterfaceTV;
import net.selnelor.sithinlet.SiThinlet;

/** Arranque de las dos pantallas contra el servidor sustituto, y las tablas de la sesion. */
public class InicioTest extends PantallaPrueba {

	/**
	 * Names of the direct children of item, in tree order, so a whole tree level can be compared
	 * with one list.
	 */
	private static List hijos(SiThinlet p, Object item) {
		List nombres = new ArrayList();
		for (int i = 0; i < p.getCount(item); i++) nombres.add(p.getString(p.getItem(item, i), "name"));
		return nombres;
	}

	@Test
	public void clBuscParamArrancaConElCatalogoYLaFechaDeCreacion() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		assertEquals(0, p.inicioCorrecto);
		assertEquals(0, p.getInteger(p.find("tbp_busq_param"), "selected"));
		Object arbol = p.find("tree_filtros");
		assertEquals(List.of("filtros/laborales", "filtros/personales", "filtros/servicios"), hijos(p, arbol));
		Object personales = p.getObjectByName(arbol, "filtros/personales");
		assertEquals("Datos personales", texto(p, personales));
		p.setBoolean(personales, "expanded", true);
		assertEquals(List.of("edad", "sexo"), hijos(p, personales));
		// Each leaf carries a Map with its server route and the labels of its input fields.
		Map edad = (Map) p.getObject(p.getItem(personales, 0));
		assertEquals("filtros/personales/edad", edad.get("RUT_FILTRO_SRV"));
		assertEquals("Edad mínima", edad.get("CAM_DEM_EDA_MIN"));
		// Same dd/MM/yyyy form the input shows; the 90 days match the DMD_CAD_BUS_PAR value read
		// in tablasDeValoresDeLaSesion.
		String hace90 = LocalDate.now().minusDays(90).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals(hace90, p.valorInput("CAM_DBP_FEC_CRE"));
	}

	@Test
	public void clBuscParamTutorTieneTambienLosFiltrosDeTutor() throws Exception {
		ClBuscParamTutor p = abrir(ClBuscParamTutor.class, "gestor");
		assertEquals(0, p.inicioCorrecto);
		Object arbol = p.find("tree_filtros");
		assertEquals(List.of("filtros_tutor/tutores", "filtros/laborales", "filtros/personales", "filtros/servicios"),
				hijos(p, arbol));
		assertEquals(List.of("dataemi", "tutorcolpro"), hijos(p, p.getObjectByName(arbol, "filtros_tutor/tutores")));
	}

	@Test
	public void sinServidorOUsuarioDesconocidoNoArranca() throws Exception {
		ClBuscParam desconocido = abrir(ClBuscParam.class, "nadie");
		assertNotEquals(0, desconocido.inicioCorrecto);
		// The text is passed as the assertion message so a failure shows what was actually
		// displayed.
		assertTrue(mensaje(desconocido), mensaje(desconocido).contains("nadie"));
		assertTrue(mensaje(desconocido), mensaje(desconocido).contains("ERSEG0001"));
		assertNull(desconocido.find("tbp_busq_param"));

		servidor.parar();
		ClBuscParamTutor sinServidor = abrir(ClBuscParamTutor.class, "gestor");
		assertNotEquals(0, sinServidor.inicioCorrecto);
		assertTrue(mensaje(sinServidor), mensaje(sinServidor).startsWith("No se puede conectar con el servidor " + url()));
		assertNull(sinServidor.find("tbp_busq_param"));
		// A fresh server on a free port is started so pararServidor in @After still has one to
		// stop.
		servidor = new servidor.ServidorStub(0);
	}

	@Test
	public void tablasDeValoresDeLaSesion() throws Exception {
		InterfaceTV tv = abrir(ClBuscParam.class, "gestor").getTablasValores();
		assertEquals(Map.of("F02", "Informática y comunicaciones", "F03", "Hostelería y turismo"),
				tv.getElementos("TBGFPINT-TFKARECO", "A02", null));
		assertEquals("A02", tv.getCodPadreElemento("ESPEFORM-TFKARECO", "E002", null));
		// The view form, with value, description and filter columns, must give the same map as the
		// table form above.
		assertEquals(Map.of("F02", "Informática y comunicaciones", "F03", "Hostelería y turismo"),
				tv.getElementos("VW_FPRI_DEMA_ARCO_DEMA_INT", "VAL_VAL", "VAL_DES", "VAL_KEY=A02", null));
		assertEquals("Mujer", tv.getElemento("SEXO", "M", "?"));
		// An unknown code gives back the default passed as third argument.
		assertEquals("?", tv.getElemento("SEXO", "X", "?"));
		assertEquals("90", tv.getValor("DMD_CAD_BUS_PAR"));
	}
}
