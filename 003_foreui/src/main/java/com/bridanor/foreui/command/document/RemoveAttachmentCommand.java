/*
 * Removes an attachment from the sitemap as an undoable step. The constructor records the parent
 * node, the attachment's index in it, the current page index and a cache snapshot from the
 * PlotArea. redo moves the file aside under a timestamped trash name in the plot's attachment
 * folder, detaches the node, resyncs pages and clamps the current page. undo renames the file
 * back, reinserts the node, and restores the cache and page index. Both steps fire a
 * ResourcesChangedEvent and then a CommandEvent when enabled.
 */
package com.bridanor.foreui.command.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Redo renames the attachment's file to a trash name and removes its node. Undo renames the file
 * back and reinserts the node at its old index.
 */
public class RemoveAttachmentCommand extends AbstractCommand implements CommandTag {

	private Attachment attachment;
	private Node parentNode;
	/**
	 * The attachment's position among its parent's children, read at construction so undo
	 * reinserts it in the same slot.
	 */
	private int originalIndex;
	private int originalPageIndex;
	private PlotArea plotArea;
	private Map<String, Object> savedState;
	/**
	 * Set on each redo, so after several redo and undo rounds undo always looks for the most
	 * recent trash name.
	 */
	private String trashFileName;

	public RemoveAttachmentCommand(PlotArea plotArea, Attachment attachment) {
		this.plotArea = plotArea;
		parentNode = attachment.getParentNode();
		this.attachment = attachment;
		originalIndex = this.parentNode.childIndexOf(this.attachment);
		originalPageIndex = plotArea.getPlot().getCurPageIndex();
		// This cache snapshot is taken at construction. Undo restores it instead of resyncing
		// pages.
		savedState = plotArea.getCacheSnapshot();
	}

	@Override
	public void redo() {
		String plotAttachmentFolderPath = GlobalEnv.getPlotAttachmentFolderPath(plotArea.getPlot());
		File file = new File(plotAttachmentFolderPath, attachment.getAttachmentName());
		// Keep the file under a trash name so undo can restore it
		trashFileName = attachment.getAttachmentName() + "." + System.currentTimeMillis() + ".del";
		file.renameTo(new File(plotAttachmentFolderPath, trashFileName));
		parentNode.removeChild(attachment);
		// Point sitemap to right pages
		plotArea.syncPagesWithSiteMap();
		// Syncing can leave fewer pages, so the current index is clamped to the last page. With no
		// pages left this sets -1.
		if (originalPageIndex >= plotArea.getPlot().getPagesCount()) {
			plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPagesCount() - 1);
		}

		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		String plotAttachmentFolderPath = GlobalEnv.getPlotAttachmentFolderPath(plotArea.getPlot());
		// trashFileName is only set by redo, so undo relies on redo having run first.
		File file = new File(plotAttachmentFolderPath, trashFileName);
		File resFile = new File(plotAttachmentFolderPath, attachment.getAttachmentName());
		// The rename back uses the name stored in the attachment, so that name must not change
		// between redo and undo.
		file.renameTo(resFile);
		parentNode.addChildAt(originalIndex, attachment);
		// The cache is restored after the node is reinserted, and the page index is set after the
		// cache.
		plotArea.restoreCache(savedState);
		// Restores the page index captured at construction.
		plotArea.getPlot().setCurPageIndex(originalPageIndex);
		if (this.isEnabled()) {
			this.getCommandManager().fireEvent(new ResourcesChangedEvent());
			this.getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.add.folder");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Callers get null here, not an empty list.
		return null;
	}

}
