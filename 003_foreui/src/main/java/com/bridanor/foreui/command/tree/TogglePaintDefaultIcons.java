/*
 * Undoable command that sets a tree element's "paint default icons" flag. createCommand builds a
 * configured instance from a Boolean value, getValue reports the current effective flag, and redo
 * and undo swap the flag on the wrapped Tree. redo must run before undo, because redo records the
 * prior flag that undo restores. After each change the theme check runs, the wrapper is refreshed
 * from the element, and events fire only when the command is enabled.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Command for setting "Paint default icons" value for {@link Tree}
 * element.
 */
public class TogglePaintDefaultIcons extends TreeCommand {
  /** Element wrapper for tree data element. */
  private ElementWrapper treeHolder;
  /** Original "Paint default icons" flag. */
  private boolean originalPaint;
  /** "Paint default icons" flag. */
  private boolean paintDefaultIcons;
  
  /**
   * Default constructor.
   */
  public TogglePaintDefaultIcons() {
    // The no-argument instance has no tree holder; it acts as a factory through createCommand,
    // which returns a configured instance.
    this(null, false);
  }
  
  /**
   * Constructor.
   * @param treeHolder Element wrapper for tree data element to
   * affect.
   * @param paintDefaultIcons "Paint default icons" flag.
   */
  public TogglePaintDefaultIcons(ElementWrapper treeHolder, 
      boolean paintDefaultIcons) {
    this.treeHolder = treeHolder;
    this.paintDefaultIcons = paintDefaultIcons;
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString(
        "command.tree.paint.default.icons");
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements,
      List<ElementWrapper> selectedElements, ElementWrapper treeHolder,
      Object value) {
    if (isApplicable(elements, selectedElements, treeHolder)) {
      // The value must be a Boolean: a null value throws NullPointerException on unboxing, and
      // another type throws ClassCastException.
      Boolean b = (Boolean)value;
      return new TogglePaintDefaultIcons(treeHolder, b.booleanValue());
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements,
      List<ElementWrapper> selectedElements, ElementWrapper treeHolder) {
    if (isApplicable(elements, selectedElements, treeHolder)) {
      BaseElement element = treeHolder.getElement();
      Plot ownerPlot = element.getOwnerPlot();
      // When the element belongs to a plot, the plot's theme resolves the effective parameter, so
      // the result may differ from the element's own flag; an element with no owner plot reports
      // its stored flag directly.
      if (ownerPlot != null) {
        return ownerPlot.getUITheme().getActualElementParameter(
            element, "paintDefaultIcons", "tree.paint.default.icons");
      } else {
        return ((Tree)element).isPaintDefaultIcons();
      }
    }
    return null;
  }

  @Override
  public void redo() {
    Tree tree = (Tree)treeHolder.getElement();
    // The flag is captured at redo time rather than at construction, so undo restores it as it was
    // just before this execution.
    originalPaint = tree.isPaintDefaultIcons();
    tree.setPaintDefaultIcons(paintDefaultIcons);
    // This runs after the flag is set and before the wrapper update, so the wrapper is refreshed
    // from the element only once the theme check has seen the new flag.
    checkParameterWithTheme(tree, "paintDefaultIcons",
        "tree.paint.default.icons");
    treeHolder.updateFromElement(tree);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      // A refresh event follows the command event here, which the row-selection commands do not
      // fire.
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public void undo() {
    Tree tree = (Tree)treeHolder.getElement();
    tree.setPaintDefaultIcons(originalPaint);
    checkParameterWithTheme(tree, "paintDefaultIcons",
        "tree.paint.default.icons");
    treeHolder.updateFromElement(tree);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(treeHolder.getElement());
  }
}
