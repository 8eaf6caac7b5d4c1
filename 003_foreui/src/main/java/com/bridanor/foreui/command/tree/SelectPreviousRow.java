package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Command for selecting a previous row of {@link Tree}.
 */
public class SelectPreviousRow extends TreeCommand {
  /** Element wrapper for tree. */
  private ElementWrapper treeHolder;
  /** Row that was selected before the command was applied. */
  private int originalRow;
  /** Row, to which selection is to be set. */
  private int targetRow;

  /**
   * Default constructor.
   */
  public SelectPreviousRow() {
    // Prototype with no tree holder and row -1; usable instances come from create.
    this(null, -1);
  }

  /**
   * Constructor.
   * @param treeHolder Element wrapper for tree to be affected.
   * @param previousRow Row, to which selection is to be set.
   */
  public SelectPreviousRow(ElementWrapper treeHolder, int previousRow) {
    this.treeHolder = treeHolder;
    this.targetRow = previousRow;
  }

  @Override
  public UndoableCommand createCommand(List<ElementWrapper> elements,
      List<ElementWrapper> selectedElements, ElementWrapper treeHolder,
      Object value) {
    if (isApplicable(elements, selectedElements, treeHolder)) {
      Tree tree = (Tree)treeHolder.getElement();
      // Used only for the wrap-around target, which is the last row index.
      int maxRow = tree.getNodeStrings().size();
      int previousRow = tree.getSelectedIndex();

      int selectedIndexShift = 0;
      
      // Step upwards, skipping rows whose parent row is collapsed
      try {
        DefaultMutableTreeNode selectedNode;
        // Steps up one row at a time and stops at the first row whose parent row is not collapsed;
        // a RuntimeException from the model ends the walk, keeping the last row tried.
        do {
          previousRow--;
          selectedNode = tree.getTree2DModel().getTreeNodeByRow(previousRow);
        } while (tree.getSpecifiedRowCollapse(
            tree.getTree2DModel().getRowByTreeNode(
                (DefaultMutableTreeNode)selectedNode.getParent())));
      } catch (RuntimeException re) {
      }
      // Rows down to -1 are used as reached; anything lower wraps to the last row, e.g. with 5
      // node strings a walk ending at -2 selects row 4.
      if (previousRow >= -1) {
        return new SelectPreviousRow(treeHolder, previousRow);
      } else {
        return new SelectPreviousRow(treeHolder, maxRow - 1);
      }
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
    // Captured on each redo, so undo returns to the selection just before it.
    originalRow = tree.getSelectedIndex();
    tree.setSelectedIndex(targetRow);
    treeHolder.updateFromElement(tree);
    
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
    return resourceBundle.getString("command.tree.select.prev");
  }

  @Override
  public List<BaseElement> getAffectedElements() {
    return Arrays.asList(treeHolder.getElement());
  }
}
