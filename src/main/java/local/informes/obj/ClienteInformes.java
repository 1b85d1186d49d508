package local.informes.obj;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.util.List;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.sithinlet.util.UtilApplet;

/**
 * Pide un informe al servlet Informes del servidor y abre el PDF que devuelve.
 */
public class ClienteInformes {

	private final URL codeBase;

	public ClienteInformes(URL codeBase) {
		this.codeBase = codeBase;
	}

	/**
	 * Envia plantilla, parametros y datos; guarda el PDF de la respuesta en la carpeta temporal
	 * como plantilla.pdf y lo abre si la plataforma lo permite. Devuelve la respuesta, con sus
	 * errores si los hay.
	 */
	public InfoProceso generaInforme(List parametros, List datos, String plantilla) throws Exception {
		InfoProceso peticion = new InfoProceso("INF", "INFORME", null, plantilla, null);
		peticion.addDatos(parametros);
		peticion.addDatos(datos);
		InfoProceso respuesta = (InfoProceso) SiThinlet.enviar(new URL(codeBase, "Informes"), peticion);
		if (!respuesta.getMapaMsgAdvertencias().hayErrores()) {
			String nombre = plantilla.substring(plantilla.lastIndexOf('/') + 1) + ".pdf";
			String carpeta = System.getProperty("java.io.tmpdir");
			UtilApplet.guardarFichero((byte[]) respuesta.getDatos(0), carpeta, nombre);
			Debug.mensaje(this, "Informe guardado en " + new File(carpeta, nombre));
			try {
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					Desktop.getDesktop().open(new File(carpeta, nombre));
				}
			} catch (java.io.IOException e) {
				// sin visor de PDF el informe queda guardado en la carpeta temporal
				Debug.error(this, e, "No se puede abrir " + nombre);
			}
		}
		return respuesta;
	}
}
