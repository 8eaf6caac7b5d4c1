package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents command that selects previous element of the tree
 */
public class SelectPrevCommand extends TreeCommand {

	/**
	 * Associated plot item.
	 */
	private PlotItem plotItem;
	/**
	 * Old value of the selected index.
	 */
	private int oldSelectedIndex;
	/** 
	 * Index of element which will be selected.
	 */
	private int selectedIndex;

	/**
	 * Creates an instance of the SelectPrevCommand.
	 */
	public SelectPrevCommand() {
		// The -1 index and null plot item make this instance unusable for execute; use it for
		// createCommand.
		this(null, -1);
	}

	/**
	 * Creates an instance of the SelectPrevCommand.
	 * 
	 * @param plotItem
	 *            the tree to be changed
	 * @param selectedIndex
	 *            index which element must become selected
	 */
	public SelectPrevCommand(PlotItem plotItem, int selectedIndex) {
		this.plotItem = plotItem;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
			PlotItem caller, Object newValue) {
		if (isApplicable(elements, top, caller)) {
			Tree tree = (Tree) caller.getElement();
			// The row count is kept for wrapping to the last row.
			int elementsNumber = tree.getNodeStrings().size();
			int lastSelectedIndex = tree.getSelectedIndex();
			int res = 0;
			// step back over rows whose parent row is collapsed
			try{
				DefaultMutableTreeNode treeNode;
				// For example, with row 5 selected, if row 4's parent row is collapsed the walk
				// goes on to row 3. Any RuntimeException from the model lookups ends the walk at
				// the index reached so far.
				do{
					lastSelectedIndex--;
					treeNode = tree.getTree2DModel()
						.getTreeNodeByRow(lastSelectedIndex);
						res = tree.getTree2DModel().getRowByTreeNode(
								(DefaultMutableTreeNode) treeNode.getParent());
					}while(tree.getSpecifiedRowCollapse(res));
			}catch (RuntimeException ex){}
			
			
			// Any index of -1 or above is kept, so stepping back from row 0 gives -1. Below -1 the
			// selection wraps: with 10 rows, -2 becomes 9.
			if (lastSelectedIndex >= -1 )
				return new SelectPrevCommand(caller, lastSelectedIndex);
			else
				return new SelectPrevCommand(caller, elementsNumber - 1);
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> elements, List<PlotItem> top,
			PlotItem caller) {
		if (isApplicable(elements, top, caller)) {
			return ((Tree) caller.getElement()).getSelectedIndex();
		}
		return null;
	}

	@Override
	public void execute() {
		Tree tree = (Tree) plotItem.getElement();
		// The old index is captured before the set so undo can restore it.
		oldSelectedIndex = tree.getSelectedIndex();
		tree.setSelectedIndex(selectedIndex);
		plotItem.updateElement(tree);
		if (isEnabled()){
		    getUndoManager().add(new CommandHolder(this));
        }
	}

	@Override
	public void undo() {
		Tree tree = (Tree) plotItem.getElement();
		tree.setSelectedIndex(oldSelectedIndex);
		plotItem.updateElement(tree);
        // Undo also records a holder for this command when enabled.
        if (isEnabled()){
            getUndoManager().add(new CommandHolder(this));
        }
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.tree.select.prev");
	}
}
