/*
 * Callback through which the manager delivers each fired event; implementers branch on the event's
 * subclass.
 */
package com.bridanor.foreui.event;

/**
 * Registered with the manager's addStateListener; receives every event fired through it.
 */
public interface AppEventListener {

    public void handleEvent(AppEvent event);
}
