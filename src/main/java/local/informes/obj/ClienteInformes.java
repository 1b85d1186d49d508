package local.informes.obj;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.obj.InfoProceso;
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
		HttpURLConnection con = (HttpURLConnection) new URL(codeBase, "Informes").openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		ObjectOutputStream salida = new ObjectOutputStream(con.getOutputStream());
		salida.writeObject(peticion);
		salida.close();
		InputStream entrada = con.getInputStream();
		InfoProceso respuesta;
		try {
			respuesta = (InfoProceso) new ObjectInputStream(entrada).readObject();
		} finally {
			entrada.close();
		}
		if (!respuesta.getMapaMsgAdvertencias().hayErrores()) {
			String nombre = plantilla.substring(plantilla.lastIndexOf('/') + 1) + ".pdf";
			String carpeta = System.getProperty("java.io.tmpdir");
			UtilApplet.guardarFichero((byte[]) respuesta.getDatos(0), carpeta, nombre);
			Debug.mensaje(this, "Informe guardado en " + new File(carpeta, nombre));
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(carpeta, nombre));
			}
		}
		return respuesta;
	}
}
