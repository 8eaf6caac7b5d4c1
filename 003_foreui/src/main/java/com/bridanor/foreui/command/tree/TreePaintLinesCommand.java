/*
 * Builds undoable commands that switch a tree element's line painting on or off. A no-argument
 * instance serves as a factory: createCommand binds a new command to the selected wrapper and a
 * Boolean, and getValue reports the current setting, asking the owner plot's theme when there is
 * one. redo records the tree's previous flag before applying the new one, and undo writes that
 * recorded flag back, so undo relies on a prior redo.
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

public class TreePaintLinesCommand extends TreeCommand
{
  private ElementWrapper source;
  /**
   * Filled in only by redo, so it holds a meaningful value only after the command has run at least
   * once.
   */
  private boolean oldPaintLines;
  private boolean newPaintLines;

  public TreePaintLinesCommand()
  {
    // Prototype with no wrapper, usable for createCommand and getValue; redo or undo on it would
    // throw because source is null.
    this(null, false);
  }

  public TreePaintLinesCommand(ElementWrapper wrapper, boolean paintLines)
  {
    this.source = wrapper;
    this.newPaintLines = paintLines;
  }

  @Override
  public String getDescription()
  {
    return resourceBundle.getString("command.tree.paint.lines");
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper, Object value)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      // The value must be a Boolean: null fails on unboxing. No equality check is made, so a
      // command is built even when the flag would not change.
      Boolean paintLines = (Boolean)value;
      return new TreePaintLinesCommand(wrapper, paintLines.booleanValue());
    }

    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      BaseElement element = wrapper.getElement();
      Plot ownerPlot = element.getOwnerPlot();
      if (ownerPlot != null) {
        // the theme decides the effective value when the element belongs to a plot
        return ownerPlot.getUITheme().getActualElementParameter(element, "paintLines", "tree.paint.lines");
      }
      // Without an owner plot there is no theme to consult, so the tree's own flag is returned.
      return Boolean.valueOf(((Tree)element).isPaintLines());
    }
    return null;
  }

  @Override
  public void redo()
  {
    Tree tree = (Tree)this.source.getElement();
    // Captured on every redo, so a redo after an undo records the value it is about to overwrite.
    this.oldPaintLines = tree.isPaintLines();
    tree.setPaintLines(this.newPaintLines);
    // Uses the same parameter name and theme key that getValue reads, keeping both paths aligned.
    checkParameterWithTheme(tree, "paintLines", "tree.paint.lines");
    this.source.updateFromElement(tree);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      // Besides the command event, a refresh is requested so the changed lines are repainted.
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public void undo()
  {
    Tree tree = (Tree)this.source.getElement();
    tree.setPaintLines(this.oldPaintLines);
    checkParameterWithTheme(tree, "paintLines", "tree.paint.lines");
    this.source.updateFromElement(tree);

    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
      getCommandManager().fireEvent(new RefreshEvent());
    }
  }

  @Override
  public List<BaseElement> getAffectedElements()
  {
    return Arrays.asList(new BaseElement[] { this.source.getElement() });
  }
}
