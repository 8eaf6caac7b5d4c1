/*
 * Switches a multi-state element to one of its available states as an undoable step. The
 * no-argument instance acts as a ControlModel: getValue reports the index of the target's current
 * state, and apply turns a chosen index into a real command for that target. redo records the
 * element's state just before changing it, and undo restores that state. Both fire only a command
 * event, and only while enabled. The static helpers translate between positions in
 * getAvailableStates and actual state values.
 */
package com.bridanor.foreui.command.plot.Object;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

/**
 * 状态切换命令。
 */
public class StateCommand extends AbstractCommand implements ControlModel {
	private ElementProxy elementProxy;
	private int previousState;
	/**
	 * Holds the state value taken from the available-states array, not the index.
	 */
	private int newState;
	
	/**
	 * 构造函数。
	 */
	public StateCommand() {
		// A null proxy gives newState -1, so this instance is for use as a control model only.
		this(null, -1);
	}
	
	/**
	 * 构造函数。
	 * @param elementProxy 要切换状态的元素代理
	 * @param index 要切换的目标索引
	 */
	public StateCommand(ElementProxy elementProxy, int index) {
		this.elementProxy = elementProxy;
		if (elementProxy != null) {
			// The cast throws if the element is not a MultiStateElement; apply checks this through
			// isEnabledFor first.
			MultiStateElement element = (MultiStateElement)elementProxy.getElement();
			// For example, available states {0, 32} with index 1 give newState 32; an index
			// outside the array throws.
			this.newState = getStateAt(element, index);
		} else {
			this.newState = -1;
		}
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.state");
	}

	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection,
			ElementProxy targetElement) {
		if (targetElement != null && targetElement.getElement() instanceof MultiStateElement) {
			return true;
		}
		return false;
	}

	public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement,
			Object value) {

		if (isEnabledFor(proxies, selection, targetElement)) {
			// The value must be an Integer index; a null value fails when it is unboxed for the
			// constructor.
			Integer integerValue = (Integer)value;
			return new StateCommand(targetElement, integerValue);
		}
		return null;
	}

	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement) {
		if (isEnabledFor(proxies, selection, targetElement)) {
			MultiStateElement element = (MultiStateElement)targetElement.getElement();
			int[] availableStates = element.getAvailableStates();
			// Uses the same search as indexOfState, but returns null instead of -1 when the
			// current state is not in the array.
			for (int i = 0; i < availableStates.length; i++) {
				if (availableStates[i] == element.getState()) {
					return i;
				}
			}
		}
		return null;
	}

	public String getName() {
		return Messages.getString("command.state.change");
	}

	public void redo() {
		MultiStateElement element = (MultiStateElement)elementProxy.getElement();
		// previousState is captured here rather than in the constructor, so undo restores the
		// state that was present right before this redo. For example, with state 0 and newState
		// 32, redo saves 0 and sets 32, and undo sets 0.
		previousState = element.getState();
		element.setState(newState);
		// The proxy is refreshed from its element after every state change so it matches the new
		// state.
		elementProxy.updateFrom(elementProxy.getElement());
		if (this.isEnabled()) {
			this.getManager().fireEvent(new CommandEvent(this));
		}
	}

	public void undo() {
		MultiStateElement element = (MultiStateElement)elementProxy.getElement();
		element.setState(previousState);
		elementProxy.updateFrom(elementProxy.getElement());
		if (this.isEnabled()) {
			this.getManager().fireEvent(new CommandEvent(this));
		}
	}

	/**
	 * 根据元素和索引，获得相应的状态名称。
	 * @param element 多状态元素
	 * @param index 索引
	 * @return 相应的状态名称
	 */
	public static String getStateName(MultiStateElement element, int index) {
		// index selects a position in the array, and the switch then maps the value found there to
		// a message key. Values not listed return null.
		int stateValue = element.getAvailableStates()[index];
		switch (stateValue) {
		case 0:
			return Messages.getString("element.state.normal");
		case 16:
			return Messages.getString("element.state.hovering");
		case 32:
			return Messages.getString("element.state.selected");
		case 48:
			return Messages.getString("element.state.selected.hovering");
		case 64:
			return Messages.getString("element.state.disabled");
		case 96:
			return Messages.getString("element.state.selected.disabled");
		default:
			return null;
		}
	}
	
	public static int getStateAt(MultiStateElement element, int index) {
		return element.getAvailableStates()[index];
	}
	
	/**
	 * Returns the first matching position, or -1 when the state is not available.
	 */
	public static int indexOfState(MultiStateElement element, int state) {
		int[] availableStates = element.getAvailableStates();
		for (int i = 0; i < availableStates.length; i++) {
			if (availableStates[i] == state) {
				return i;
			}
		}
		return -1;
	}
}
