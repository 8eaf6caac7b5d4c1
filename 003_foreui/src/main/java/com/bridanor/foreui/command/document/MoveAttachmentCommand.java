/*
 * Undoable command that moves a site-map attachment from its current parent to a given index under
 * another node. After the move it calls syncPagesWithSiteMap on the plot area. The constructor
 * records the old parent, the old child index and the id of the page that was current at that
 * time. Redo and undo mirror each other, and both make that recorded page current again after the
 * sync. While the command is enabled, each direction fires resource, command and refresh events to
 * the command manager.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.google.common.collect.Lists;

import java.util.List;

public class MoveAttachmentCommand extends AbstractCommand implements CommandTag {

	private Attachment attachment;
	private Node oldParent;
	/**
	 * This is the position in oldParent read at construction. Undo reinserts the attachment here,
	 * which is correct only while oldParent's other children are unchanged since then.
	 */
	private int originalIndex;
	private Node newParent;
	private int newIndex;
	private PlotArea plotArea;
	private String originalPageId;

	public MoveAttachmentCommand(PlotArea plotArea, Attachment attachment, Node newParent, int newIndex) {
		this.plotArea = plotArea;
		this.attachment = attachment;
		oldParent = attachment.getParentNode();
		originalIndex = oldParent.childIndexOf(attachment);
		this.newParent = newParent;
		this.newIndex = newIndex;
		Plot plot = this.plotArea.getPlot();
		// The page is kept as an id and turned back into an index after each sync. That way the
		// same page stays current even if its position in the page list has changed.
		originalPageId = plot.getPageIdByIndex(this.plotArea.getPlot().getCurPageIndex());
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.move.attachment");
	}

	@Override
	public void redo() {
		// The attachment is removed before it is inserted. When newParent is the same node as
		// oldParent, newIndex therefore counts positions in the list without the attachment.
		oldParent.removeChild(attachment);
		newParent.addChildAt(newIndex, attachment);
		plotArea.syncPagesWithSiteMap();
		plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(originalPageId));

		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
		}

	}

	@Override
	public void undo() {
		newParent.removeChild(attachment);
		oldParent.addChildAt(originalIndex, attachment);
		plotArea.syncPagesWithSiteMap();
		plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPageIndexById(originalPageId));
		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
			this.getCommandManager().fireEvent(new RefreshEvent());
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
		}

	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}

}
