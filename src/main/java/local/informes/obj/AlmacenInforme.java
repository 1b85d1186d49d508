package local.informes.obj;

import java.io.Serializable;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Un informe ya relleno, tal como lo devuelve el servidor.
 */
public class AlmacenInforme implements Serializable {

	private static final long serialVersionUID = 1L;

	private final JasperPrint informe;

	public AlmacenInforme(JasperPrint informe) {
		this.informe = informe;
	}

	public JasperPrint getInforme() {
		return informe;
	}
}
