/*
 * Stand-in for a JDK-internal class that the docking library (MyDoggy 1.4.2) calls and that newer JDKs
 * no longer ship: a list of listeners of one type. It is patched into java.desktop at run time
 * (--patch-module java.desktop=...), with only the members the library calls.
 */
package sun.awt;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class EventListenerAggregate {

    private final Class<?> listenerClass;

    private final List<EventListener> listeners = new ArrayList<>();

    public EventListenerAggregate(Class<?> listenerClass) {
        this.listenerClass = listenerClass;
    }

    /**
     * The JDK class throws ClassCastException for a listener not of listenerClass; this stub
     * accepts it.
     */
    public synchronized void add(EventListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean remove(EventListener listener) {
        return listeners.remove(listener);
    }

    public synchronized EventListener[] getListenersInternal() {
        return listeners.toArray((EventListener[]) Array.newInstance(listenerClass, listeners.size()));
    }

    public synchronized boolean isEmpty() {
        return listeners.isEmpty();
    }
}
