/*
 * Singleton that listens to every mouse and mouse-motion event in the application through the
 * default Toolkit, remembers the latest one, and runs the callback registered for that event's ID,
 * modifiers, button and click count.
 */
package com.bridanor.foreui.widget.listener;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class MouseEventDispatcher implements AWTEventListener{
	private static final MouseEventDispatcher INSTANCE = new MouseEventDispatcher();
	private Map<String, Runnable> callbacks = new HashMap<String, Runnable>();
	private MouseEvent lastEvent;

	public static MouseEventDispatcher getInstance() {
		return INSTANCE;
	}

	private MouseEventDispatcher() {
		Toolkit.getDefaultToolkit().addAWTEventListener(this,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	
	
	/**
	 * E.g. id 500, modifiers 16, button 1, click count 2 give "500_16_1_2"; any differing field
	 * means a different key.
	 */
	private static String buildKey(int id, int modifiers, int button,
			int clickCount) {
		StringBuilder sb = new StringBuilder();
		sb.append(id);
		sb.append('_');
		sb.append(modifiers);
		sb.append('_');
		sb.append(button);
		sb.append('_');
		sb.append(clickCount);
		return sb.toString();
	}
	
	@Override
	public void eventDispatched(AWTEvent event) {
		if(event instanceof MouseEvent){
			lastEvent = (MouseEvent)event;
			MouseEvent me = (MouseEvent)event;
			String key = buildKey(me.getID(), me.getModifiers(), me.getButton(),me.getClickCount());
			Runnable r = null;
			// Only the lookup is locked; the callback runs after the lock is released, on the
			// thread that dispatched the event.
			synchronized (callbacks) {
				r = callbacks.get(key);
			}			
			if(r != null){
				r.run();
			}
			
		}
		
	}
	
	public void register(int id, int modifiers, int button, int clickCount, Runnable r){
		synchronized(callbacks){
			// A second registration with the same four values replaces the earlier callback.
			callbacks.put(buildKey(id, modifiers, button, clickCount), r);
		}
	}


	public MouseEvent getLastEvent() {
		return lastEvent;
	}

}
