package net.selnelor.buscparam;

import static org.junit.Assert.*;

import org.junit.Test;

public class InicioTest extends PantallaPrueba {

	@Test
	public void arrancaClBuscParam() throws Exception {
		ClBuscParam p = abrir(ClBuscParam.class, "gestor");
		assertEquals(0, p.inicioCorrecto);
		Object arbol = p.find("tree_filtros");
		for (Object o : p.getAllItems(arbol)) System.out.println(p.getString(o, "name") + " " + p.getString(o, "text"));
		System.out.println(p.valorInput("CAM_DBP_FEC_CRE"));
	}
}
