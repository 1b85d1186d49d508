/*
 * Checks how Fecha parses, formats, adds days and compares, and that malformed dates throw
 * FechaException.
 */
package net.intermediacion.clases.fecha;

import static org.junit.Assert.*;

import org.junit.Test;

public class FechaTest {

	@Test
	public void leeComparaYSuma() throws Exception {
		Fecha f = new Fecha("31/01/2024");
		assertEquals("31/01/2024", f.toString());
		// 2024 is a leap year, so 31 January plus 30 days is 1 March, and one day back is 29
		// February.
		f.sumaDias(30);
		assertEquals("01/03/2024", f.getFechaCorta());
		f.sumaDias(-1);
		assertEquals("29/02/2024", f.toString());
		assertEquals("TO_DATE('29/02/2024','DD/MM/YYYY')", f.fecha2Query());
		Fecha manyana = new Fecha("05/06/2024 08:00:00");
		Fecha tarde = new Fecha("05/06/2024 18:30:00");
		// With false only the day counts, so two times on the same day compare as 0; true also
		// compares the time.
		assertEquals(0, manyana.comparaFechas(tarde, false));
		assertEquals(-1, manyana.comparaFechas(tarde, true));
		assertEquals(1, tarde.comparaFechas(manyana, true));
		assertEquals(-1, f.comparaFechas(manyana, false));
		assertEquals("05/06/2024", tarde.getFechaCorta());
	}

	@Test
	public void fechasIncorrectas() {
		// An impossible day, another format, trailing characters, an empty string and null must
		// all be rejected.
		for (String mala : new String[] { "30/02/2024", "2024-01-05", "1/2/24x", "", null }) {
			try {
				new Fecha(mala);
				fail(mala);
			} catch (FechaException e) {
				// esperado
			}
		}
	}
}
