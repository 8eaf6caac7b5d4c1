/*
 * Receives every mouse and mouse-motion event in the application through one toolkit listener,
 * registered by the private constructor of the singleton. It remembers the latest event and runs
 * at most one Runnable, whose key exactly matches the event's id, modifiers, button and click
 * count.
 */
package com.bridanor.foreui.widget.mouse;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

public class GlobalMouseHub implements AWTEventListener {

	private static final GlobalMouseHub INSTANCE = new GlobalMouseHub();
	private Map<String, Runnable> handlers = new HashMap<String, Runnable>();
	private MouseEvent lastMouseEvent;

	public static GlobalMouseHub getInstance() {
		return INSTANCE;
	}

	private GlobalMouseHub() {
		// 只监听鼠标相关事件
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Example: a single left-button press builds "501_16_1_1" (MOUSE_PRESSED, BUTTON1_MASK,
	 * BUTTON1, count 1); any differing field misses.
	 */
	private static String buildKey(int id, int modifiers, int button, int clickCount) {
		StringBuilder result = new StringBuilder();
		result.append(id);
		result.append('_');
		result.append(modifiers);
		result.append('_');
		result.append(button);
		result.append('_');
		result.append(clickCount);
		return result.toString();
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof MouseEvent) {
			lastMouseEvent = (MouseEvent) event;
			MouseEvent e = (MouseEvent) event;
			String key = buildKey(e.getID(), e.getModifiers(), e.getButton(), e.getClickCount());
			Runnable handler = null;
			// Only the lookup is locked; the handler runs outside the lock on the dispatching
			// thread.
			synchronized (handlers) {
				handler = handlers.get(key);
			}
			if (handler != null) {
				handler.run();
			}
		}
	}

	public void addHandler(int id, int modifiers, int button, int clickCount, Runnable handler) {
		synchronized (handlers) {
			// A second registration with the same four values replaces the earlier handler.
			handlers.put(buildKey(id, modifiers, button, clickCount), handler);
		}
	}

	/**
	 * 用于直接获取最近一次的鼠标事件。使用时注意确保匹配的是想要的鼠标事件。
	 */
	public MouseEvent getLastMouseEvent() {
		return lastMouseEvent;
	}

}
