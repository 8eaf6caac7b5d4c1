package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * This class represents command that selects defined element of the tree
 */
public class SelectRowCommand extends TreeCommand {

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
	 * Creates an instance of the SelectRowCommand.
	 */
	public SelectRowCommand() {
		// The -1 index and null plot item make this instance unusable for execute; use it for
		// createCommand and getValue.
		this(null, -1);
	}

	/**
	 * Creates an instance of the SelectRowCommand.
	 * 
	 * @param plotItem
	 *            the tree to be changed
	 * @param selectedIndex
	 *            index which element must become selected
	 */
	public SelectRowCommand(PlotItem plotItem, int selectedIndex) {
		this.plotItem = plotItem;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public Command createCommand(List<PlotItem> elements, List<PlotItem> top,
			PlotItem caller, Object newValue) {
		if (isApplicable(elements, top, caller)) {
			// newValue must be a non-null Integer. It is not range-checked here or compared with
			// the current index, so reselecting the same row still yields a command.
			return new SelectRowCommand(caller, ((Integer) newValue).intValue());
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
		// Recorded only while enabled.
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
		return Messages.getString("command.tree.select.row");
	}
}
