/*
 * Undoable command that collapses one section of the accordion element held by a plot item. The
 * constructor snapshots the currently expanded section indices and the height, and computes the
 * index list to apply. Redo applies that list and auto-sizes; undo restores the snapshot list and
 * the saved height. Each step writes the element back to the plot item and, when enabled, fires a
 * CommandHolder and a TreeSpacer event through the undo manager.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The command for collapsing a section or all sections.
 * 
 */
public class CollapseSectionCommand extends AbstractCommand {
	private PlotItem accordion;
	private int sectionIndex = -1;
	/**
	 * Copy of the expanded indices taken at construction, so undo restores that state even if the
	 * accordion changes later.
	 */
	private List<Integer> previousExpandedIndices = new ArrayList<Integer>();
	private List<Integer> newExpandedIndices = new ArrayList<Integer>();
	private double previousHeight;

	@SuppressWarnings("unchecked")
	public CollapseSectionCommand(PlotItem accordion, int sectionIndex) {
		super();
		this.sectionIndex = sectionIndex;
		this.accordion=accordion;

		Accordion accord=(Accordion)accordion.getElement();
		previousExpandedIndices.addAll(accord.getExpandedSectionIndices());
		// In multiple mode only the given index is dropped, for example expanded [0, 2, 3] with
		// sectionIndex 2 gives [0, 3].
		if (accord.isMultiple()) {
			newExpandedIndices.addAll(accord.getExpandedSectionIndices());
			if (newExpandedIndices.contains(sectionIndex)) {
				// Boxing the index makes this call remove(Object), the value 2, rather than
				// remove(int), the element at position 2.
				newExpandedIndices.remove(new Integer(sectionIndex));
				Collections.sort(newExpandedIndices);
			}
		} else {
			newExpandedIndices.addAll(accord.getExpandedSectionIndices());
		}
		previousHeight = accord.getHeight();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.accordion.collapse"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		Accordion accord=(Accordion) accordion.getElement();
			// Redo only proceeds when the accordion has at least one section title and the index
			// is below the title count; otherwise it logs an error.
			if (accord.getSectionTitles().size()>0 && sectionIndex<accord.getSectionTitles().size()) {
				
				accord.setExpandedSectionIndices(newExpandedIndices);
				// The height is recomputed from the new expansion state, while undo sets the saved
				// height back directly.
				accord.autoSize();
				accordion.setElement(accord);
				if(isEnabled()){
					getUndoManager().fireEvent(new CommandHolder(this));
					getUndoManager().fireEvent(new TreeSpacer());
				}
			}else{
				log.error("Can not collapse the given section."); //$NON-NLS-1$
			}	
	}

	@Override
	public void undo() {
		// The -1 default marks no section chosen, and undo then only logs an error.
		if (sectionIndex!=-1) {
			Accordion accord=(Accordion) accordion.getElement();
			accord.setExpandedSectionIndices(previousExpandedIndices);
			accord.changeHeight(previousHeight);
			accordion.setElement(accord);
			if(isEnabled()){
				getUndoManager().fireEvent(new CommandHolder(this));
				getUndoManager().fireEvent(new TreeSpacer());
			}
		}else{
			log.error("Can not undo collapsing the given section."); //$NON-NLS-1$
		}
	}
}
