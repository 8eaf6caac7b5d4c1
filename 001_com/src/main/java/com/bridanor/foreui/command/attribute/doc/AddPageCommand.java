/*
 * Creates a new empty page, inserts it into the plot's page data and under a sitemap node, then
 * makes it the current page. The constructor fixes the page, its PageRef and two empty item lists,
 * so a repeated execute reuses the same objects. Execute appends to the plot's and pane's per-page
 * lists and hangs the PageRef into the tree. It then lets the edit pane reorder pages to match the
 * sitemap and selects the new page by id. Undo detaches the PageRef, reorders again and returns to
 * the page that was current at construction.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.FolderHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.List;

/**
 * DESCRIPTION:
 * 
 * Command for adding new page into plot and sitemap.
 * 
 */
public class AddPageCommand extends AbstractCommand implements ToolMarker {

	private PlotEditPane plotArea;
	private String previousPageId;
	private Node parentNode;
	private Page<BaseElement> page;
	private PageRef pageRef;
	private List<PlotItem> pageElements;
	private List<PlotItem> pageExtras;
	
	public AddPageCommand(PlotEditPane plotArea, Node parentNode) {
		this.plotArea = plotArea;
		this.parentNode = parentNode;

		// The id of the page current at construction is stored rather than its index, because the
		// index is looked up again after reordering.
		previousPageId = plotArea.getPlot().getPageIdByIndex(
				plotArea.getPlot().getCurPageIndex());
		page = new Page<BaseElement>();
		page.setOwnerPlot(plotArea.getPlot());
		// The PageRef is the sitemap's handle to this page; execute and undo add and remove this
		// same instance.
		pageRef = new PageRef(page);
		pageElements = new ArrayList<PlotItem>();
		pageExtras = new ArrayList<PlotItem>();
	}
	
	@Override
	public String getDescription() {
		return Messages.getString("command.doc.add.page");
	}

	@Override
	public void execute() {
		Plot plot = plotArea.getPlot();
		List pages = plot.getAllElementsInPages();
		List pageNames = plot.getPageNames();

		// Each list fetched above is changed in place, and this method appends exactly one entry
		// to each of them.
		pages.add(page);
		// The default name is the prefix plus the page count after the append, e.g. prefix + 4
		// when this makes four pages.
		pageNames.add(Messages.getString("command.doc.add.page.prefix") +
				pages.size());
		
		List plotItems = plotArea.getPageElements();
		List plotExtra = plotArea.getElementsSnapshot();
		List plotAnchors = plotArea.getPageAnchors();

		// The empty lists from the constructor become this page's item and snapshot entries; the
		// anchor slot gets the shared EMPTY_ELEMENT.
		plotItems.add(pageElements);
		plotExtra.add(pageExtras);
		plotAnchors.add(PlotEditPane.EMPTY_ELEMENT);
		
		parentNode.addChild(pageRef);

		// Reordering must follow addChild, because page order comes from the sitemap; only after
		// that is the page's index looked up by id.
		plotArea.reorderPagesBySiteMap();
		plot.setCurPageIndex(plot.getPageIndexById(page.safeGetId()));

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
		}
	}

	@Override
	public void undo() {
		Plot plot = plotArea.getPlot();

		parentNode.removeChild(pageRef);
		plotArea.reorderPagesBySiteMap();
		// The earlier page is found by id after reordering, so its index reflects the restored
		// order.
		plot.setCurPageIndex(plot.getPageIndexById(previousPageId));

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
			getUndoManager().add(new TreeSpacer());
			// As in the folder commands, the parent gets a FolderHolder only if it is a Folder.
			if (parentNode instanceof Folder) {
				getUndoManager().add(new FolderHolder((Folder)parentNode));
			}
		}
	}

}
