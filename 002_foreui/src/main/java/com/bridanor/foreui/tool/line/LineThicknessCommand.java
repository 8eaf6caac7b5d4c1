/*
 * Undoable command that sets the thickness of one Line. A prototype instance builds concrete
 * commands through apply. Each concrete command swaps the stored and new thickness in redo and
 * undo, then refreshes the proxy.
 */
package com.bridanor.foreui.tool.line;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.element.Line;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

public class LineThicknessCommand extends LineCommandBase {

  private ElementProxy element;
  private int thickness;
  private int savedThickness;

  /**
   * Prototype form with a null element and a -1 thickness; usable for apply and getValue, but redo
   * or undo on it would dereference the null element.
   */
  public LineThicknessCommand() {
    this(null, -1);
  }

  public LineThicknessCommand(ElementProxy element, int thickness) {
    this.element = element;
    this.thickness = thickness;
  }

  public String getName() {
    return Messages.getString("command.line.thickness"); //$NON-NLS-1$
  }

  public Command apply(List<ElementProxy> elements, List<ElementProxy> selection,
      ElementProxy element, Object parameter) {
    if (isEnabledFor(elements, selection, element)) {
      // The parameter must be a non-null Integer, since it is cast and unboxed.
      return new LineThicknessCommand(element, ((Integer) parameter).intValue());
    }
    return null;
  }

  public Object getValue(List<ElementProxy> elements, List<ElementProxy> selection, ElementProxy element) {
    if (isEnabledFor(elements, selection, element)) {
      return ((Line) element.getElement()).getThickness();
    }
    return null;
  }

  public void redo() {
    Line line = (Line) element.getElement();
    // Captured on every redo, so undo restores the thickness seen by the most recent redo; undo
    // before any redo writes 0, the int default.
    savedThickness = line.getThickness();
    line.setThickness(thickness);
    element.updateFrom(line);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }

  public void undo() {
    Line line = (Line) element.getElement();
    line.setThickness(savedThickness);
    element.updateFrom(line);
    if (isEnabled()) {
      getManager().fireEvent(new CommandEvent(this));
    }
  }
}
