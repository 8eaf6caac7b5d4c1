/*
 * Puts the selected element proxies into the shared ElementSnapshot as an undoable step. One
 * instance with no list acts as a ControlModel: isEnabledFor decides whether copying is offered,
 * and apply builds a new command holding a copy of the current selection. redo saves the
 * snapshot's current plot area and elements before replacing them, and undo writes those saved
 * values back.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;
import com.bridanor.foreui.widget.snapshot.ElementSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * 复制元素命令。
 */
public class CopyCommand extends AbstractCommand implements ControlModel {
	private PlotAreaPane plotArea;
	private List<ElementProxy> copiedProxies;
	private PlotAreaPane previousPlotArea;
	private List<ElementProxy> previousElements;
	
	/**
	 * 构造函数。
	 * @param plotArea PlotAreaPane对象
	 */
	public CopyCommand(PlotAreaPane plotArea) {
		// Used as the control model; copiedProxies stays null here.
		this(plotArea, null);
	}
	
	/**
	 * 构造函数。
	 * @param plotArea PlotAreaPane对象
	 * @param copiedProxies 要复制的元素代理列表
	 */
	public CopyCommand(PlotAreaPane plotArea, List<ElementProxy> copiedProxies) {
		this.plotArea = plotArea;
		if (copiedProxies != null) {
			// The proxies are copied into a new list, so later changes to the caller's selection
			// do not change what redo stores.
			this.copiedProxies = new ArrayList();
			this.copiedProxies.addAll(copiedProxies);
		}
	}

	public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement,
			Object value) {
		// Copies the selection, not the target element or the value, which is ignored.
		return new CopyCommand(plotArea, selection);
	}

	public String getLabel() {
		return Messages.getString("tool.button.category.edit");
	}

	public String getName() {
		return Messages.getString("command.edit.copy");
	}

	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement) {
		// Copying has no value to show, so this always returns null.
		return null;
	}

	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy targetElement) {
		// Needs a non-empty selection and a non-null target whose element is not embedded. For
		// example, a selection of two with a null target gives false.
		if (selection != null && selection.size() > 0 && targetElement != null && !targetElement.getElement().isEmbeddedElement()) {
			return true;
		}
		return false;
	}

	public void redo() {
		// Both previous values are read on each redo, so redo after undo records the snapshot as
		// it stood at that moment.
		previousPlotArea = ElementSnapshot.getInstance().getPlotArea();
		previousElements = ElementSnapshot.getInstance().takeElements();
		ElementSnapshot.getInstance().setSnapshot(plotArea, copiedProxies);
	}

	public void undo() {
		ElementSnapshot.getInstance().setSnapshot(previousPlotArea, previousElements);
	}
}
