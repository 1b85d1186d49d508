package net.util.buscparam.delegados;

/**
 * Constantes de la busqueda parametrizada; los delegados la implementan y no usan ninguna.
 */
public interface CtesBusqParam {
}
