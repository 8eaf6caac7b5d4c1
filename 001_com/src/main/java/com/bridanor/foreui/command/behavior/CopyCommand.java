/*
 * Puts the selected tree nodes on the shared element clipboard and can put back what the clipboard
 * held before. Both snapshots are taken in the constructor. When enabled, execute and undo each
 * record the plot area and then this command with the undo manager.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.PlotAreaHolder;
import com.bridanor.foreui.widget.behavior.PlotArea;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CopyCommand extends BehaviorCommand {

	private List<DefaultMutableTreeNode> nodes;
	private List<DefaultMutableTreeNode> previousClipboard;

	public CopyCommand(PlotArea plotArea) {
		super(plotArea);
		nodes = removeDescendants(plotArea.getSelectedNodes());
		// The earlier content is captured when the command is built, not when it runs, so undo
		// restores the clipboard as it was at construction time.
		previousClipboard = ElementClipboard.getInstance().takeTreeNodes();
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.copy");
	}

	@Override
	public void execute() {
		ElementClipboard.getInstance().setTreeNodes(nodes);
		
		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		ElementClipboard.getInstance().setTreeNodes(previousClipboard);
		
		if (isEnabled()) {
			getUndoManager().add(new PlotAreaHolder(getPlotArea()));
			getUndoManager().add(new CommandHolder(this));
		}
	}

}
