package com.bridanor.foreui;

/**
 * Callback interface.
 */
public interface Callback {
    /**
     * Invoked by the owner of this callback.
     */
    void dispose();
}
