package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Command for selecting a row of {@link Tree}.
 */
public class SelectRow extends TreeCommand {
  /** Element wrapper for tree. */
  private ElementWrapper treeHolder;
  /** Row that was selected before the command was applied. */
  private int originalRow;
  /** Row, to which selection is to be set. */
  private int targetRow;

  /**
   * Default constructor.
   */
  public SelectRow() {
    // Builds a prototype with no tree holder; only instances returned by create carry a tree, and
    // redo and undo need one.
    this(null, -1);
  }

  /**
   * Constructor.
   * @param treeHolder Element wrapper for tree to be affected.
   * @param targetRow Row, to which selection is to be set.
   */
  public SelectRow(ElementWrapper treeHolder, int targetRow) {
    this.treeHolder = treeHolder;
    this.targetRow = targetRow;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements,
      List<ElementWrapper> selectedElements, ElementWrapper treeHolder,
      Object value) {
    if (isApplicable(elements, selectedElements, treeHolder)) {
      // The value must be an Integer; null fails on unboxing and any other type fails on the cast.
      return new SelectRow(treeHolder, (Integer)value);
    }
    return null;
  }

  @Override
  public Object getValue(List<ElementWrapper> elements,
      List<ElementWrapper> selectedElements, ElementWrapper treeHolder) {
    if (isApplicable(elements, selectedElements, treeHolder)) {
      return ((Tree)treeHolder.getElement()).getSelectedIndex();
    }
    return null;
  }

  @Override
  public void redo() {
    Tree tree = (Tree)treeHolder.getElement();
    // Captured on every redo, so undo restores the selection seen just before the latest redo, not
    // at creation.
    originalRow = tree.getSelectedIndex();
    tree.setSelectedIndex(targetRow);
    // Stores the changed tree back into its wrapper.
    treeHolder.updateFromElement(tree);
    
    // Listeners hear of the change only while the command is enabled.
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public void undo() {
    Tree tree = (Tree)treeHolder.getElement();
    tree.setSelectedIndex(originalRow);
    treeHolder.updateFromElement(tree);
    
    if (isEnabled()) {
      getCommandManager().fireEvent(new CommandEvent(this));
    }
  }

  @Override
  public String getDescription() {
    return resourceBundle.getString("command.tree.select.row");
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(treeHolder.getElement());
  }
}
