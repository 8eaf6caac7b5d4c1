/*
 * Undoable command that sets the type number of one Line. A prototype answers apply and getValue,
 * and each instance that apply returns saves the old type in redo and puts it back in undo.
 */
package com.bridanor.foreui.tool.line;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class LineTypeCommand extends LineCommandBase {

  private ElementProxy element;
  private int type;
  private int savedType;

  /**
   * Leaves element null, so this instance can only serve apply and getValue.
   */
  public LineTypeCommand() {
    this(null, -1);
  }

  public LineTypeCommand(ElementProxy element, int type) {
    this.element = element;
    this.type = type;
  }

  public String getName() {
    return Messages.getString("command.line.type"); //$NON-NLS-1$
  }

  public Command apply(List<ElementProxy> elements, List<ElementProxy> selection,
      ElementProxy element, Object parameter) {
    if (isEnabledFor(elements, selection, element)) {
      // Casts and unboxes the parameter, so it must be a non-null Integer.
      return new LineTypeCommand(element, ((Integer) parameter).intValue());
    }
    return null;
  }

  public Object getValue(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element) {
    if (isEnabledFor(elements, selection, element)) {
      return ((Line) element.getElement()).getType();
    }
    return null;
  }

  public void redo() {
    Line line = (Line) element.getElement();
    // Overwritten on each redo; undo with no prior redo would set type 0, the int default.
    savedType = line.getType();
    line.setType(type);
    element.updateFrom(line);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }

  public void undo() {
    Line line = (Line) element.getElement();
    line.setType(savedType);
    element.updateFrom(line);
    // Listeners hear of the change only when isEnabled reports true; the model is updated
    // regardless.
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }
}
