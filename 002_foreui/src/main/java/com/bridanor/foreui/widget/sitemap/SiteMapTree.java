/*
 * Shows the plot's site map of folders and page references as a Swing tree and turns user actions
 * on it into commands sent through the plot area's event dispatcher. rebuildModel mirrors the
 * plot's site-map Node hierarchy into a fresh tree model, expands every node and restores the
 * selected folder or the current page. The add, insert, move and delete methods and drag and drop
 * all act on the selected node and dispatch commands rather than editing the model. The updating
 * flag is raised around rebuilds and dispatches so that selectPage ignores the selection changes
 * they cause. dropRow links the drop-target handlers to the renderer, which marks that row.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.newsuper.AddFolderCommand;
import com.bridanor.foreui.command.newsuper.AddPageCommand;
import com.bridanor.foreui.command.newsuper.DeleteFolder;
import com.bridanor.foreui.command.newsuper.DeletePage;
import com.bridanor.foreui.command.newsuper.MoveFolderCommand;
import com.bridanor.foreui.command.newsuper.MovePageCommand;
import com.bridanor.foreui.command.newsuper.NewPage;
import com.bridanor.foreui.command.newsuper.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class SiteMapTree extends JTree implements DragGestureListener, DragSourceListener, DropTargetListener {

	private static final long serialVersionUID = 1L;

	private PlotAreaPane plotArea;
	/**
	 * While true, selectPage returns at once, so selection changes made by rebuilding or by a
	 * dispatched command do not switch pages.
	 */
	private boolean updating = false;
	/**
	 * When false, dragGestureRecognized starts no drag.
	 */
	private boolean dragAllowed = true;

	private DragSource dragSource;
	/**
	 * Captured in the drag-source dragOver so the drop-target dragOver can change the cursor; null
	 * until that first call.
	 */
	private DragSourceContext dragContext;
	/**
	 * Row under the pointer while an allowed drag hovers, or -1 for none; the renderer marks this
	 * row and drop treats -1 as the root.
	 */
	private int dropRow;

	public SiteMapTree(PlotAreaPane plotArea) {
		this.plotArea = plotArea;

		// rebuildModel reads the plot, so plotArea must be assigned first.
		rebuildModel();

		setRowHeight(22);
		setRootVisible(false);
		setShowsRootHandles(false);

		setCellRenderer(new NodeRenderer());

		dragSource = new DragSource();
		// Only move gestures start a drag; this tree is the gesture listener, the drag-source
		// listener and, through the DropTarget below, the drop-target listener.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		new DropTarget(this, this);

		dropRow = -1;
	}

	public void rebuildModel() {
		updating = true;

		// Only a selected folder's id is remembered; a selected page is restored from the plot's
		// current page index instead.
		String selectedFolderId = null;
		TreePath selectedPath = getSelectionPath();
		if (selectedPath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			Node nodeData = (Node) node.getUserObject();
			if (nodeData instanceof Folder) {
				selectedFolderId = ((Folder) nodeData).safeGetId();
			}
		}

		String selectedPageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
		Root root = plotArea.getPlot().getSiteMapRoot();
		// A new model is built on each call, so tree paths and row numbers taken before it are
		// stale afterwards.
		setModel(new SiteMapModel(new DefaultMutableTreeNode(root)));
		expandAll((DefaultMutableTreeNode) null);

		// Re-select folder or page.
		selectFolderOrPage((DefaultMutableTreeNode) getModel().getRoot(), selectedPageId, selectedFolderId);

		updating = false;
	}

	// If a folder with the given id was selected then select folder; otherwise select the page with the given id.
	public void selectFolderOrPage(DefaultMutableTreeNode root, String selectedPageId, String selectedFolderId) {

		boolean selected = false;

		if (selectedFolderId != null) {
			selected = selectFolderById(root, selectedFolderId);
		}

		// Falls back to the current page when no folder id was given or the new tree holds no
		// folder with that id.
		if (!selected) {
			selectPageById(root, selectedPageId);
		}
	}

	/**
	 * Depth-first, parent before children; the first match is selected and true stops the search.
	 * The Root node is never matched. id must be non-null, which selectFolderOrPage checks.
	 */
	private boolean selectFolderById(DefaultMutableTreeNode node, String id) {
		TreePath tp = new TreePath(node.getPath());
		Node nodeData = (Node) node.getUserObject();

		if (nodeData instanceof Folder && !(nodeData instanceof Root)) {
			if (id.equals(((Folder) nodeData).safeGetId())) {
				setSelectionPath(tp);
				return true;
			}
		}

		int n = node.getChildCount();
		for (int i = 0; i < n; ++i) {
			if (selectFolderById((DefaultMutableTreeNode) node.getChildAt(i), id)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same depth-first search as selectFolderById, matching PageRef nodes by page id; pageId must
	 * not be null.
	 */
	private boolean selectPageById(DefaultMutableTreeNode node, String pageId) {
		TreePath tp = new TreePath(node.getPath());
		Node nodeData = (Node) node.getUserObject();

		if (nodeData instanceof PageRef) {
			if (pageId.equals(((PageRef) nodeData).getPageId())) {
				setSelectionPath(tp);
				return true;
			}
		}

		int n = node.getChildCount();
		for (int i = 0; i < n; ++i) {
			if (selectPageById((DefaultMutableTreeNode) node.getChildAt(i), pageId)) {
				return true;
			}
		}

		return false;
	}

	public void selectPage(TreePath path) {
		// Switches the canvas to the page behind the path by dispatching a SwitchPageCommand with
		// that page's index; null paths and folder paths are ignored.
		if (updating)
			return;

		if (path == null)
			return;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Node nodeData = (Node) node.getUserObject();

		if (nodeData instanceof PageRef) {
			PageRef pageRef = (PageRef) nodeData;
			SwitchPageCommand command = new SwitchPageCommand(plotArea, plotArea.getPlot().getPageIndexById(pageRef.getPageId()));
			plotArea.getEventDispatcher().dispatch(command);

			expandAll((DefaultMutableTreeNode) null);
		}
	}

	// Return the selected node or the parent if selected node is not a folder
	private Node getSelectedNode() {
		// Requires a selection, since the path is used without a check. For a selected page its
		// parent is returned, so new items go beside the page, not into it.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
		Node nodeData = (Node) node.getUserObject();
		if (!(nodeData instanceof Folder)) {
			nodeData = nodeData.getParentNode();
		}
		return nodeData;
	}

	public void addFolder() {
		// updating covers only the dispatch; scrolling to the lead row and expanding follow once
		// it is cleared.
		updating = true;

		Node insertIntoNode = getSelectedNode();

		AddFolderCommand command = new AddFolderCommand(insertIntoNode);
		plotArea.getEventDispatcher().dispatch(command);

		updating = false;

		// -1 means there is no lead row to scroll to.
		if (getLeadSelectionRow() != -1) {
			scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
		}

		expandAll((DefaultMutableTreeNode) null);
	}

	/**
	 * Same sequence as addFolder, with an AddPageCommand inserting into the selected folder or the
	 * selected page's parent.
	 */
	public void insertPage() {
		updating = true;

		Node insertIntoNode = getSelectedNode();

		AddPageCommand command = new AddPageCommand(plotArea, insertIntoNode);
		plotArea.getEventDispatcher().dispatch(command);

		updating = false;

		if (getLeadSelectionRow() != -1) {
			scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
		}

		expandAll((DefaultMutableTreeNode) null);
	}

	public void moveUp() {
		if (getSelectionPath() == null) {
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
		Node nodeData = (Node) node.getUserObject();

		// Moves one slot toward the front within the same parent; index 2 gives newIndex 1, while
		// index 0 gives -1 and returns with no change.
		int index = nodeData.getParentNode().childIndexOf(nodeData);
		int newIndex = index - 1;

		if (newIndex < 0 || newIndex == index) {
			return;
		}

		Node move2Node = nodeData.getParentNode();

		updating = true;

		// Pages and folders need different command types; any other node kind dispatches nothing.
		if (nodeData instanceof PageRef) {
			MovePageCommand movePageCommand = new MovePageCommand(plotArea, (PageRef) nodeData, move2Node, newIndex);
			plotArea.getEventDispatcher().dispatch(movePageCommand);
		} else if (nodeData instanceof Folder) {
			MoveFolderCommand moveFolderCommand = new MoveFolderCommand(plotArea, (Folder) nodeData, move2Node, newIndex);
			plotArea.getEventDispatcher().dispatch(moveFolderCommand);
		}

		updating = false;
	}

	public void moveDown() {
		if (getSelectionPath() == null) {
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
		Node nodeData = (Node) node.getUserObject();

		// Moves one slot toward the end; with 4 children, index 1 gives 2, while index 3 gives 4,
		// which is not below 4, so nothing moves.
		int nofChildren = nodeData.getParentNode().getChildCount();
		int index = nodeData.getParentNode().childIndexOf(nodeData);
		int newIndex = index + 1;
		if (newIndex >= nofChildren || newIndex == index) {
			return;
		}

		Node move2Node = nodeData.getParentNode();

		updating = true;

		if (nodeData instanceof PageRef) {
			MovePageCommand movePageCommand = new MovePageCommand(plotArea, (PageRef) nodeData, move2Node, newIndex);
			plotArea.getEventDispatcher().dispatch(movePageCommand);
		} else if (nodeData instanceof Folder) {
			MoveFolderCommand moveFolderCommand = new MoveFolderCommand(plotArea, (Folder) nodeData, move2Node, newIndex);
			plotArea.getEventDispatcher().dispatch(moveFolderCommand);
		}

		updating = false;
	}

	public void newPage() {
		updating = true;

		// Unlike insertPage, the command is built from the plot area alone and does not use the
		// tree selection.
		NewPage cmd = new NewPage(plotArea);
		plotArea.getEventDispatcher().dispatch(cmd);

		updating = false;

		if (getLeadSelectionRow() != -1) {
			scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
		}

		expandAll((DefaultMutableTreeNode) null);
	}

	public void deletePage() {
		int pageCnt = plotArea.getPlot().getPagesCount();

		if (getSelectionPath() != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
			// Only a selected page is deleted, and only while the plot holds more than one page,
			// so the last page cannot be removed here.
			if (node.getUserObject() instanceof PageRef && pageCnt > 1) {
				updating = true;

				// Delete the page that is currently selected
				DeletePage cmd = new DeletePage(plotArea, (PageRef) node.getUserObject());
				plotArea.getEventDispatcher().dispatch(cmd);

				updating = false;

				// Expand tree to reflect the new current selection.
				expandAll((DefaultMutableTreeNode) null);
			}
		}
	}

	public void deleteFolder() {
		if (getSelectionPath() != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
			// Nothing happens unless a folder is selected.
			if (node.getUserObject() instanceof Folder) {
				updating = true;

				// Delete the folder that is currently selected
				DeleteFolder cmd = new DeleteFolder(plotArea, (Folder) node.getUserObject());
				plotArea.getEventDispatcher().dispatch(cmd);

				updating = false;
			}
		}
	}

	// Expand the given node and all its descendants; null means the root.
	private void expandAll(DefaultMutableTreeNode node) {
		if (node == null) {
			node = (DefaultMutableTreeNode) getModel().getRoot();
		}

		// Each node is expanded before its children, recursing over every descendant.
		expandPath(new TreePath(node.getPath()));

		int n = node.getChildCount();
		for (int i = 0; i < n; ++i) {
			TreeNode child = node.getChildAt(i);
			if (child instanceof DefaultMutableTreeNode) {
				expandAll((DefaultMutableTreeNode) child);
			}
		}
	}

	/**
	 * The tree nodes' user objects are the Node instances themselves, which is why every handler
	 * casts getUserObject() back to Node.
	 */
	private class SiteMapModel extends DefaultTreeModel {

		private static final long serialVersionUID = 1L;

		public SiteMapModel(TreeNode root) {
			super(root);

			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
			Node rootData = (Node) rootNode.getUserObject();

			addChildNodes(rootData, rootNode);
		}

		private void addChildNodes(Node parentData, DefaultMutableTreeNode parentNode) {
			for (Node childData : parentData.getChildNodes()) {
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childData);
				// Appending at the current child count keeps the tree rows in getChildNodes order.
				insertNodeInto(childNode, parentNode, parentNode.getChildCount());

				addChildNodes(childData, childNode);
			}
		}
	}

	/**
	 * One renderer configures and paints every cell in turn, so the badge and drop fields hold the
	 * state of the cell last configured, and paintComponent reads them while that cell is painted.
	 */
	private class NodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		private static final int BADGE_SIZE = 16; // Width and height of a badge.

		/**
		 * Space left after the text before the first badge.
		 */
		private int iconGap = 20;
		/**
		 * Space between adjacent badges.
		 */
		private int badgeGap = 2;

		private boolean hasMasterPage;
		private boolean hasActions;
		private boolean hasNote;

		private boolean isDropTarget;

		public NodeRenderer() {
			setIconTextGap(10);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			// Let default renderer set up everything.
			JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			l.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

			Node nodeData = (Node) ((DefaultMutableTreeNode) value).getUserObject();

			// Marks the row currently under an allowed drop; see dropRow.
			isDropTarget = row == dropRow;

			if (nodeData instanceof Folder) {
				Folder folder = (Folder) nodeData;
				l.setText(folder.getFolderName());
				Icon icon = folder.isExcludedFromOutput() ? AppResources.getIcon("folder_excluded.png") : AppResources.getIcon("page_folder.png");
				l.setIcon(icon);

				// Folders never show badges; resetting clears flags left by the previous page
				// cell.
				hasMasterPage = false;
				hasActions = false;
				hasNote = false;

				if (getText() != null) {
					// Adjust width
					Dimension d = l.getPreferredSize();
					// Widens the cell past the text; text 60 pixels wide gives 16 + 10 + 60 + 20 =
					// 106.
					int width = BADGE_SIZE + getIconTextGap() + getFontMetrics(getFont()).stringWidth(getText()) + iconGap;
					l.setPreferredSize(new Dimension(width, d.height));
				}
			}

			if (nodeData instanceof PageRef) {
				// Paint icon
				PageRef pageRef = (PageRef) nodeData;
				Plot plot = plotArea.getPlot();
				// The page's index, found from its id, is used to read the plot's lists of pages,
				// names and action wrappers alike.
				int index = plot.getPageIndexById(pageRef.getPageId());
				Page page = plot.getAllElementsInPages().get(index);

				String pageName = plot.getPageNames().get(index);

				PageActionWrapper pageActionWrapper = plot.getPageActionWrappers().get(index);

				l.setText(pageName);

				// If the page is currently showing on canvas then use the "current page" icon.
				if (index == plot.getCurPageIndex()) {
					l.setIcon(AppResources.getIcon("page_selected.png"));
				} else {
					l.setIcon(AppResources.getIcon("page.png"));
				}

				// A master page id, at least one child behavior entity and a non-null note each
				// add one badge.
				hasMasterPage = page.getMasterPageId() != null;
				hasActions = pageActionWrapper.getRootBehaviorEntity().getChildEntities().size() > 0;
				hasNote = pageActionWrapper.getNote() != null;

				Dimension d = l.getPreferredSize();
				// Each badge adds badgeGap + BADGE_SIZE = 18; text 60 pixels wide with a master
				// page and a note gives 106 + 18 + 18 = 142.
				int width = BADGE_SIZE + getIconTextGap() + getFontMetrics(getFont()).stringWidth(getText()) + iconGap;
				if (hasMasterPage) {
					width += badgeGap + BADGE_SIZE;
				}
				if (hasActions) {
					width += badgeGap + BADGE_SIZE;
				}
				if (hasNote) {
					width += badgeGap + BADGE_SIZE;
				}
				l.setPreferredSize(new Dimension(width, d.height));
			}

			return l;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Badges start at the offset used for the preferred width, measured with the graphics
			// font, 3 pixels from the top, and each one moves x by 18.
			int x = BADGE_SIZE + getIconTextGap() + g.getFontMetrics().stringWidth(getText()) + iconGap;
			int y = 3;

			if (hasMasterPage) {
				ImageIcon ico = AppResources.getIcon("master_page.png");
				g.drawImage(ico.getImage(), x, y, null);
				x += badgeGap + BADGE_SIZE;
			}

			if (hasActions) {
				ImageIcon ico = AppResources.getIcon("define_action.png");
				g.drawImage(ico.getImage(), x, y, null);
				x += badgeGap + BADGE_SIZE;
			}

			if (hasNote) {
				ImageIcon ico = AppResources.getIcon("note.png");
				g.drawImage(ico.getImage(), x, y, null);
				x += badgeGap + BADGE_SIZE;
			}

			// The colour is saved and restored so the marker's dark gray does not carry into later
			// painting.
			Color c = g.getColor();
			g.setColor(Color.DARK_GRAY);
			if (isDropTarget) {
				// Two short lines meeting at (22, 11) form a left-pointing arrowhead on the
				// drop-target row.
				int x1 = 22;
				g.drawLine(x1, y + 8, x1 + 3, y + 5);
				g.drawLine(x1, y + 8, x1 + 3, y + 11);
			}
			g.setColor(c);
		}

		@Override
		public void paint(Graphics g) {
			// With the custom look and feel only paintComponent runs, skipping the border and
			// child painting that JComponent.paint also does.
			if (ColorTheme.isCustomLookAndFeel()) {
				paintComponent(g);
			} else {
				super.paint(g);
			}
		}
	}

	public boolean isDragAllowed() {
		return dragAllowed;
	}

	public void setDragAllowed(boolean dragAllowed) {
		this.dragAllowed = dragAllowed;
	}

	public void dragGestureRecognized(DragGestureEvent e) {
		// Set row selection to the one where drag start.
		if (getSelectionPath() == null) {
			// With nothing selected, the row under the drag origin is selected first so the drag
			// carries that node.
			setSelectionRow(getRowForLocation(e.getDragOrigin().x, e.getDragOrigin().y));
			repaint();
		}

		// Only drag if something is selected and drag is allowed.
		if (getSelectionPath() != null && dragAllowed) {

			// The Node object itself is the drag payload, cast to Transferable.
			Transferable transferable = (Transferable) ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();

			// Starts with a no-drop cursor; the dragOver handlers switch it once a target accepts.
			Cursor cursor = DragSource.DefaultCopyNoDrop;

			if (e.getDragAction() == DnDConstants.ACTION_MOVE) {
				cursor = DragSource.DefaultMoveNoDrop;
			}

			dragSource.startDrag(e, cursor, transferable, this);
		}
	}

	public void dragDropEnd(DragSourceDropEvent e) {
		// Clears the drop marker at the end of every drag, dropped or cancelled.
		dropRow = -1;
		repaint();
	}

	public void dragEnter(DragSourceDragEvent e) {
	}

	public void dragExit(DragSourceEvent e) {
	}

	public void dragOver(DragSourceDragEvent e) {
		// Update cursor when drag action is changed.
		int action = e.getDropAction();

		// Stored because the drop-target dragOver receives no source context but must update the
		// same cursor.
		dragContext = e.getDragSourceContext();

		if (action == DnDConstants.ACTION_MOVE)
			dragContext.setCursor(DragSource.DefaultMoveDrop);
		else if (action == DnDConstants.ACTION_COPY)
			dragContext.setCursor(DragSource.DefaultCopyDrop);
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent e) {
		// -1 over empty space; getPathForRow then returns null, canDrop accepts that whenever
		// something is selected, and drop places the node under the root.
		dropRow = getRowForLocation(e.getLocation().x, e.getLocation().y);
		boolean dropAllowed = canDrop(getPathForRow(dropRow), getSelectionPath(), e.getDropAction() == DnDConstants.ACTION_COPY);
		if (dropAllowed) {
			// Both actions are accepted, but only a move later dispatches a command.
			e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
		} else {
			e.rejectDrag();
			dropRow = -1; // No one will be a drop target.
		}

		// Update cursor when drag action is changed.
		if (dragContext != null) {
			if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
				if (dropAllowed) {
					dragContext.setCursor(DragSource.DefaultMoveDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultMoveNoDrop);
				}
			} else if (e.getDropAction() == DnDConstants.ACTION_COPY) {
				if (dropAllowed) {
					dragContext.setCursor(DragSource.DefaultCopyDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultCopyNoDrop);
				}
			}
		}

		repaint(); // Paint drop indicator.
	}

	public void drop(DropTargetDropEvent e) {
		// Re-checks using the dropRow saved by the last dragOver, not the drop location.
		if (!canDrop(getPathForRow(dropRow), getSelectionPath(), e.getDropAction() == DnDConstants.ACTION_COPY)) {
			e.rejectDrop();
			repaint();
			return;
		}

		// -1 means the drop landed on empty space, so the root becomes the new parent.
		DefaultMutableTreeNode dropNodeData = dropRow != -1 ? (DefaultMutableTreeNode) getPathForRow(dropRow).getLastPathComponent()
				: (DefaultMutableTreeNode) getModel().getRoot();
		Node nodeDropOn = (Node) dropNodeData.getUserObject();

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
		Node nodeToMove = (Node) selectedNode.getUserObject();

		if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
			if (nodeToMove instanceof PageRef) {

				Node parentNode = nodeDropOn;
				// A node staying in its own parent is already counted, so it goes to childCount -
				// 1; otherwise it is appended at childCount. A root-level page at index 1 of 4
				// dropped on empty space moves to index 3, while one already at index 3 dispatches
				// nothing.
				int index = parentNode == nodeToMove.getParentNode() ? parentNode.getChildCount() - 1 : parentNode.getChildCount();

				if (index != nodeToMove.getParentNode().childIndexOf(nodeToMove) || parentNode != nodeToMove.getParentNode()) {
					updating = true;
					MovePageCommand moveCommand = new MovePageCommand(plotArea, (PageRef) nodeToMove, parentNode, index);
					plotArea.getEventDispatcher().dispatch(moveCommand);
					updating = false;
				}
			} else if (nodeToMove instanceof Folder) {

				Node parentNode = nodeDropOn;
				// Same placement rule as for pages, with a folder move command.
				int index = parentNode == nodeToMove.getParentNode() ? parentNode.getChildCount() - 1 : parentNode.getChildCount();

				if (index != nodeToMove.getParentNode().childIndexOf(nodeToMove) || parentNode != nodeToMove.getParentNode()) {
					updating = true;
					MoveFolderCommand moveCommand = new MoveFolderCommand(plotArea, (Folder) nodeToMove, parentNode, index);
					plotArea.getEventDispatcher().dispatch(moveCommand);
					updating = false;
				}
			}
		}

		// Any action canDrop allowed is accepted and completed, including one that dispatched no
		// command.
		dropRow = -1;
		e.acceptDrop(e.getDropAction());
		e.dropComplete(true);

		repaint(); // Remove drop indicator.
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	private boolean canDrop(TreePath target, TreePath source, boolean copyAction) {
		// Rejects with no selection, a drop on the source itself or inside its subtree, or a move
		// onto its current parent; a null target passes every check.
		if (source == null)
			return false;
		else if (source.equals(target))
			return false; // Can't drop on itself.
		else if (source.isDescendant(target))
			return false; // Can't drop on one of it's own children.
		else if (source.getParentPath().equals(target) && !copyAction)
			return false; // No need to move.
		else {
			return true;
		}
	}
}
