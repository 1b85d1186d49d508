/*
 * SUSTITUTO del servidor de la aplicacion (no es el servidor real): rellena con JasperReports
 * las plantillas de stubs/datos/informes con los datos que manda el cliente.
 */
package servidor;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.informes.obj.AlmacenInforme;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * SUSTITUTO del servidor: informes. Los datos son una lista con un Map: sus valores simples son
 * los parametros y AGR_BUSC_PARA_RESU las filas del detalle.
 */
public class Informes {

	private final File datos;
	private final Map compilados = new HashMap();

	public Informes(File datos) {
		this.datos = datos;
	}

	JasperPrint rellenar(String plantilla, List lista) throws Exception {
		JasperReport informe = (JasperReport) compilados.get(plantilla);
		if (informe == null) {
			informe = JasperCompileManager.compileReport(new File(datos, "informes/" + plantilla + ".jrxml").getPath());
			compilados.put(plantilla, informe);
		}
		Map info = new HashMap((Map) lista.get(0));
		Collection filas = (Collection) info.remove("AGR_BUSC_PARA_RESU");
		return JasperFillManager.fillReport(informe, info, new JRMapCollectionDataSource(filas));
	}

	/** Servlet Informes: el informe relleno en PDF. */
	byte[] pdf(String plantilla, List lista) throws Exception {
		return JasperExportManager.exportReportToPdf(rellenar(plantilla, lista));
	}

	/** EXPORTA_RECERCA: el informe relleno, para que el cliente lo exporte. */
	AlmacenInforme almacen(String plantilla, List lista) throws Exception {
		return new AlmacenInforme(rellenar(plantilla, lista));
	}
}
