/*
 * Builds undoable commands that set the border thickness of every selected element, and reports
 * the current thickness and whether the option applies. createCommand clones each selected element
 * twice, changes only the second clone, and passes both lists with the selection to the
 * AbstractElementCommand constructor, so the live elements are not changed here. isApplicable
 * checks the whole selection, getValue reads the last entry's effective thickness, and
 * getParameterNames names the borderThickness key that getValue also uses.
 */
package com.bridanor.foreui.command.element.border;

import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class BorderThicknessCommand extends  AbstractElementCommand implements OptionSource, ParameterNameProvider {

	/**
	 * Starts with three empty lists, so this instance holds no elements of its own; commands with
	 * targets come from createCommand.
	 */
	public BorderThicknessCommand() {
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}
	public BorderThicknessCommand(List<ElementWrapper> wrappers, List<BaseElement> before, List<BaseElement> after) {
		super(wrappers, before, after);
	}
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> lastSelection, ElementWrapper currentEntry, Object newValue) {

		// The cast expects an Integer; any other type throws ClassCastException here, outside the
		// try block.
		Integer newThickness = (Integer)newValue;
		List<ElementWrapper> toBeModified = new ArrayList<>();
		// Copying into a new list keeps the command's targets fixed if the caller later changes
		// lastSelection.
		toBeModified.addAll(lastSelection);


		List<BaseElement> elementsBefore = new ArrayList<>();
		List<BaseElement> elementsAfter = new ArrayList<>();

		boolean commandApplicable = false;

		try {

			for(ElementWrapper ew : lastSelection)
			{

				// Before and after lists stay index-aligned with the selection, because every
				// element gets both clones whether or not its thickness changes.
				elementsBefore.add(ew.getElement().clone());
				BaseElement clone = ew.getElement().clone();

				if(clone instanceof ResizableBorderElement)
				{
					ResizableBorderElement resizable = (ResizableBorderElement)clone;
					if(resizable.getBorderThickness() != newThickness)
					{
						resizable.setBorderThickness(newThickness);
						commandApplicable = true;
					}

				}
				elementsAfter.add(clone);
			}

		} catch (Exception e) {
			// A failure stops the loop, and the lists keep only what was added before it.
			LOG.error(e.getMessage(), e);
		}

		// A command is built only if at least one element changes; for example, three selected
		// elements already at 2 with newThickness 2 give null.
		if(!commandApplicable)
		 return null;

		return new BorderThicknessCommand(toBeModified, elementsBefore, elementsAfter);

	}
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.border.thickness");
	}
	@Override
	public String getCategory() {
		return "border";
	}
	@Override
	public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> lastSelection, ElementWrapper lastEntry) {

		if (lastEntry == null)
			return null;

		// Only a ResizableBorderElement last entry yields a value; the owner plot's UI theme is
		// asked for it with the element, the borderThickness name and border.width.
		if(lastEntry.getElement() instanceof ResizableBorderElement)
		{
			BaseElement element = lastEntry.getElement();

			return element.getOwnerPlot().getUITheme().getActualElementParameter(
				element,
				"borderThickness", "border.width");
		}

		return null;
	}
	@Override
	public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> lastSelection, ElementWrapper lastEntry) {

		// A null or empty selection, or no last entry, turns the option off.
		if (lastSelection == null || lastSelection.size() <= 0 || lastEntry == null)
			return false;

		for(ElementWrapper ew : lastSelection)
		{
			if(!(ew.getElement() instanceof ResizableBorderElement))
				return false;

			// An element that can switch border painting must have it on, so one such element with
			// painting off turns the option off for the whole selection.
			if(ew.getElement() instanceof PaintBorderElement)
			{
				PaintBorderElement PBE = (PaintBorderElement)ew.getElement();

				if(!PBE.isPaintBorder())
					return false;
			}

		}
		return true;
	}
	@Override
	public String[] getParameterNames() {
		// Same name that getValue passes to the theme.
		return new String[] {"borderThickness"};
	}




}
