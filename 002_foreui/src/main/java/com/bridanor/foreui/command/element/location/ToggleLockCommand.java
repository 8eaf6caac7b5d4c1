/*
 * Sets or clears the locked flag on the selected elements as an undoable command. apply is called
 * on a prototype instance and returns a new ToggleLockCommand that holds the selection proxies
 * plus a before clone and an after clone of each element, or null when no element's flag would
 * change. getValue reports the primary selection's lock state, and isEnabledFor rejects an empty
 * selection or an embedded primary element. redo and undo run the superclass step first and then
 * add a RefreshEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.element.location;

import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToggleLockCommand extends ElementListCommand implements ControlModel {

	public ToggleLockCommand() {
		this(new ArrayList<ElementProxy>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public ToggleLockCommand(List<ElementProxy> proxies, List<BaseElement> oldElements, List<BaseElement> elements) {
		super(proxies, oldElements, elements);
	}

	public Command apply(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection, Object newValue) {
		// newValue must be a Boolean; null or any other type throws here, before any list is
		// built.
		boolean choice = ((Boolean) newValue).booleanValue();
		boolean movable = false;
		List<ElementProxy> resultProxies = new ArrayList<ElementProxy>();
		resultProxies.addAll(selections);
		List<BaseElement> oldElements = new ArrayList<BaseElement>();
		List<BaseElement> elements = new ArrayList<BaseElement>();
		try {
			Iterator<ElementProxy> itr = selections.iterator();
			while (itr.hasNext()) {
				ElementProxy proxy = (ElementProxy) itr.next();
				// Two separate clones are taken: the first stays as the undo snapshot and the
				// second is edited, so the live element is not changed here.
				oldElements.add(proxy.getElement().clone());
				BaseElement element = proxy.getElement().clone();
				// Only elements whose flag differs are changed, yet every clone is still added;
				// locking a selection of one locked and one unlocked element changes one clone and
				// records both.
				if (element.isLocked() != choice){
					movable = true;
					element.setLocked(choice);
				}
				elements.add(element);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		
		if (movable){
			return new ToggleLockCommand(resultProxies, oldElements, elements);
		} else {
			return null;
		}
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.location");
	}

	public Object getValue(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		if (primarySelection == null){
			return false;
		}
		return Boolean.valueOf(primarySelection.getProxyElement().isLocked());
	}

	public boolean isEnabledFor(List<ElementProxy> currentProxies, List<ElementProxy> selections, ElementProxy primarySelection) {
		if (selections == null || selections.size() <= 0 || primarySelection == null || primarySelection.getElement().isEmbeddedElement()) {
			return false;
		} else {
			return true;
		}
	}

	public String getName(){
		return Messages.getString("command.location.lock");
	}

	@Override
	public void redo() {
		super.redo();
		if (isEnabled()) {
			getManager().add(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		super.undo();
		if (isEnabled()) {
			getManager().add(new RefreshEvent());
		}
	}
	
}
