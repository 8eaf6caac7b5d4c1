/*
 * Moves a page's sitemap reference to a new parent and position, reorders the plot's pages to
 * follow the tree, and keeps the moved page current. The old parent and index are captured at
 * construction, so undo can reinsert the PageRef exactly where it was. When enabled, both
 * directions record a TreeEmpty, the command and a TreeSpacer.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

/**
 * Command for moving page.
 * 
 */
public class MovePageCommand extends AbstractCommand implements ToolMarker {

	private PlotEditPane plotArea;
	private Node oldParentNode;
	private int oldIndex;
	private Node newParentNode;
	private int newIndex;
	private PageRef pageRef;
	
	public MovePageCommand(PlotEditPane plotArea, PageRef pageRef,
			Node newParentNode, int newIndex) {
		this.plotArea = plotArea;
		this.pageRef = pageRef;
		this.oldParentNode = pageRef.getParentNode();
		// This is taken before any removal, so it is the position within the original parent's
		// child list.
		this.oldIndex = oldParentNode.childIndexOf(pageRef);
		this.newParentNode = newParentNode;
		this.newIndex = newIndex;
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.doc.move.page");
	}

	@Override
	public void execute() {
		// Removal comes first, so when the old and new parent are the same node, newIndex counts
		// positions in a list that no longer holds the page.
		oldParentNode.removeChild(pageRef);
		newParentNode.addChildAt(newIndex, pageRef);
		
		// Page order is rebuilt from the tree first; the current page is then found by id, because
		// its index may have changed.
		plotArea.reorderPagesBySiteMap();
		plotArea.getPlot().setCurPageIndex(
				plotArea.getPlot().getPageIndexById(pageRef.getPageId()));

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		// The reverse move also removes before inserting, so oldIndex is applied to the original
		// parent's list without the page, as it was captured.
		newParentNode.removeChild(pageRef);
		
		oldParentNode.addChildAt(oldIndex, pageRef);

		plotArea.reorderPagesBySiteMap();
		plotArea.getPlot().setCurPageIndex(
				plotArea.getPlot().getPageIndexById(pageRef.getPageId()));

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

}
