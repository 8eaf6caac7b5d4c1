/*
 * Keeps a list of AppEventListener objects and hands each fired event to all of them on the
 * caller's thread.
 */
package com.bridanor.foreui.core;

import com.bridanor.foreui.event.AppEvent;
import com.bridanor.foreui.event.AppEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatcher the commands fire their events into: each event goes to every listener added with
 * addStateListener, in the order they were added.
 */
public class BaseManager {

    /**
     * Copy-on-write, so a listener added during dispatch doesn't disturb the running loop and
     * first gets the next event.
     */
    private final List<AppEventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates aren't checked, so a listener added twice gets each event twice.
     */
    public void addStateListener(AppEventListener listener) {
        eventListeners.add(listener);
    }

    public void fireEvent(AppEvent event) {
        for (AppEventListener listener : eventListeners) {
            listener.handleEvent(event);
        }
    }
}
