/*
 * Changes an accordion's button height as an undoable command and also serves as an option source
 * for that height. An instance built without a target acts as a factory: getValue reads the
 * target's current height, and createCommand returns a command bound to that target only when the
 * requested height differs. A bound command keeps the old and new heights; redo and undo each set
 * one, refresh the wrapper and notify the command manager when enabled.
 */
package com.bridanor.foreui.command.accordion;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class AccordionButtonHeightCommand extends AbstractCommand implements OptionSource {

  private ElementWrapper elementWrapper;
  private int oldButtonHeight;
  private int newButtonHeight;

  /**
   * With no wrapper, redo, undo and getAffectedElements cannot run, since they dereference it;
   * they need a command built with a target.
   */
  public AccordionButtonHeightCommand() {
    this(null, 0);
  }

  public AccordionButtonHeightCommand(ElementWrapper elementWrapper, int newButtonHeight) {
    this.elementWrapper = elementWrapper;
    this.newButtonHeight = newButtonHeight;
    if (elementWrapper != null) {
      // The old height is read at construction, so undo returns to whatever height the accordion
      // had when this command was created.
      oldButtonHeight = ((Accordion) elementWrapper.getElement()).getButtonHeight();
    }
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements,
      List<ElementWrapper> selection, ElementWrapper target, Object newValue) {
    if (isApplicable(elements, selection, target)) {
      int newButtonHeight = (Integer) newValue;
      // For example, a request for 30 on an accordion already at 30 returns null, so no command is
      // created for an unchanged value.
      if (newButtonHeight != ((Accordion) target.getElement()).getButtonHeight()) {
        return new AccordionButtonHeightCommand(target, newButtonHeight);
      }
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selection,
      ElementWrapper target) {
    if (isApplicable(elements, selection, target)) {
      return ((Accordion) target.getElement()).getButtonHeight();
    }
    return null;
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.accordion.button.height"); //$NON-NLS-1$
  }
  

  @Override
  public String getCategory() {
    return "header";
  }
  
  
  @Override
  public void redo() {
    Accordion accordion = (Accordion) elementWrapper.getElement();
    accordion.setButtonHeight(newButtonHeight);
    elementWrapper.updateFromElement(accordion);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    Accordion accordion = (Accordion) elementWrapper.getElement();
    accordion.setButtonHeight(oldButtonHeight);
    elementWrapper.updateFromElement(accordion);
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selection,
      ElementWrapper target) {
    // The element and selection lists are ignored; only the target's wrapped element decides.
    return target != null && target.getElement() instanceof Accordion;
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(new BaseElement[]{elementWrapper.getElement()});
  }

}
