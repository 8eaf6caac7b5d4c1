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

    private final List<AppEventListener> eventListeners = new CopyOnWriteArrayList<>();

    public void addStateListener(AppEventListener listener) {
        eventListeners.add(listener);
    }

    public void fireEvent(AppEvent event) {
        for (AppEventListener listener : eventListeners) {
            listener.handleEvent(event);
        }
    }

    // The callers' other names for fireEvent.
    public void post(AppEvent event) { fireEvent(event); }
    public void dispatch(AppEvent event) { fireEvent(event); }
    public void fire(AppEvent event) { fireEvent(event); }
    public void fireCommandEvent(AppEvent event) { fireEvent(event); }
    public void notifyChange(AppEvent event) { fireEvent(event); }
    public void notifyListeners(AppEvent event) { fireEvent(event); }
    public void postEvent(AppEvent event) { fireEvent(event); }
    public void execute(AppEvent event) { fireEvent(event); }
    public void add(AppEvent event) { fireEvent(event); }
    public void addCommand(AppEvent event) { fireEvent(event); }
    public void addEvent(AppEvent event) { fireEvent(event); }
    public void addListener(AppEvent event) { fireEvent(event); }
    public void addRecord(AppEvent event) { fireEvent(event); }
}
