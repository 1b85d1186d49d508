package net.selnelor.sithinlet;

import java.net.URL;

import thinlet.FrameLauncher;

/**
 * Hace lo que hacia el navegador con los applets: crea la pantalla, le da la direccion del
 * servidor y el usuario, la inicia y la muestra en una ventana.
 * Uso: Lanzador clase-pantalla url-servidor usuario
 */
public class Lanzador {

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Uso: Lanzador <clase de la pantalla> <url del servidor> <usuario>");
			System.exit(2);
		}
		SiThinlet pantalla = (SiThinlet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		pantalla.setCodeBase(new URL(args[1]));
		pantalla.setUsuario(args[2]);
		pantalla.init();
		new FrameLauncher(args[0].substring(args[0].lastIndexOf('.') + 1), pantalla, 1000, 720);
	}
}
