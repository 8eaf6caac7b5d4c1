/*
 * Undoable command that moves a page reference in the site map to a given index under a new parent
 * node. After the move it calls syncPagesWithSiteMap on the plot area. Redo and undo mirror each
 * other: each removes the reference from one parent, inserts it at the recorded index in the
 * other, and makes the moved page current. While the command is enabled, both directions fire
 * resource, command and refresh events.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class MovePageCommand extends AbstractCommand implements CommandTag {

	private PageRef pageRef;
	private Node originalParent;
	private int originalIndex;
	private Node newParent;
	private int newIndex;
	private PlotArea plotArea;

	public MovePageCommand(PlotArea plotArea, PageRef pageRef, Node newParent, int newIndex) {
		this.plotArea = plotArea;
		this.pageRef = pageRef;
		originalParent = pageRef.getParentNode();
		// This is recorded before any move. Undo reinserts the reference at this position, which
		// holds only while originalParent's other children are unchanged.
		originalIndex = originalParent.childIndexOf(pageRef);
		this.newParent = newParent;
		this.newIndex = newIndex;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.move.page");
	}

	@Override
	public void redo() {
		originalParent.removeChild(pageRef);
		newParent.addChildAt(newIndex, pageRef);
		plotArea.syncPagesWithSiteMap();
		// The moved page's index is looked up by its id after the sync, so it becomes current at
		// whatever index it now has.
		plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageRef.getPageId()));

		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
		}

	}

	@Override
	public void undo() {
		newParent.removeChild(pageRef);
		originalParent.addChildAt(originalIndex, pageRef);
		plotArea.syncPagesWithSiteMap();
		plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(pageRef.getPageId()));
		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
		}

	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
