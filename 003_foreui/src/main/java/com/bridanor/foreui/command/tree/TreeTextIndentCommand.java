/*
 * Builds undoable commands that change a tree element's text indent, following the same factory
 * pattern as the other tree commands. createCommand reads the Integer value and returns null when
 * it matches the tree's current indent. redo stores the previous indent before applying the new
 * one and updates the wrapper from the element, and undo puts back the stored indent, which exists
 * only once redo has run.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class TreeTextIndentCommand extends TreeCommand
{
  private ElementWrapper wrapper;
  private int oldTextIndent;
  private int newTextIndent;

  public TreeTextIndentCommand()
  {
    // Unbound prototype; -1 is never applied because createCommand always passes a real indent.
    this(null, -1);
  }

  public TreeTextIndentCommand(ElementWrapper wrapper, int textIndent)
  {
    this.wrapper = wrapper;
    this.newTextIndent = textIndent;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper, Object value)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      // The value must be an Integer: null fails on unboxing.
      Integer textIndent = (Integer)value;
      Tree tree = (Tree)wrapper.getElement();
      // With an indent of 8, a value of 8 returns null and 12 yields a command.
      if (textIndent.intValue() != tree.getTextIndent())
      {
        return new TreeTextIndentCommand(wrapper, textIndent.intValue());
      }
    }

    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> otherWrappers, ElementWrapper wrapper)
  {
    if (isApplicable(wrappers, otherWrappers, wrapper))
    {
      return Integer.valueOf(((Tree)wrapper.getElement()).getTextIndent());
    }
    return null;
  }

  @Override
  public void redo()
  {
    Tree tree = (Tree)this.wrapper.getElement();
    // Saved before the setter runs; swapping these two lines would make undo restore the new
    // indent.
    this.oldTextIndent = tree.getTextIndent();
    tree.setTextIndent(this.newTextIndent);
    this.wrapper.updateFromElement(tree);

    if (isEnabled())
      getCommandManager().fireEvent(new CommandEvent(this));
  }

  @Override
  public void undo()
  {
    Tree tree = (Tree)this.wrapper.getElement();
    tree.setTextIndent(this.oldTextIndent);
    // The wrapper is refreshed from the element so its displayed state matches the restored
    // indent.
    this.wrapper.updateFromElement(tree);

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
    // Exactly one element is affected: the tree behind the bound wrapper.
    return Arrays.asList(new BaseElement[] { this.wrapper.getElement() });
  }
}
