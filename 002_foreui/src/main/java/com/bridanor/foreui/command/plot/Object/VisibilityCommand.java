/*
 * Sets the visibility of all selected elements as an undoable step carried out through
 * ElementListCommand. The no-argument instance, with empty lists, acts as a ControlModel: getValue
 * shows the target element's visibility, and apply builds a command from before and after clones
 * of every selected element. No command is built when nothing would change.
 */
package com.bridanor.foreui.command.plot.Object;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 改变元素可见性的命令。
 */
public class VisibilityCommand extends ElementListCommand implements ControlModel {

	/**
	 * 构造函数。
	 */
	public VisibilityCommand() {
		// Empty lists make this instance usable only as a control model.
		this(new ArrayList(), new ArrayList(), new ArrayList());
	}
	
	/**
	 * 构造函数。
	 * @param proxies 元素代理列表
	 * @param previousElements 改变前的元素列表
	 * @param elements 改变后的元素列表
	 */
	public VisibilityCommand(List<ElementProxy> proxies, List<BaseElement> previousElements, List<BaseElement> elements) {
		super(proxies, previousElements, elements);
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.state");
	}

	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection,
			ElementProxy targetElement) {
		// Only a target is required, although apply acts on the selection.
		return targetElement != null;
	}

	public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement,
			Object value) {
		boolean emChanged = false;
		boolean visible = ((Boolean)value).booleanValue();
		List<ElementProxy> ps = new ArrayList();
		// The selection is copied, so the command keeps the proxies that were selected when it was
		// built.
		ps.addAll(selection);
		
		List<BaseElement> prevList = new ArrayList();
		List<BaseElement> elementList = new ArrayList();
		try {
			// Every selected element gets both a before clone and an after clone, even if it
			// already has the requested visibility, so the two lists line up with ps by position.
			// For example, with A visible, B hidden and value false, prevList is [A visible, B
			// hidden], elementList is [A hidden, B hidden], and the change to A sets emChanged.
			for (ElementProxy p : selection) {
				prevList.add(p.getElement().clone());
				BaseElement e = p.getElement().clone();
				if (e.isVisible() != visible) {
					e.setVisible(visible);
					emChanged = true;
				}
				elementList.add(e);
			}
		} catch (Exception e2) {
			// A failed clone is logged, and the lists keep only the entries built before it.
			log.error(e2.getMessage(), e2);
		}
		
		if (emChanged) {
			return new VisibilityCommand(ps, prevList, elementList);
		}
		// Returning null when no element changes means no command is created.
		return null;
	}

	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement) {
		if (isEnabledFor(proxies, selection, targetElement)) {
			return Boolean.valueOf(targetElement.getElement().isVisible());
		}
		return null;
	}

	public String getName() {
		return Messages.getString("command.state.visible");
	}
}
