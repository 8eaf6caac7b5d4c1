/*
 * Shows a plot's site map of folders, page references and attachments as a Swing tree. Toolbar
 * actions, selections and drag-and-drop moves become commands run on the plot area's command
 * queue. rebuild mirrors the site map into a fresh model each time, carries expansion state over
 * through the site map nodes, and re-selects the previous folder, attachment or current page. The
 * updatingTree flag is raised around each command and rebuild, so selection changes made meanwhile
 * do not switch pages. During a drag, dropRow holds the row under the pointer, canDrop vets it,
 * and the shared cell renderer reads dropRow to draw a marker beside that row.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element.document.AddAttachmentCommand;
import com.bridanor.foreui.command.document.RemoveAttachmentCommand;
import com.bridanor.foreui.command.document.RemoveFolderCommand;
import com.bridanor.foreui.command.document.AddSitemapFolderCommand;
import com.bridanor.foreui.command.document.AddPageCommand;
import com.bridanor.foreui.command.document.DuplicatePageCommand;
import com.bridanor.foreui.command.document.MoveAttachmentCommand;
import com.bridanor.foreui.command.element.document.MoveFolderCommand;
import com.bridanor.foreui.command.document.MovePageCommand;
import com.bridanor.foreui.command.document.RemovePageCommand;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acts as its own drag gesture listener, drag source listener and drop target, so one object
 * handles both ends of a drag inside the tree. The drop handling always treats the current
 * selection as the dragged node.
 */
