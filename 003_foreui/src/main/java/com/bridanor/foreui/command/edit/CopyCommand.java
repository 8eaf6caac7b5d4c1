package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that is used to copy elements of a plot area into the clipboard
 */
public class CopyCommand extends AbstractCommand implements OptionSource, CommandMarker {

	/**
	 * Plot area the elements belong to
	 */
	private PlotArea plotPanel;

	/**
	 * Elements to copy
	 */
	private List<ElementWrapper> elements;

	/**
	 * Previous plot area if clipboard is being overriden
	 */
	private PlotArea previousPlotArea;

	/**
	 * Previous elements if clipboard is being overriden
	 */
	private List<ElementWrapper> previousElements;

	public CopyCommand(PlotArea plotArea) {
		this(plotArea, null);
	}

	public CopyCommand(PlotArea plotPanel, List<ElementWrapper> elements) {
		this.plotPanel = plotPanel;
		// With null elements the field stays null. Otherwise the list is copied, so later changes
		// to the caller's list do not alter what gets copied.
		if (elements != null) {
			this.elements = new ArrayList<ElementWrapper>();
			this.elements.addAll(elements);
		}
	}

	/**
	 * Builds a fresh command bound to this plot area. Selection, target and option are ignored.
	 */
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper target, Object option) {
		return new CopyCommand(plotPanel, selectedElements);
	}

	@Override
	public String getCategory() {
		return "edit";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.copy");
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		// There is no value to show for copying.
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		// Applicable only when there is at least one element and a target.
		if ((selectedElements != null) && (selectedElements.size() > 0) && (target != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Redo the action
	 */
	@Override
	public void redo() {
		// The current clipboard content must be read before update overwrites it, so that undo can
		// restore it.
		previousPlotArea = ElementClipboard.getInstance().getPlotArea();
		previousElements = ElementClipboard.getInstance().takeElements();
		ElementClipboard.getInstance().update(plotPanel, elements);
	}

	/**
	 * Undo the action
	 */
	@Override
	public void undo() {
		// Puts back whatever the clipboard held before redo, including a null plot area or null
		// elements.
		ElementClipboard.getInstance().update(previousPlotArea, previousElements);
	}

	/**
	 * Returns the list of elements affected
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
