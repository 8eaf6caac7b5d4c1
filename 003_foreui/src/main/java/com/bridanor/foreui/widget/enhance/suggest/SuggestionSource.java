package com.bridanor.foreui.widget.enhance.suggest;

import java.util.List;

/**
 * Maps typed text to the list of ids to suggest for it.
 */
public interface SuggestionSource {
    /**
     * Devuelve los items que coinciden con la descripción procesada.
     *
     * @param desc              Cadena para la cual hay que buscar coincidencias
     * @return List de strings representando los matches esperados
     */
    public List matchIds(String desc);
}