public class SiteMapTree extends JTree implements DragGestureListener,
        DragSourceListener, DropTargetListener {
    private static final Log LOG = LogFactory.getLog(SiteMapTree.class);
    private static final long serialVersionUID = 1L;

    /**
     * Supplies the plot, its pages and the command queue; while it is null, rebuild shows an empty
     * tree.
     */
    private PlotArea plotArea;
    // Set while the tree changes itself, so that selection changes are not turned into commands
    private boolean updatingTree = false;
    /**
     * Read only in dragGestureRecognized; turning it off stops new drags but leaves the drop
     * target active.
     */
    private boolean dragEnabled = true;
    private DragSource dragSource;
    /**
     * Captured by the source-side dragOver so the target-side dragOver can change the cursor; it
     * is null until the first such event.
     */
    private DragSourceContext dragSourceContext;

    /**
     * Row under the pointer during a drag when that row is an acceptable target, otherwise -1; the
     * renderer marks this row, and drop treats -1 as the root.
     */
    private int dropRow;

    public SiteMapTree() {
        // Starts with an empty placeholder model whose root has no user object; setPlotArea
        // replaces it through rebuild.
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        
        setRowHeight(22);

        // The site map root is hidden, so its children appear as top-level rows.
        setRootVisible(false);
        setShowsRootHandles(false);

        setCellRenderer(new SiteMapCellRenderer());

        dragSource = new DragSource();
        // Gestures are recognised for the move action only.
        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_MOVE, this);
        // Registers this tree as the drop target for its own area, so the target-side methods
        // below receive the drag events.
        new DropTarget(this, this);
        dropRow = -1;
    }

    /**
     * Rebuilds at once, so passing null empties the tree.
     */
    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
        rebuild();
    }

    /**
     * Builds a new model from the site map and swaps it in while keeping expansion and selection;
     * updatingTree stays true throughout, so the reselection does not turn into a page switch.
     */
    public void rebuild() {
        updatingTree = true;
        if (plotArea == null)
            setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        else {
            // Selection is remembered by id rather than by tree node because the new model
            // replaces every tree node; at most one of these two ids is set.
            String selFolderId = null, selAttachmentId = null;
            TreePath tp = getSelectionPath();
            if (tp != null) {
                Node sitemapNode = (Node) ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
                if (sitemapNode instanceof Folder)
                    selFolderId = ((Folder) sitemapNode).safeGetId();
                else if (sitemapNode instanceof Attachment)
                    selAttachmentId = ((Attachment) sitemapNode).safeGetId();
            }
            // The current page is the fallback selection when neither a folder nor an attachment
            // was selected.
            String selPageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
            SiteMapTreeModel treeModel = new SiteMapTreeModel(new DefaultMutableTreeNode(plotArea.getPlot().getSiteMapRoot()));
            // saveExpandedState runs before setModel, while getModel still returns the old model,
            // and stores each path's expansion on its site map Node. restoreExpandedState then
            // reads those flags back through the new model. Calling save after setModel would
            // instead record the all-collapsed state of the fresh model.
            saveExpandedState((DefaultMutableTreeNode) null);
            setModel(treeModel);
            restoreExpandedState(null);
            selectNode((DefaultMutableTreeNode) getModel().getRoot(),
                    selPageId, selFolderId, selAttachmentId);
        }
        updatingTree = false;
    }

    /**
     * Tries the folder id, then the attachment id, and falls back to the page id when neither
     * matched. The attachment search only runs for a non-null id, so a folder match is not
     * overwritten when no attachment id is given.
     */
    public void selectNode(DefaultMutableTreeNode parentNode,
                           String selPageId, String selFolderId,
                           String selAttachmentId) {
        boolean selected = false;
        if (selFolderId != null)
            selected = selectFolderById(parentNode, selFolderId);
        if (selAttachmentId != null)
            selected = selectAttachmentById(parentNode, selAttachmentId);
        if (!selected)
            selectPageById(parentNode, selPageId);
    }

    /**
     * Depth-first search from parentNode that selects the first non-Root Folder whose safeGetId
     * matches and stops there; it returns false when nothing in the subtree matches, leaving the
     * selection unchanged.
     */
    private boolean selectFolderById(DefaultMutableTreeNode parentNode, String folderId) {
        TreePath tp = new TreePath(parentNode.getPath());
        Node sitemapNode = (Node) parentNode.getUserObject();
        if (sitemapNode instanceof Folder && !(sitemapNode instanceof Root)) {
            if (folderId.equals(((Folder) sitemapNode).safeGetId())) {
                setSelectionPath(tp);
                return true;
            }
        }
        for (int i = 0; i < parentNode.getChildCount(); i++)
            if (selectFolderById((DefaultMutableTreeNode) parentNode.getChildAt(i), folderId))
                return true;
        return false;
    }

    /**
     * Same depth-first search as selectFolderById, matching Attachment nodes by safeGetId.
     */
    private boolean selectAttachmentById(DefaultMutableTreeNode parentNode, String attachmentId) {
        TreePath tp = new TreePath(parentNode.getPath());
        Node sitemapNode = (Node) parentNode.getUserObject();
        if (sitemapNode instanceof Attachment && attachmentId.equals(((Attachment) sitemapNode).safeGetId())) {
            setSelectionPath(tp);
            return true;
        }
        for (int i = 0; i < parentNode.getChildCount(); i++)
            if (selectAttachmentById((DefaultMutableTreeNode) parentNode.getChildAt(i), attachmentId))
                return true;
        return false;
    }

    /**
     * Same search for the PageRef whose page id matches; pageId must be non-null because equals is
     * called on it.
     */
    private boolean selectPageById(DefaultMutableTreeNode parentNode, String pageId) {
        TreePath tp = new TreePath(parentNode.getPath());
        Node sitemapNode = (Node) parentNode.getUserObject();
        if (sitemapNode instanceof PageRef && pageId.equals(((PageRef) sitemapNode).getPageId())) {
            setSelectionPath(tp);
            return true;
        }
        for (int i = 0; i < parentNode.getChildCount(); i++)
            if (selectPageById((DefaultMutableTreeNode) parentNode.getChildAt(i), pageId))
                return true;
        return false;
    }

    /**
     * Turns a user selection of a page reference into a SwitchPageCommand for that page's index.
     * Folders, attachments, a null path and any selection made while updatingTree is set are
     * ignored.
     */
    public void onPathSelected(TreePath tp) {
        if (!updatingTree && tp != null) {
            Node sitemapNode = (Node) ((DefaultMutableTreeNode) tp.getLastPathComponent()).getUserObject();
            if (sitemapNode instanceof PageRef) {
                SwitchPageCommand command = new SwitchPageCommand(plotArea, plotArea.getPlot().getPageIndexById(
                        ((PageRef) sitemapNode).getPageId()));
                plotArea.getCommandQueue().execute(command);
            }
        }
    }

    /**
     * Picks the container for a new item: the selected folder itself, or the parent of a selected
     * page or attachment. Expects a current selection.
     */
    private Node getSelectedNodeForAdd() {
        TreePath tp = getSelectionPath();
        DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
        Node selectedNode = (Node) selectedTreeNode.getUserObject();
        return selectedNode instanceof Folder ? selectedNode : selectedNode.getParentNode();
    }

    /**
     * Adds a folder under the container chosen by getSelectedNodeForAdd. Afterwards the lead
     * selected row, if any, is expanded and scrolled into view.
     */
    public void addFolder() {
        updatingTree = true;
        Node newParentNode = getSelectedNodeForAdd();
        AddSitemapFolderCommand command = new AddSitemapFolderCommand(newParentNode);
        plotArea.getCommandQueue().execute(command);
        updatingTree = false;
        if (getLeadSelectionRow() != -1) {
            expandRow( getLeadSelectionRow() );
            scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
        }
    }

    /**
     * Same flow as addFolder, except that the command creates a page under the chosen container.
     */
    public void addPageRef() {
        updatingTree = true;
        Node newParentNode = getSelectedNodeForAdd();
        AddPageCommand command = new AddPageCommand(plotArea, newParentNode);
        plotArea.getCommandQueue().execute(command);
        updatingTree = false;
        if( getLeadSelectionRow() != -1 ) {
            expandRow( getLeadSelectionRow() );            
            scrollRectToVisible( getRowBounds( getLeadSelectionRow() ) );
        }
    }

    /**
     * Moves the selected node one slot earlier under the same parent by issuing the move command
     * for its kind. Example: a node at index 2 is sent to index 1; a node at index 0 gives -1, so
     * nothing is issued.
     */
    public void moveUp() {
        if (getSelectionPath() == null)
            return;
        Node sitemapNode = (Node) ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();
        Node newParentNode = sitemapNode.getParentNode();
        int index = sitemapNode.getParentNode().childIndexOf(sitemapNode);
        if (--index >= 0 && index != sitemapNode.getParentNode().childIndexOf(sitemapNode)) {
            updatingTree = true;
            if (sitemapNode instanceof PageRef) {
                MovePageCommand command = new MovePageCommand(plotArea, (PageRef) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            } else if (sitemapNode instanceof Folder) {
                MoveFolderCommand command = new MoveFolderCommand(plotArea, (Folder) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            } else if (sitemapNode instanceof Attachment) {
                MoveAttachmentCommand command = new MoveAttachmentCommand(plotArea, (Attachment) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            }
            updatingTree = false;
        }
    }

    /**
     * Mirror of moveUp. With three children, the node at index 1 moves to 2, while the last node
     * at index 2 would need index 3, which is not below the child count, so nothing happens.
     */
    public void moveDown() {
        if (getSelectionPath() == null)
            return;
        Node sitemapNode = (Node) ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();
        Node newParentNode = sitemapNode.getParentNode();

        int childCount = sitemapNode.getParentNode().getChildCount();
        int index = sitemapNode.getParentNode().childIndexOf(sitemapNode);
        if (++index < childCount && index != sitemapNode.getParentNode().childIndexOf(sitemapNode)) {
            updatingTree = true;
            if (sitemapNode instanceof PageRef) {
                MovePageCommand command = new MovePageCommand(plotArea, (PageRef) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            } else if (sitemapNode instanceof Folder) {
                MoveFolderCommand command = new MoveFolderCommand(plotArea, (Folder) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            } else if (sitemapNode instanceof Attachment) {
                MoveAttachmentCommand command = new MoveAttachmentCommand(plotArea, (Attachment) sitemapNode, newParentNode, index);
                plotArea.getCommandQueue().execute(command);
            }
            updatingTree = false;
        }
    }

    /**
     * Unlike addPageRef, builds its command from the plot area alone and ignores the selection;
     * afterwards it only scrolls to the lead row, without expanding it.
     */
    public void addPage() {
        updatingTree = true;
        DuplicatePageCommand command = new DuplicatePageCommand(plotArea);
        plotArea.getCommandQueue().execute(command);
        updatingTree = false;
        if (getLeadSelectionRow() != -1) {
            scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
        }
    }

    /**
     * Removes the selected page reference only while the plot has more than one page, so the last
     * page cannot be deleted from here; other selected kinds are ignored.
     */
    public void deletePageRef() {
        int pageCount = plotArea.getPlot().getPagesCount();

        if (getSelectionPath() != null) {
            DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            if (selectedTreeNode.getUserObject() instanceof PageRef && pageCount > 1) {
                updatingTree = true;
                RemovePageCommand command = new RemovePageCommand(plotArea, (PageRef) selectedTreeNode.getUserObject());
                plotArea.getCommandQueue().execute(command);
                updatingTree = false;
            }
        }
    }

    /**
     * Removes the selected folder through RemoveFolderCommand; it does nothing when no row is
     * selected or the selection is not a folder.
     */
    public void deleteFolder() {
        if (getSelectionPath() != null) {
            DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            if (selectedTreeNode.getUserObject() instanceof Folder) {
                updatingTree = true;
                RemoveFolderCommand command = new RemoveFolderCommand(plotArea, (Folder) selectedTreeNode.getUserObject());
                plotArea.getCommandQueue().execute(command);
                updatingTree = false;
            }
        }
    }

    /**
     * Removes the selected attachment; it does nothing when no row is selected or the selection is
     * not an attachment.
     */
    public void deleteAttachment() {
        if (getSelectionPath() != null) {
            DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            if (selectedTreeNode.getUserObject() instanceof Attachment) {
                updatingTree = true;
                RemoveAttachmentCommand command = new RemoveAttachmentCommand(plotArea, (Attachment) selectedTreeNode.getUserObject());
                plotArea.getCommandQueue().execute(command);
                updatingTree = false;
            }
        }
    }

    /**
     * Walks the whole subtree, starting at the model root when given null, and copies each node's
     * current expansion into its site map Node with markAsExpanded. Tree nodes whose user object
     * is not a Node, such as the placeholder root, are skipped, but their children are still
     * visited.
     */
    protected void saveExpandedState(DefaultMutableTreeNode parentNode) {
        if (parentNode == null)
            parentNode = (DefaultMutableTreeNode) this.getModel().getRoot();
        if (parentNode.getUserObject() instanceof Node)
            ((Node) parentNode.getUserObject()).markAsExpanded(this.isExpanded(new TreePath(parentNode.getPath())));
        int childCount = parentNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = parentNode.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode)
                saveExpandedState((DefaultMutableTreeNode) child);
        }
    }

    /**
     * Reverse of saveExpandedState: expands every path whose Node reports isExpanded, visiting
     * parents before children. Starts at the model root when given null.
     */
    protected void restoreExpandedState(DefaultMutableTreeNode parentNode) {
        if (parentNode == null)
            parentNode = (DefaultMutableTreeNode) this.getModel().getRoot();
        if (parentNode.getUserObject() instanceof Node && ((Node) parentNode.getUserObject()).isExpanded())
            expandPath(new TreePath(parentNode.getPath()));
        int childCount = parentNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = parentNode.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode)
                restoreExpandedState((DefaultMutableTreeNode) child);
        }
    }

    /**
     * Expands every path in the subtree, parents first, starting at the model root when given
     * null.
     */
    protected void expandAll(DefaultMutableTreeNode parentNode) {
        if (parentNode == null)
            parentNode = (DefaultMutableTreeNode) this.getModel().getRoot();
        expandPath(new TreePath(parentNode.getPath()));
        int childCount = parentNode.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TreeNode child = parentNode.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode)
                expandAll((DefaultMutableTreeNode) child);
        }
    }

    public boolean isNodeDragEnabled() {
        return dragEnabled;
    }

    public void setNodeDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * If nothing is selected yet, first selects the row under the drag origin, so press-and-drag
     * on an unselected tree drags that row. When a row is already selected, that selection is
     * dragged wherever the gesture started.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (getSelectionPath() == null) {
            setSelectionRow(getRowForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y));
            repaint();
        }

        if (getSelectionPath() == null || !dragEnabled)
            return;

        // The payload is the site map node itself, so a node can be dragged only if its user
        // object is Transferable; otherwise the cast throws.
        Transferable dragData = (Transferable) ((DefaultMutableTreeNode) getSelectionPath().getLastPathComponent()).getUserObject();

        // The drag starts with a no-drop cursor; the dragOver handlers switch it once a target
        // accepts.
        Cursor c = DragSource.DefaultCopyNoDrop;
        if (dge.getDragAction() == DnDConstants.ACTION_MOVE)
            c = DragSource.DefaultMoveNoDrop;
        dragSource.startDrag(dge, c, dragData, this);
    }

    /**
     * Clears the marker whether or not the drop succeeded.
     */
    public void dragDropEnd(DragSourceDropEvent dsde) {
        dropRow = -1;
        repaint();
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Besides showing the drop cursor, stores the context so that the target-side dragOver can
     * replace the cursor with a no-drop one.
     */
    public void dragOver(DragSourceDragEvent dsde) {
        int action = dsde.getDropAction();
        dragSourceContext = dsde.getDragSourceContext();
        if (action == DnDConstants.ACTION_MOVE)
            dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
        else if (action == DnDConstants.ACTION_COPY)
            dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Recomputes the target on every pointer move. When canDrop rejects it, dropRow becomes -1 so
     * the marker disappears, and the cursor shows no-drop for the current action. Example:
     * hovering over the dragged row itself gives a target equal to the selection, which is
     * rejected.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        dropRow = getRowForLocation(dtde.getLocation().x, dtde.getLocation().y);
        boolean canDrop = canDrop(getPathForRow(dropRow), getSelectionPath(),
                dtde.getDropAction() == DnDConstants.ACTION_COPY);

        if (canDrop)
            dtde.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        else {
            dtde.rejectDrag();
            dropRow = -1;
        }
        // The cursor is only adjusted once the source side has reported a dragOver and stored its
        // context.
        if (dragSourceContext != null) {
            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                if (canDrop)
                    dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
                else
                    dragSourceContext.setCursor(DragSource.DefaultMoveNoDrop);
            } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                if (canDrop)
                    dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                else
                    dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
            }
        }

        repaint();
    }

    /**
     * Checks the target again, then resolves the new parent: the node of the drop row, the root
     * when dropRow is -1, or the parent of an attachment dropped onto. Only moving a page
     * reference or a folder issues a command; other node kinds and copy actions are still accepted
     * and completed without a change.
     */
    public void drop(DropTargetDropEvent dtde) {
        if (!canDrop(getPathForRow(dropRow), getSelectionPath(),
                dtde.getDropAction() == DnDConstants.ACTION_COPY)) {
            dtde.rejectDrop();
        } else {
            DefaultMutableTreeNode parentTreeNode = null;
            if (dropRow != -1)
                parentTreeNode = (DefaultMutableTreeNode) getPathForRow(dropRow).getLastPathComponent();
            else
                parentTreeNode = (DefaultMutableTreeNode) getModel().getRoot();

            Node newParentNode = (Node) parentTreeNode.getUserObject();
            if (newParentNode instanceof Attachment)
                newParentNode = newParentNode.getParentNode();
            DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
            Node selectedNode = (Node) selectedTreeNode.getUserObject();

            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                if (selectedNode instanceof PageRef) {
                    // The node is appended to the new parent. If the parent is the same and has
                    // four children, the target is index 3, the last slot, because the node itself
                    // is already counted; a different parent with four children gives index 4. A
                    // node already last in its own parent issues nothing.
                    int newIndex = newParentNode == selectedNode.getParentNode() ?
                            newParentNode.getChildCount() - 1 : newParentNode.getChildCount();
                    if (newIndex == ((PageRef) selectedNode).getParentNode().childIndexOf(
                            (PageRef) selectedNode) && newParentNode == selectedNode.getParentNode()) {
                        // already at the end of the same parent
                    } else {
                        updatingTree = true;
                        MovePageCommand command = new MovePageCommand(plotArea, (PageRef) selectedNode, newParentNode, newIndex);
                        plotArea.getCommandQueue().execute(command);
                        updatingTree = false;
                    }
                } else if (selectedNode instanceof Folder) {
                    // Same append rule as for page references.
                    int newIndex = newParentNode == selectedNode.getParentNode() ?
                            newParentNode.getChildCount() - 1 : newParentNode.getChildCount();
                    if (newIndex == ((Folder) selectedNode).getParentNode().childIndexOf(
                            (Folder) selectedNode) && newParentNode == selectedNode.getParentNode()) {
                        // already at the end of the same parent
                    } else {
                        updatingTree = true;
                        MoveFolderCommand command = new MoveFolderCommand(plotArea, (Folder) selectedNode, newParentNode, newIndex);
                        plotArea.getCommandQueue().execute(command);
                        updatingTree = false;
                    }
                }
            }

            // The marker is cleared before the drop completes, so the repaint below shows no
            // triangle.
            dropRow = -1;
            dtde.acceptDrop(dtde.getDropAction());
            dtde.dropComplete(true);
        }
        repaint();
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Rejects a drop when nothing is selected, onto the dragged row itself, onto any row inside
     * the dragged subtree (which would make a node its own ancestor), or, for a move, onto its
     * current parent. A null target, from a pointer that is over no row, passes every test, and
     * drop then treats it as the root.
     */
    private boolean canDrop(TreePath target, TreePath selectedPath, boolean copying) {
        if (selectedPath == null)
            return false;
        if (selectedPath.equals(target))
            return false;
        if (selectedPath.isDescendant(target))
            return false;
        if (selectedPath.getParentPath().equals(target) && !copying)
            return false;
        return true;
    }

    /**
     * Opens a multi-select, files-only chooser over the main frame. Only on approval does it add
     * all chosen files under the container from getSelectedNodeForAdd, then expand and reveal the
     * lead row as the other add actions do.
     */
    public void addAttachments() {
        SmartFileChooser ch = new SmartFileChooser();
        ch.setId("Plot.Add.Attachment");
        ch.setMultiSelectionEnabled(true);
        ch.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int retV = ch.showOpenDialog(MainApp.mainFrame);
        if (retV == JFileChooser.APPROVE_OPTION) {
            updatingTree = true;
            Node newParentNode = getSelectedNodeForAdd();
            AddAttachmentCommand command = new AddAttachmentCommand(plotArea.getPlot(), newParentNode, ch.getSelectedFiles());
            plotArea.getCommandQueue().execute(command);
            updatingTree = false;
            if (getLeadSelectionRow() != -1) {
                expandRow(getLeadSelectionRow());
                scrollRectToVisible(getRowBounds(getLeadSelectionRow()));
            }
        }
    }

    /**
     * When constructed, mirrors a site map into DefaultMutableTreeNodes; the given root's user
     * object must be a Node. Each child Node becomes a tree node, recursing depth-first. The model
     * does not follow later site map changes; rebuild creates a new one instead.
     */
    private class SiteMapTreeModel extends DefaultTreeModel {

        private static final long serialVersionUID = 1L;

        public SiteMapTreeModel(TreeNode parentNode) {
            super(parentNode);
            addChildNodes((Node) ((DefaultMutableTreeNode) parentNode).getUserObject(),
                    (DefaultMutableTreeNode) parentNode);
        }

        private void addChildNodes(Node parentNode, DefaultMutableTreeNode parentTreeNode) {
            List<Node> subNodes = parentNode.getChildNodes();
            for (Node subNode : subNodes) {
                DefaultMutableTreeNode childTreeNode = new DefaultMutableTreeNode(subNode);
                // Inserting at the current child count appends, which keeps the getChildNodes
                // order.
                insertNodeInto(childTreeNode, parentTreeNode, parentTreeNode.getChildCount());
                addChildNodes(subNode, childTreeNode);
            }
        }
    }

    /**
     * A single instance paints every row, so hasMasterPage, hasAction, hasNote and showDropMarker
     * describe only the row prepared most recently; getTreeCellRendererComponent sets them just
     * before paintComponent reads them.
     */
    private class SiteMapCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        private static final int ICON_SIZE = 16;

        /**
         * Base width is the icon, the gap, the text and this padding; each extra badge adds
         * iconSpacing plus ICON_SIZE.
         */
        private int labelPadding = 20;
        private int iconSpacing = 2;
        private boolean hasMasterPage;
        private boolean hasAction;
        private boolean hasNote;
        private boolean showDropMarker;

        public SiteMapCellRenderer() {
            setIconTextGap(10);
        }

        /**
         * Sets the text, icon and badge flags for each node kind and widens the preferred size so
         * the badges drawn after the text fit. Example: text 50 pixels wide gives 16 + 10 + 50 +
         * 20 = 96, and a page with both a master page and a note adds 2 × (2 + 16), giving 132.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row,
                                                      boolean hasFocus) {
            JLabel cell = ((JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus));
            cell.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            Node sitemapNode = (Node) ((DefaultMutableTreeNode) value).getUserObject();
            Dimension size;
            // Only the row equal to dropRow gets the triangle marker.
            showDropMarker = row == dropRow;

            if (sitemapNode instanceof Folder) {
                Folder folder = (Folder) sitemapNode;
                cell.setText(folder.getFolderName());
                cell.setIcon(folder.isExcludedFromOutput() ? GlobalEnv.getImageIcon("folder_excluded.png") :
                        GlobalEnv.getImageIcon("page_folder.png"));
                hasMasterPage = false;
                hasAction = false;
                hasNote = false;
                // The width is only recomputed when the label has text, because stringWidth is
                // given that text.
                if (this.getText() != null) {
                    size = cell.getPreferredSize();
                    int width = ICON_SIZE + this.getIconTextGap() +
                            this.getFontMetrics(this.getFont()).stringWidth(this.getText()) + labelPadding;
                    cell.setPreferredSize(new Dimension(width, size.height));
                }
            }
            if (sitemapNode instanceof Attachment) {
                Attachment attach = (Attachment) sitemapNode;
                cell.setText(attach.getAttachmentName());
                cell.setIcon(GlobalEnv.getImageIcon("attachment.png"));
                hasMasterPage = false;
                hasAction = false;
                hasNote = false;
                size = cell.getPreferredSize();
                int width = ICON_SIZE + this.getIconTextGap() +
                        this.getFontMetrics(this.getFont()).stringWidth(this.getText()) + labelPadding;
                cell.setPreferredSize(new Dimension(width, size.height));
            }

            if (sitemapNode instanceof PageRef) {
                PageRef pageRef = (PageRef) sitemapNode;
                Plot plot = plotArea.getPlot();
                int pageIndex = plot.getPageIndexById(pageRef.getPageId());

                // A negative index means the referenced page is not in the plot.
                if( pageIndex >= 0 ) {
                    Page page = plot.getPageByIndex( pageIndex );          
                    cell.setText(page.getName());
                    StringBuilder str = new StringBuilder();

                    // The icon name is built from parts: page_selected for the current page and
                    // page for the others. The suffix _starting is added when the reference is
                    // included in output and its id equals the plot parameter starting.page.id, so
                    // a current starting page loads page_selected_starting.png.
                    if( pageIndex == plot.getCurPageIndex() )
                        str.append("page_selected");
                    else
                        str.append("page");

                    String startingPageId = plot.getParameters().get("starting.page.id");
                    if (!pageRef.isExcludedFromOutput() && pageRef.getPageId().equals(startingPageId)) str.append("_starting");
                    str.append(".png");
                    cell.setIcon(GlobalEnv.getImageIcon(str.toString()));
                    // A master page id or a note turns on the matching badge, which paintComponent
                    // draws after the text.
                    hasMasterPage = page.getMasterPageId() != null;
                    hasAction = false;
                    hasNote = page.getNote() != null;
                    size = cell.getPreferredSize();

                    int width = ICON_SIZE + this.getIconTextGap() +
                            this.getFontMetrics(this.getFont()).stringWidth(this.getText()) + labelPadding;
                    if (hasMasterPage) width += iconSpacing + ICON_SIZE;
                    if (hasAction) width += iconSpacing + ICON_SIZE;
                    if (hasNote) width += iconSpacing + ICON_SIZE;
                    cell.setPreferredSize(new Dimension(width, size.height));
                } else {
                    // The referenced page is gone: drop the stale reference from the tree and the site map
                    LOG.warn( pageRef.getPageId() + " in site map does not exist and will be removed.");
                    ((SiteMapTreeModel)getModel()).removeNodeFromParent((DefaultMutableTreeNode)value);
                    // Besides the tree node, the reference is detached from its site map parent
                    // and its parent link is cleared, so later rebuilds do not show it.
                    pageRef.getParentNode().removeChild(pageRef);
                    pageRef.setParentNode(null);
                }
            }

            return cell;
        }

        /**
         * Draws the label, then each enabled badge. The first badge goes at the base width,
         * computed as in getTreeCellRendererComponent, 3 pixels from the top, and each next badge
         * steps right by iconSpacing plus ICON_SIZE, so the badges land in the reserved width. The
         * drop marker is a small filled triangle at a fixed position, and the previous graphics
         * colour is restored afterwards.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            FontMetrics fm = g.getFontMetrics();
            int iconX = ICON_SIZE + this.getIconTextGap() + fm.stringWidth(this.getText()) + labelPadding;
            if (hasMasterPage) {
                Image img = GlobalEnv.getImageIcon("master_page.png").getImage();
                g.drawImage(img, iconX, 3, null);
                iconX += iconSpacing + ICON_SIZE;
            }
            if (hasAction) {
                Image img = GlobalEnv.getImageIcon("define_action.png").getImage();
                g.drawImage(img, iconX, 3, null);
                iconX += iconSpacing + ICON_SIZE;
            }
            if (hasNote) {
                Image img = GlobalEnv.getImageIcon("note.png").getImage();
                g.drawImage(img, iconX, 3, null);
                iconX += iconSpacing + ICON_SIZE;
            }

            Color oldColor = g.getColor();
            g.setColor(Color.DARK_GRAY);
            if (showDropMarker) {
                Polygon polygon = new Polygon();
                polygon.addPoint(22, 11);
                polygon.addPoint(26, 6);
                polygon.addPoint(26, 16);
                g.fillPolygon(polygon);
            }
            g.setColor(oldColor);
        }

        /**
         * When LookAndFeelColors.isBridaNor() returns true, only paintComponent runs, so the
         * border and child painting done by JComponent.paint are skipped; otherwise the normal
         * paint path is used.
         */
        public void paint(Graphics g) {
            if (LookAndFeelColors.isBridaNor()) {
                this.paintComponent(g);
            } else {
                super.paint(g);
            }
        }
    }

}
