package net.interfaces;

/**
 * Interfaz de marca de los delegados; no declara miembros.
 */
public interface InterfaceGenericaEntidades {
}
