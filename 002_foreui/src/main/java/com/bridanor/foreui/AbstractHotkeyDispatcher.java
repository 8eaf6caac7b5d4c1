/*
 * Keeps an ordered list of HotkeyManager instances, guarded by this object's lock, and passes
 * every fired event to each one in the order it was added.
 */
package com.bridanor.foreui;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic implementation for {@link HotkeyRegistry}.
 */
public abstract class AbstractHotkeyDispatcher implements HotkeyRegistry,
													Cloneable {
	protected List<HotkeyManager> managers = new ArrayList<>();

	@Override
	public void addManager(HotkeyManager manager) {
		synchronized (this) {
			this.managers.add(manager);
		}
	}

	@Override
	public void fire(GraphicsUtil event) {
		List<HotkeyManager> snapshot;
		synchronized (this) {
			// Iterating a copy lets a manager add or remove managers inside onEvent; such changes
			// apply from the next fire.
			snapshot = new ArrayList<>(managers);
		}
		for (int i=0, size=snapshot.size(); i<size; i++) {
			HotkeyManager manager = snapshot.get(i);
			manager.onEvent(event);
		}
	}
	
	@Override
	public void removeManager(HotkeyManager manager) {
		synchronized (this) {
			this.managers.remove(manager);
		}
	}

}
