package net.intermediacion.clases.fecha;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fecha dd/MM/yyyy, con hora opcional (dd/MM/yyyy HH:mm:ss). El formato es estricto.
 */
public class Fecha {

	private static final String CORTA = "dd/MM/yyyy";
	private static final String LARGA = "dd/MM/yyyy HH:mm:ss";

	private final Calendar calendario = Calendar.getInstance();

	public Fecha(String texto) throws FechaException {
		if (texto == null) throw new FechaException("Fecha vacia");
		String t = texto.trim();
		SimpleDateFormat formato = new SimpleDateFormat(t.length() > CORTA.length() ? LARGA : CORTA);
		formato.setLenient(false);
		try {
			Date d = formato.parse(t);
			// parse admite texto sobrante: se exige que lo leido sea todo
			if (!formato.format(d).equals(t)) throw new FechaException("Fecha incorrecta: " + texto);
			calendario.setTime(d);
		} catch (ParseException e) {
			throw new FechaException("Fecha incorrecta: " + texto);
		}
	}

	/** -1, 0 o 1 segun esta fecha sea anterior, igual o posterior a otra. */
	public int comparaFechas(Fecha otra, boolean conHoras) throws FechaException {
		if (otra == null) throw new FechaException("Fecha vacia");
		long a = conHoras ? calendario.getTimeInMillis() : dia(this);
		long b = conHoras ? otra.calendario.getTimeInMillis() : dia(otra);
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	private static long dia(Fecha f) {
		Calendar c = (Calendar) f.calendario.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public void sumaDias(int dias) {
		calendario.add(Calendar.DAY_OF_MONTH, dias);
	}

	public String getFechaCorta() {
		return new SimpleDateFormat(CORTA).format(calendario.getTime());
	}

	public String toString() {
		return getFechaCorta();
	}

	/** La fecha en el SQL del servidor. */
	public String fecha2Query() {
		return "TO_DATE('" + getFechaCorta() + "','DD/MM/YYYY')";
	}
}
