/*
 * Removes a folder from its sitemap parent and clamps the current page index if the page count
 * drops below it. Undo reinserts the folder at its old position and restores the edit pane's cache
 * from a snapshot taken at construction. It then reselects the original page index. When enabled,
 * both directions record a TreeEmpty and the command.
 */
package com.bridanor.foreui.command.attribute.doc;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeEmpty;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.Map;

public class RemoveFolderCommand extends AbstractCommand implements ToolMarker {

	private PlotEditPane plotArea;
	private Node parentNode;
	private Folder folder;
	private int index;
	private int originalPageIndex;
	/**
	 * This is the pane's cache state at construction time; undo hands it back to
	 * restoreCacheState.
	 */
	private Map<String, Object> savedState;

	public RemoveFolderCommand(PlotEditPane plotArea, Folder folder) {
		this.plotArea = plotArea;
		this.parentNode = folder.getParentNode();
		this.folder = folder;
		// This is the position among the parent's children before removal; undo uses it to put the
		// folder back in the same slot.
		this.index = parentNode.childIndexOf(folder);
		this.originalPageIndex = plotArea.getPlot().getCurPageIndex();
		this.savedState = plotArea.snapshotCacheState();
	}

	@Override
	public void execute() {
		parentNode.removeChild(folder);

		plotArea.reorderPagesBySiteMap();
		// If the current index now lies past the end, it moves to the last page, e.g. index 5 with
		// 4 pages left becomes 3.
		if (originalPageIndex >= plotArea.getPlot().getPagesCount()) {
			plotArea.getPlot().setCurPageIndex(plotArea.getPlot().getPagesCount()-1);			
		}

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {
		parentNode.addChildAt(index, folder);
		// The cache is restored after the folder is back in the tree, and only then is the saved
		// page index selected.
		plotArea.restoreCacheState(savedState);
		plotArea.getPlot().setCurPageIndex(originalPageIndex);

		if (isEnabled()) {
			getUndoManager().add(new TreeEmpty());
			getUndoManager().add(new CommandHolder(this));
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.doc.add.folder");
	}

}
