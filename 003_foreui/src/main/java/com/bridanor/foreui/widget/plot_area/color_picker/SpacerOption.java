/*
 * Fills a slot among the selectable controls without any input of its own. It keeps the latest
 * context from refresh so the wrapped option can decide whether the slot is shown, and it supplies
 * horizontal glue as its component.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.util.List;

import javax.swing.Box;

public class SpacerOption implements Selectable {
	protected OptionSource option;
	protected List<ElementWrapper> pageElements;
	protected List<ElementWrapper> selectedElements;
	protected ElementWrapper target;
	
	public SpacerOption(final OptionSource option) {
		this.option = option;
	}

	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.target = target;
	}

	@Override
	public boolean hasItems() {
		return option.isApplicable(pageElements, selectedElements, target);
	}

	@Override
	public String getMode() {
		return option.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		// A new glue is created on each call, so each rebuild gets its own filler.
		return Box.createHorizontalGlue();
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
	}

	@Override
	public boolean isSelectable() {
		return (option instanceof CommandMarker);
	}
}
