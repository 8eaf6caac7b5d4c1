/*
 * Expands one accordion section as an undoable step. The constructor snapshots the open indices
 * and height, then precomputes the open set after expanding. In multiple mode it adds the index;
 * in single mode it replaces the set. redo applies that set, resizes with autoSize and fires a
 * CommandEvent and a RefreshEvent when enabled. undo restores the snapshot indices and height.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The command for expanding a section
 * 
 */
public class AccordionSectionCommand extends AbstractCommand {
	private ElementWrapper accordion;
	/**
	 * The constructor always overwrites this; it stays -1 only when -1 is passed in, and then undo
	 * only logs.
	 */
	private int sectionIndex = -1;
	private List<Integer> previousExpandedIndices = new ArrayList<Integer>();
	/**
	 * Computed once in the constructor, so redo applies the same set each time it runs.
	 */
	private List<Integer> newExpandedIndices = new ArrayList<Integer>();
	private double previousHeight;

	@SuppressWarnings("unchecked")
	public AccordionSectionCommand(ElementWrapper sectionToExpand, int sectionIndex) {
		super();
		this.sectionIndex = sectionIndex;
		accordion=sectionToExpand;

		// Both index lists and the height are fixed at construction, so redo uses the state the
		// accordion had when the command was built.
		Accordion accord=(Accordion)sectionToExpand.getElement();
		previousExpandedIndices.addAll(accord.getExpandedSectionIndices());
		if (accord.isMultiple()) {
			newExpandedIndices.addAll(accord.getExpandedSectionIndices());
			// In multiple mode the section joins the open set, which is kept sorted. For example,
			// [0,3] expanding 1 gives [0,1,3].
			newExpandedIndices.add(sectionIndex);
			Collections.sort(newExpandedIndices);
		} else {
			// In single mode the new section replaces whatever was open. For example, [2]
			// expanding 4 gives [4].
			newExpandedIndices.add(sectionIndex);
		}
		previousHeight = accord.getHeight();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.expand"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
			Accordion accord=(Accordion) accordion.getElement();
			// Runs only for a non-empty accordion with the index below the section count;
			// otherwise it only logs.
			if (accord.getSectionTitles().size()>0 && sectionIndex<accord.getSectionTitles().size()) {
				accord.setExpandedSectionIndices(newExpandedIndices);
				accord.autoSize();
				accordion.updateFromElement(accord);
				if(isEnabled()){
					getCommandManager().fireEvent(new CommandEvent(this));
					getCommandManager().fireEvent(new RefreshEvent());
				}
			}else{
				LOG.error("Can not expand the given section."); //$NON-NLS-1$
			}
	}

	@Override
	public void undo() {
		// Undo checks only this index, not the section count that redo checks.
		if (sectionIndex !=-1) {
			Accordion accord=(Accordion) accordion.getElement();
			accord.setExpandedSectionIndices(previousExpandedIndices);
			// The height recorded before expanding is set back directly instead of being
			// recomputed with autoSize.
			accord.changeHeight(previousHeight);
			accordion.updateFromElement(accord);
			if(isEnabled()){
				getCommandManager().fireEvent(new CommandEvent(this));
				getCommandManager().fireEvent(new RefreshEvent());
			}
		}else{
			LOG.error("Can not undo expanding the given section."); //$NON-NLS-1$
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Wraps the accordion's plot element as the single affected element.
		return Arrays.asList(new BaseElement[] {accordion.getElement()});
	}
}
