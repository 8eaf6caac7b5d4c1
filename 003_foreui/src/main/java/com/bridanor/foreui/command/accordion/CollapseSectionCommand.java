/*
 * Collapses one accordion section as an undoable step. The constructor records the open indices
 * and height, then precomputes the open set after collapsing. In multiple mode the index is
 * removed from a copy; in single mode the copy is left unchanged. redo applies that set, resizes
 * with autoSize and fires a CommandEvent and a RefreshEvent when enabled. undo puts back the
 * recorded indices and height.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records collapsing one accordion section, with the earlier expanded set and height, so undo can
 * restore both.
 */
public class CollapseSectionCommand extends AbstractCommand {

  private ElementWrapper elementWrapper;
  /**
   * The constructor always sets this; it stays -1 only when -1 is passed in, and then undo only
   * logs.
   */
  private int sectionIndex = -1;
  private List<Integer> previousExpandedSections = new ArrayList<Integer>();
  private List<Integer> newExpandedSections = new ArrayList<Integer>();
  private double previousHeight;

  public CollapseSectionCommand(ElementWrapper elementWrapper, int sectionIndex) {
    this.sectionIndex = sectionIndex;
    this.elementWrapper = elementWrapper;
    Accordion accordion = (Accordion) elementWrapper.getElement();
    // Both lists are this command's own copies, filled once here from the accordion's state at
    // construction.
    previousExpandedSections.addAll(accordion.getExpandedSectionIndices());

    if (accordion.isMultiple()) {
      newExpandedSections.addAll(accordion.getExpandedSectionIndices());
      if (newExpandedSections.contains(sectionIndex)) {
        // Boxing selects remove(Object), which drops the value itself; remove(int) would drop
        // whatever sits at that position.
        newExpandedSections.remove(new Integer(sectionIndex));
        // Sorting runs only after a removal; otherwise the list keeps the accordion's order. For
        // example, [1,3,5] collapsing 3 gives [1,5], and [1,5] collapsing 3 is left as it is.
        Collections.sort(newExpandedSections);
      }
    } else {
      // In single mode the open set is copied unchanged, so redo keeps the current section open
      // and only resizes.
      newExpandedSections.addAll(accordion.getExpandedSectionIndices());
    }
    previousHeight = accordion.getHeight();

  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.accordion.collapse"); 
  }

  @Override
  public void redo() {
    Accordion accordion = (Accordion) elementWrapper.getElement();
    // The section count is taken from the titles when redo runs, not at construction.
    int noOfSections = accordion.getSectionTitles().size();
    // The section must still exist in the current titles; otherwise nothing changes and only an
    // error is logged.
    if (noOfSections > 0 && sectionIndex < noOfSections) {
      accordion.setExpandedSectionIndices(newExpandedSections);
      accordion.autoSize();
      elementWrapper.updateFromElement(accordion);
      if (isEnabled()) {
        getCommandManager().fireEvent(new CommandEvent(this));
        getCommandManager().fireEvent(new RefreshEvent());
      }
    } else {
      
      LOG.error("Can not collapse the given section.");
    }

  }

  @Override
  public void undo() {
    if (sectionIndex != -1) {
      Accordion accordion = (Accordion) elementWrapper.getElement();
      accordion.setExpandedSectionIndices(previousExpandedSections);
      // Undo sets the recorded height instead of auto-sizing, so the accordion returns to its
      // exact earlier size.
      accordion.changeHeight(previousHeight);
      elementWrapper.updateFromElement(accordion);
      if (isEnabled()) {
        getCommandManager().fireEvent(new CommandEvent(this));
        getCommandManager().fireEvent(new RefreshEvent());
      }
    } else {
      LOG.error("Can not undo collapsing the given section.");
    }

  }

  @Override
  public List<BaseElement> getAffectedElements() {
    // Wraps the accordion's plot element as the single affected element.
    return Arrays.asList(new BaseElement[] {elementWrapper.getElement()});
  }

}
