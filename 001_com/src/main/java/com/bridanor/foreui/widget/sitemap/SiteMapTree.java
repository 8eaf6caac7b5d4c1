package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.attribute.doc.AddFolderCommand;
import com.bridanor.foreui.command.attribute.doc.AddPageCommand;
import com.bridanor.foreui.command.attribute.doc.FolderMove;
import com.bridanor.foreui.command.attribute.doc.MovePageCommand;
import com.bridanor.foreui.command.attribute.doc.PageDuplicate;
import com.bridanor.foreui.command.attribute.doc.PageRemove;
import com.bridanor.foreui.command.attribute.doc.RemoveFolderCommand;
import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SiteMapTree extends JTree implements DragGestureListener,
        DragSourceListener, DropTargetListener {
    private static final long serialVersionUID = 1L;

    private static final Log LOG = LogFactory.getLog(SiteMapTree.class);

    private PlotEditPane plotArea;

    private boolean updating = false;

    public SiteMapTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));

        setRowHeight(22);
        setRootVisible(false);
        setShowsRootHandles(false);

        setCellRenderer(new PageTreeCellRenderer());

        // Field initializers run after super() and before this body, so the dragSource = null and
        // dropRow declarations further down cannot overwrite these assignments.
        dragSource = new DragSource();
        // allow drag action of DnDConstants.ACTION_MOVE to be performed by this component
        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_MOVE, this);

        // create a drop target; the target is the current component; listener is the current component
        new DropTarget(this, this);

        // -1 means no drop row. With the default of 0, the renderer would draw the drop marker on
        // the first row.
        dropRow = -1;
    }

    public void setPlotArea(PlotEditPane plotArea) {
        this.plotArea = plotArea;

        refreshTree();
    }

    public void refreshTree() {
        // While updating is true, onPathSelected ignores selection changes. This lets the
        // selection be restored below without issuing a SwitchPageCommand.
        updating = true;

        if (plotArea == null) {
            setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        } else {
            // Save current folder ID
            String selectedFolderId = null;

            TreePath lastPath = getSelectionPath();
            if (lastPath != null) {
                // Save current selected node ID as in structure will be rebuilt soon
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastPath
                        .getLastPathComponent();

                Node obj = (Node) selectedNode.getUserObject();
                if (obj instanceof Folder) {
                    selectedFolderId = ((Folder) obj).safeGetId();
                }
            }

            // The rebuilt tree holds new DefaultMutableTreeNode objects, so the old selection can
            // only be found again by ID.
            String selectedPageId = plotArea.getPlot().getPageIdByIndex(
                    plotArea.getPlot().getCurPageIndex());

            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) new DefaultMutableTreeNode(
                    plotArea.getPlot().getSiteMapRoot());
            TreeModel model = new SiteMapTreeModel(rootNode);
            // Order matters here. Expansion flags are read from the old rows and stored on the
            // Node user objects before setModel discards those rows. After the new model is set,
            // they are reapplied to whichever of those Node objects the new model holds.
            recordExpandedState(null);
            setModel(model);
            restoreExpandedState(null);

            // Select node which is selected before
            selectNode((DefaultMutableTreeNode) getModel().getRoot(), selectedPageId,
                    selectedFolderId);
        }

        updating = false;
    }

    /**
     * A saved folder wins. If targetFolderId is null or no longer in the tree, the page with
     * targetPageId is selected instead. That ID is dereferenced, so it must not be null when no
     * folder matches.
     */
    public void selectNode(DefaultMutableTreeNode node, String targetPageId, String targetFolderId) {
        boolean done = false;

        if (targetFolderId != null) {
            done = selectFolderById(node, targetFolderId);
        }

        if (!done) {
            // There is no folder selected or selected node is not in that folder,
            // we select the page node.
            selectPageById(node, targetPageId);
        }
    }

    /**
     *
     * @param node: node to start search.
     * @param targetId: folder ID to be selected
     * @return true if a matching node was selected
     */
    private boolean selectFolderById(DefaultMutableTreeNode node, String targetId) {
        TreePath nodePath = new TreePath(node.getPath());

        Node obj = (Node) node.getUserObject();
        // Depth-first search, and the first match wins. Root is skipped even if its ID matches,
        // because the root row is hidden.
        if ((obj instanceof Folder) && !(obj instanceof Root)
                && targetId.equals(((Folder) obj).safeGetId())) {
            setSelectionPath(nodePath);

            return true;
        }

        // If node is not the one we find, traverse its children.
        int nodeCount = node.getChildCount();
        for (int i = 0; i < nodeCount; i++) {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) node.getChildAt(i);

            if (selectFolderById(subNode, targetId)) {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * @param node: node to start search.
     * @param targetId: page ID to be selected
     * @return true if a matching node was selected
     */
    private boolean selectPageById(DefaultMutableTreeNode node, String targetId) {
        TreePath nodePath = new TreePath(node.getPath());

        Node obj = (Node) node.getUserObject();
        // Depth-first search; the first PageRef with a matching page ID is selected.
        if ((obj instanceof PageRef) && targetId.equals(((PageRef) obj).getPageId())) {
            setSelectionPath(nodePath);

            return true;
        }

        // If node is not the one we find, traverse its children.
        int nodeCount = node.getChildCount();
        for (int i = 0; i < nodeCount; i++) {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) node.getChildAt(i);

            if (selectPageById(subNode, targetId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Switch to the page of the selected node.
     * @param path selected tree path
     */
    public void onPathSelected(TreePath path) {
        // Programmatic changes set updating. Only selections made outside those windows switch the
        // displayed page.
        if (updating || path == null) {
            // If in updating, do nothing and just return
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        Node obj = (Node) node.getUserObject();
        if (obj instanceof PageRef) {
            final PageRef pageRef = (PageRef) obj;

            SwitchPageCommand command = new SwitchPageCommand(plotArea,
                    plotArea.getPlot().getPageIndexById(pageRef.getPageId()));
            plotArea.getCommandManager().execute(command);
        }
    }

    /**
     * Get the target tree node according to tree selection.
     * Target node is for page or folder to be added to the tree.
     * @return the selected folder, or the parent of the selected page
     */
    private Node getTargetNode() {
        // Get currently selected node. This is where new page or folder will be added.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) getSelectionPath()
                .getLastPathComponent();
        // A selected folder receives the new node itself; a selected PageRef passes it to its
        // parent. The selection must not be null, because getSelectionPath() is dereferenced
        // above.
        Node targetNode = (Node) treeNode.getUserObject();
        if (!(targetNode instanceof Folder)) {
            // If target node is a PageRef, use its parent node as target
            targetNode = targetNode.getParentNode();
        }

        return targetNode;
    }

    public void addFolderNode() {
        // Selection changes raised while the command runs are ignored, so they cannot trigger a
        // page switch.
        updating = true;

        Node targetNode = getTargetNode();

        // Create command and execute it
        AddFolderCommand command = new AddFolderCommand(targetNode);
        plotArea.getCommandManager().execute(command);

        updating = false;

        // A lead row of -1 means nothing is selected; otherwise the new child is revealed and
        // scrolled into view.
        if (getLeadSelectionRow() != -1) {
            expandRow(getLeadSelectionRow());

            // Make scroll pane scroll programmatically.
            scrollRectToVisible(this.getRowBounds(getLeadSelectionRow()));
        }
    }

    public void addFolder() {
        updating = true;

        Node targetNode = getTargetNode();

        // Create command and execute it
        AddPageCommand command = new AddPageCommand(plotArea,
                targetNode);
        plotArea.getCommandManager().execute(command);

        updating = false;

        if (getLeadSelectionRow() != -1) {
            expandRow(getLeadSelectionRow());

            // Make scroll pane scroll programmatically.
            scrollRectToVisible(this.getRowBounds(getLeadSelectionRow()));
        }
    }

    /**
     * Change node index, switch its position with previous one.
     */
    public void moveSelectionUp() {
        if (getSelectionPath() == null) {
            return;
        }

        Node targetNode = (Node) ((DefaultMutableTreeNode) getSelectionPath()
                .getLastPathComponent()).getUserObject();
        Node parent = targetNode.getParentNode();
        int index = targetNode.getParentNode().childIndexOf(targetNode);
        int newIndex = index - 1;
        // At index 0, newIndex is -1 and the node is already first among its siblings.
        if ((newIndex < 0) || (newIndex == index)) {
            // Has reached top, can't move up any more
            return;
        }

        // Only PageRef and Folder nodes are moved; any other Node type leaves the tree unchanged.
        updating = true;

        if (targetNode instanceof PageRef) {
            MovePageCommand command = new MovePageCommand(
                    plotArea, (PageRef) targetNode,
                    parent, newIndex);
            plotArea.getCommandManager().execute(command);
        } else if (targetNode instanceof Folder) {
            FolderMove command = new FolderMove(plotArea, (Folder) targetNode, parent,
                    newIndex);
            plotArea.getCommandManager().execute(command);
        }

        updating = false;
    }

    /**
     * Change node index, switch its position with next one.
     */
    public void moveSelectionDown() {
        if (getSelectionPath() == null) {
            return;
        }

        Node targetNode = (Node) ((DefaultMutableTreeNode) getSelectionPath()
                .getLastPathComponent()).getUserObject();
        Node parent = targetNode.getParentNode();
        int childCount = targetNode.getParentNode().getChildCount();
        int index = targetNode.getParentNode().childIndexOf(targetNode);
        int newIndex = index + 1;
        // With three siblings, a node at index 2 gets newIndex 3, which is at least childCount, so
        // it stays put.
        if ((newIndex >= childCount) || (newIndex == index)) {
            // Has reached bottom, can't move down any more
            return;
        }

        updating = true;

        if (targetNode instanceof PageRef) {
            MovePageCommand command = new MovePageCommand(
                    plotArea, (PageRef) targetNode,
                    parent, newIndex);
            plotArea.getCommandManager().execute(command);
        } else if (targetNode instanceof Folder) {
            FolderMove command = new FolderMove(plotArea, (Folder) targetNode, parent,
                    newIndex);
            plotArea.getCommandManager().execute(command);
        }

        updating = false;
    }

    /**
     * Append a page at the end of current page set.
     */
    public void appendPage() {
        // Create command and execute it
        updating = true;

        PageDuplicate command = new PageDuplicate(plotArea);
        plotArea.getCommandManager().execute(command);

        updating = false;

        if (getLeadSelectionRow() != -1) {
            // Make scroll pane scroll programmatically.
            scrollRectToVisible(this.getRowBounds(getLeadSelectionRow()));
        }
    }

    public void deleteSelectedPage() {
        // The last remaining page is never removed, and selected folders are ignored here.
        int pageCount = plotArea.getPlot().getPagesCount();

        // Can't delete if only one page is left
        if (getSelectionPath() != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) getSelectionPath()
                    .getLastPathComponent();
            if ((selNode.getUserObject() instanceof PageRef) && (pageCount > 1)) {
                updating = true;

                PageRemove command = new PageRemove(plotArea,
                        (PageRef) selNode.getUserObject());
                plotArea.getCommandManager().execute(command);

                updating = false;
            }
        }
    }

    /**
     * Delete selected folder.
     */
    public void deleteSelectedFolder() {
        if (getSelectionPath() == null) {
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) getSelectionPath()
                .getLastPathComponent();
        // Any Folder user object qualifies; the hidden root row is not normally selectable.
        if ((selNode.getUserObject() instanceof Folder)) {
            updating = true;

            RemoveFolderCommand command = new RemoveFolderCommand(plotArea,
                    (Folder) selNode.getUserObject());
            plotArea.getCommandManager().execute(command);

            updating = false;
        }
    }

    /**
     * Passing null starts at the model root. Every Node in the subtree gets its current expanded
     * flag written, including collapsed ones, so stale true values are cleared.
     */
    protected void recordExpandedState(DefaultMutableTreeNode startnode) {
        DefaultMutableTreeNode thisnode;
        if (startnode == null) {
            thisnode = (DefaultMutableTreeNode) getModel().getRoot();
        } else {
            thisnode = startnode;
        }
        Object userObject = thisnode.getUserObject();

        if (userObject instanceof Node) {
            boolean expanded = isExpanded(new TreePath(thisnode.getPath()));
            ((Node) userObject).markAsExpanded(expanded);
        }
        int count = thisnode.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode childAt = thisnode.getChildAt(i);
            if (childAt instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) childAt;
                recordExpandedState(child);
            }
        }
    }

    /**
     * Only expands; nodes whose flag is false are left as the new model created them.
     */
    protected void restoreExpandedState(DefaultMutableTreeNode startnode) {
        DefaultMutableTreeNode thisnode;
        if (startnode == null) {
            thisnode = (DefaultMutableTreeNode) getModel().getRoot();
        } else {
            thisnode = startnode;
        }
        Object userObject = thisnode.getUserObject();

        if ((userObject instanceof Node) && ((Node) userObject).isExpanded()) {
            this.expandPath(new TreePath((thisnode).getPath()));
        }

        int count = thisnode.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode childAt = thisnode.getChildAt(i);
            if (childAt instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) childAt;
                restoreExpandedState(child);
            }
        }
    }

    protected void expandAll(DefaultMutableTreeNode startNode) {
        DefaultMutableTreeNode thisNode;
        if (startNode == null) {
            thisNode = (DefaultMutableTreeNode) getModel().getRoot();
        } else {
            thisNode = startNode;
        }

        this.expandPath(new TreePath(thisNode.getPath()));
        int count = thisNode.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode childAt = thisNode.getChildAt(i);
            if (childAt instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) childAt;
                expandAll(child);
            }
        }
    }

    /**
     * Mirrors the site map: each tree node's user object is the Node it stands for, and child
     * order follows getChildNodes().
     */
    private class SiteMapTreeModel extends DefaultTreeModel {

        private static final long serialVersionUID = 1L;

        public SiteMapTreeModel(TreeNode root) {
            super(root);

            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root;
            addChildNodes((Node) rootNode.getUserObject(), rootNode);
        }

        /**
         * Add DefaultMutableTreeNode for all its child nodes.
         * @param pageNode
         * @param treeNode
         */
        private void addChildNodes(Node pageNode, DefaultMutableTreeNode treeNode) {
            for (Node child : pageNode.getChildNodes()) {
                DefaultMutableTreeNode childTreeNode = new DefaultMutableTreeNode(child);
                // Appending at the current child count keeps tree order equal to site map order.
                insertNodeInto(childTreeNode, treeNode, treeNode.getChildCount());

                addChildNodes(child, childTreeNode);
            }
        }
    }

    private class PageTreeCellRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;

        private static final int ICON_SIZE = 16;

        private int textPadding = 20;
        private int markerGap = 2;

        private boolean hasMasterPage;
        private boolean hasAction;
        private boolean hasNote;

        private boolean isDropRow;

        public PageTreeCellRenderer() {
            setIconTextGap(10);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
                    sel, expanded, leaf, row, hasFocus);

            Border border = BorderFactory.createEmptyBorder(2, 5, 2, 5);
            label.setBorder(border);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Node userObject = (Node) node.getUserObject();

            // One renderer instance serves every row, so this flag is recomputed per row before
            // painting.
            isDropRow = (row == dropRow);

            Dimension dim;
            int width;
            if (userObject instanceof Folder) {
                Folder folder = (Folder) node.getUserObject();
                label.setText(folder.getFolderName());
                label.setIcon(folder.isExcludedFromOutput() ? GlobalEnv
                        .getImageIcon("folder_excluded.png") : GlobalEnv.getImageIcon("page_folder.png"));

                // Reset because the shared renderer may still hold marker flags from a page row
                // painted earlier.
                hasMasterPage = false;
                hasAction = false;
                hasNote = false;

                // Reserved width = icon + gap + text + padding. For example, 60 px of text gives
                // 16 + 10 + 60 + 20 = 106.
                if (getText() != null) {
                    dim = label.getPreferredSize();
                    width = ICON_SIZE + getIconTextGap()
                            + getFontMetrics(getFont()).stringWidth(getText())
                            + textPadding;
                    label.setPreferredSize(new Dimension(width, dim.height));
                }
            }

            if (userObject instanceof PageRef) {
                final PageRef pageRef = (PageRef) userObject;
                Plot plot = plotArea.getPlot();
                int pageIndex = plot.getPageIndexById(pageRef.getPageId());
                if (pageIndex >= 0) {
                    Page page = (Page) plot.getAllElementsInPages().get(pageIndex);
                    label.setText((String) plot.getPageNames().get(pageIndex));

                    if (pageIndex == plot.getCurPageIndex()) {
                        // Make current page icon differ from others
                        label.setIcon(GlobalEnv.getImageIcon("page_selected.png"));
                    } else {
                        label.setIcon(GlobalEnv.getImageIcon("page.png"));
                    }

                    hasMasterPage = page.getMasterPageId() != null;
                    hasAction = false;
                    hasNote = page.getNote() != null;

                    dim = label.getPreferredSize();
                    width = ICON_SIZE + getIconTextGap()
                            + getFontMetrics(getFont()).stringWidth(getText())
                            + textPadding;
                    // Each marker adds 2 + 16 = 18 px. A page with a master page and a note and 60
                    // px of text is 106 + 36 = 142 wide.
                    width += hasMasterPage ? markerGap + ICON_SIZE : 0;
                    width += hasAction ? markerGap + ICON_SIZE : 0;
                    width += hasNote ? markerGap + ICON_SIZE : 0;
                    label.setPreferredSize(new Dimension(width, dim.height));
                } else {
                    // A PageRef whose page ID no longer resolves is removed during rendering, both
                    // from this model and from its parent Node in the site map.
                    LOG.warn(pageRef.getPageId()
                            + " in site map does not exist and will be removed.");

                    ((SiteMapTreeModel) getModel()).removeNodeFromParent(node);
                    // Remove page ref directly from page if it no longer exists
                    pageRef.getParentNode().removeChild(pageRef);
                    pageRef.setParentNode(null);
                }
            }

            return label;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            // This must match the width formula in getTreeCellRendererComponent, so that markers
            // start right after the reserved text area.
            int xpos = ICON_SIZE + getIconTextGap()
                    + g.getFontMetrics().stringWidth(getText())
                    + textPadding;

            if (hasMasterPage) {
                ImageIcon markIcon = GlobalEnv.getImageIcon("master_page.png");
                // Markers are drawn in a fixed order: master page, action, note. Each advances
                // xpos by the same 18 px reserved in the width.
                g.drawImage(markIcon.getImage(), xpos, 3, null);

                xpos += markerGap + ICON_SIZE;
            }
            if (hasAction) {
                ImageIcon markIcon = GlobalEnv.getImageIcon("define_action.png");
                g.drawImage(markIcon.getImage(), xpos, 3, null);

                xpos += markerGap + ICON_SIZE;
            }
            if (hasNote) {
                ImageIcon markIcon = GlobalEnv.getImageIcon("note.png");
                g.drawImage(markIcon.getImage(), xpos, 3, null);

                xpos += markerGap + ICON_SIZE;
            }

            // The Graphics object is shared with later painting, so its color is restored
            // afterwards.
            Color backup = g.getColor();
            g.setColor(Color.DARK_GRAY);

            // A small left-pointing triangle at x 22–26 marks the row under the pointer during a
            // drag.
            if (isDropRow) {
                Polygon p = new Polygon();
                p.addPoint(22, 11);
                p.addPoint(26, 6);
                p.addPoint(26, 16);
                g.fillPolygon(p);
            }

            g.setColor(backup);
        }

        @Override
        public void paint(Graphics g) {
            if (LafColors.isBridaNorLookAndFeel()) {
                // Under this look and feel the cell content is painted directly.
                paintComponent(g);
            } else {
                super.paint(g);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Drag & Drop support
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean dragEnabled = true;

    private DragSource dragSource = null; // the DragSource

    private DragSourceContext dragContext;

    public boolean isNodeDragEnabled() {
        return dragEnabled;
    }

    public void setNodeDragEnabled(boolean b) {
        this.dragEnabled = b;
    }

    /**
     * the dragGestureRecognized() method is invoked when the mouse is clicked
     * and a drag operation was detected, The programmer should initiate the
     * dragging process,or even simply ignore it, here we start dragging
     *
     * @param e the drag gesture event
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        // With no selection, the row under the drag origin is selected. If that point is on no
        // row, the selection stays empty and no drag starts.
        if (getSelectionPath() == null) {
            setSelectionRow(getRowForLocation(e.getDragOrigin().x, e
                    .getDragOrigin().y));
            repaint();
        }

        if ((getSelectionPath() != null) && dragEnabled) {
            // The dragged Node is cast to Transferable, so every draggable node type must
            // implement it.
            Transferable transferable = (Transferable) ((DefaultMutableTreeNode) getSelectionPath()
                    .getLastPathComponent()).getUserObject();

            // get the cursor for our drag operation
            Cursor cursor;
            // The drag starts with a no-drop cursor; dragOver switches it once a target accepts.
            cursor = DragSource.DefaultCopyNoDrop;

            if (e.getDragAction() == DnDConstants.ACTION_MOVE) {
                cursor = DragSource.DefaultMoveNoDrop;
            }

            // make a dragGestureEvent start the drag
            dragSource.startDrag(e, cursor, transferable, this);
        }
    }

    /**
     * Drag operation ends
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
        // Cleared whether or not the drop succeeded, so the marker disappears in every case.
        this.dropRow = -1;
        // refresh the display of this component
        this.repaint();
    }

    @Override
    public void dragEnter(DragSourceDragEvent e) {
    }

    @Override
    public void dragExit(DragSourceEvent e) {
    }

    @Override
    public void dragOver(DragSourceDragEvent e) {
        int dragAction = e.getDropAction();
        // Kept so that the drop target's dragOver can change the cursor; it stays null until the
        // first source-side dragOver.
        dragContext = e.getDragSourceContext();

        if (dragAction == DnDConstants.ACTION_MOVE) {
            dragContext.setCursor(DragSource.DefaultMoveDrop);
        } else if (dragAction == DnDConstants.ACTION_COPY) {
            dragContext.setCursor(DragSource.DefaultCopyDrop);
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Drop methods
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Index of drop position
     */
    private int dropRow;

    @Override
    public void dragEnter(DropTargetDragEvent e) {
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        Point loc = e.getLocation();

        // -1 when the pointer is over no row. getPathForRow(-1) gives a null path, which canDrop
        // accepts, and drop then targets the root.
        dropRow = getRowForLocation(loc.x, loc.y);

        boolean allowed = canDrop(getPathForRow(dropRow), getSelectionPath(),
                e.getDropAction() == DnDConstants.ACTION_COPY);
        if (allowed) {
            // Both actions are accepted here; the drop itself only changes the site map for a
            // move.
            e.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
            // Cleared so the renderer does not mark a row that was rejected.
            dropRow = -1;
        }

        if (dragContext != null) {
            if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
                if (allowed) {
                    dragContext.setCursor(DragSource.DefaultMoveDrop);
                } else {
                    dragContext.setCursor(DragSource.DefaultMoveNoDrop);
                }
            } else if (e.getDropAction() == DnDConstants.ACTION_COPY) {
                if (allowed) {
                    dragContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                    dragContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
            }
        }

        // Repaints so the drop marker follows the pointer.
        repaint();
    }

    /**
     * The drop operation processing when drop happens
     * @param e the drop target drop event
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        // Checked again with the dropRow stored by the last dragOver, since the drop itself
        // carries no row.
        if (!canDrop(getPathForRow(dropRow), getSelectionPath(),
                e.getDropAction() == DnDConstants.ACTION_COPY)) {
            e.rejectDrop();
            repaint();
            return;
        }

        // Cell index with mouse over it was stored in dropRow when dragOver() is called.
        DefaultMutableTreeNode targetNode = null;
        if (dropRow != -1) {
            TreePath path = getPathForRow(dropRow); // DropTarget contain drop node
            // The Node of the row under the pointer becomes the new parent of the dragged node.
            targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        } else {
            // Drop onto the root when no row is under the mouse
            targetNode = (DefaultMutableTreeNode) getModel().getRoot();
        }

        // Get target tree node
        Node targetParent = (Node) targetNode.getUserObject();

        // Get transferred object
        TreePath path = getSelectionPath();
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        Node transferedNode = (Node) treeNode.getUserObject();

        // Only a move changes the site map; any other action completes without changes.
        if (e.getDropAction() == DnDConstants.ACTION_MOVE) {
            // In a move, the new position is always the end of the target's children. When the
            // parent stays the same, the node's own slot counts, so the end is childCount - 1;
            // when the parent changes, it is childCount. For example, with three children, a node
            // already at index 2 of the same parent gets insertPos 2 and no command runs.
            if (transferedNode instanceof PageRef) {
                // If targetParent is the same as original parent node of dragged page node,
                // we need to append the page to the end of child list instead of insert to
                // current position. Otherwise it will not move the page.
                // For example, if we have pages (p1, p2, p3), after move p2 to last position in same level,
                // we get the same page set (p1, p2, p3), which is not changed.
                int insertPos = targetParent == transferedNode.getParentNode() ? targetParent.getChildCount() - 1
                        : targetParent.getChildCount();

                // Page dropped at other position need to be updated, but
                // page dropped to original position exactly doesn't
                if ((insertPos != transferedNode.getParentNode().childIndexOf(
                        transferedNode))
                        || (targetParent != transferedNode.getParentNode())) {
                    // Skipped when the node would land where it already is, so no empty command is
                    // executed.
                    updating = true;

                    MovePageCommand command = new MovePageCommand(
                            plotArea, (PageRef) transferedNode,
                            targetParent, insertPos);
                    plotArea.getCommandManager().execute(command);

                    updating = false;
                }
            } else if (transferedNode instanceof Folder) {
                // If targetParent is the same as original parent node of dragged page node,
                // we need to append the page to the end of child list instead of insert to
                // current position. Otherwise it will not move the page.
                // For example, if we have pages (p1, p2, p3), after move p2 to last position in same level,
                // we get the same page set (p1, p2, p3), which is not changed.
                int insertPos = targetParent == transferedNode.getParentNode() ? targetParent.getChildCount() - 1
                        : targetParent.getChildCount();

                // Page dropped at other position need to be updated, but
                // page dropped to original position exactly doesn't
                if ((insertPos != transferedNode.getParentNode().childIndexOf(
                        transferedNode))
                        || (targetParent != transferedNode.getParentNode())) {
                    updating = true;

                    FolderMove command = new FolderMove(plotArea, (Folder) transferedNode,
                            targetParent, insertPos);
                    plotArea.getCommandManager().execute(command);

                    updating = false;
                }
            }
        }

        // Reset before completion so no drop marker is left on the next repaint.
        dropRow = -1; // reset row
        // Accept & Complete the Drop
        e.acceptDrop(e.getDropAction());
        e.dropComplete(true);

        repaint();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    private boolean canDrop(TreePath dropPath, TreePath lastPath, boolean isCopy) {
        // Nothing to drag without a selection.
        if (lastPath == null) {
            return false;
        }

        // Ignore copy from dragged node to dropped node in the same position
        if (lastPath.equals(dropPath)) {
            return false;
        }

        // Can't drop page into itself
        if (lastPath.isDescendant(dropPath)) {
            // Covers folders too: a node can never be moved into its own subtree.
            return false;
        }

        // Page will stay at original level if drop to its parent level but between items
        // Don't allow page drop to its parent level except copy page
        if ((lastPath.getParentPath().equals(dropPath))
                && !isCopy) {
            return false;
        }

        // A null dropPath, meaning blank space, passes every check above and is accepted.
        return true;
    }
}
