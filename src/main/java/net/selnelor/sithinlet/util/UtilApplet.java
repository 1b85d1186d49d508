/*
 * Small helpers for the screens: stripping accents before comparing, writing bytes to a file, and
 * quoting list items as comma-separated text.
 */
package net.selnelor.sithinlet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.List;

public class UtilApplet {

	/** Quita los acentos, para comparar descripciones sin ellos. */
	public static String decode(String texto) {
		// NFD splits an accented letter into its base letter plus a combining mark, and removing
		// \p{M} drops the marks, so "formación" becomes "formacion".
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public static void guardarFichero(byte[] datos, String carpeta, String fichero) throws IOException {
		OutputStream salida = new FileOutputStream(new File(carpeta, fichero));
		try {
			salida.write(datos);
		} finally {
			salida.close();
		}
	}

	/** 'a','b' */
	public static String arrayList2csv(List lista) {
		StringBuilder sb = new StringBuilder();
		// Each item goes between single quotes as it is, with a comma before every item but the
		// first: [a, b] gives 'a','b', and an empty list gives "".
		for (int i = 0; i < lista.size(); i++) {
			if (i > 0) sb.append(',');
			sb.append('\'').append(lista.get(i)).append('\'');
		}
		return sb.toString();
	}
}
