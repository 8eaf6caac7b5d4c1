/*
 * Builds undoable commands that change a tree element's row height. A no-argument instance acts as
 * a factory: createCommand returns a command bound to one wrapper only when the requested height
 * differs from the current one, otherwise null. redo saves the current height before setting the
 * new one and syncs the wrapper, and undo restores the saved height.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TreeRowHeightCommand2 extends TreeCommand
{
  private ElementWrapper source;
  private int oldRowHeight;
  private int newRowHeight;

  public TreeRowHeightCommand2()
  {
    // -1 marks the prototype as unbound; it is used only to create commands and read values.
    this(null, -1);
  }

  public TreeRowHeightCommand2(ElementWrapper wrapper, int rowHeight)
  {
    this.source = wrapper;
    this.newRowHeight = rowHeight;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper, Object value)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      Integer rowHeight = (Integer)value;
      Tree tree = (Tree)wrapper.getElement();
      // Equal heights yield no command, so a no-op edit adds nothing to undo history. For example,
      // with a row height of 20, a value of 20 returns null and 24 returns a command.
      if (rowHeight.intValue() != tree.getRowHeight())
      {
        return new TreeRowHeightCommand2(wrapper, rowHeight.intValue());
      }
    }

    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      // Returns the tree's stored height directly, with no theme lookup.
      return Integer.valueOf(((Tree)wrapper.getElement()).getRowHeight());
    }
    return null;
  }

  @Override
  public void redo()
  {
    Tree tree = (Tree)this.source.getElement();
    // Recorded immediately before the change so undo can restore it.
    this.oldRowHeight = tree.getRowHeight();
    tree.setRowHeight(this.newRowHeight);
    this.source.updateFromElement(tree);

    // Only a command event is fired here, with no separate refresh event.
    if (isEnabled())
      getCommandManager().fireEvent(new CommandEvent(this));
  }

  @Override
  public void undo()
  {
    Tree tree = (Tree)this.source.getElement();
    tree.setRowHeight(this.oldRowHeight);
    this.source.updateFromElement(tree);

    if (isEnabled())
      getCommandManager().fireEvent(new CommandEvent(this));
  }

  @Override
  public String getDescription()
  {
    return resourceBundle.getString("command.tree.rowheight");
  }

  @Override
  public List<BaseElement> getAffectedElements()
  {
    return Arrays.asList(new BaseElement[] { this.source.getElement() });
  }
}
