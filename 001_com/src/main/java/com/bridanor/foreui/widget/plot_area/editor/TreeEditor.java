/*
 * Edits a tree element inline, in either a grid view (Tree2D with row headers) or a free-text view
 * (TreeFreeEditCanvas), shown one at a time in a scroll pane with a toolbar above and OK/Cancel
 * buttons below. startEditing snapshots the element for cancel, builds both views on the element
 * itself and lays everything out through fixEditorBounds. Switching modes saves the choice in
 * Settings and commits the active view's data into the other. stopEditing commits the active view,
 * then issues undoable commands for changed text, row heights, row collapse states and an optional
 * grow-only resize. cancelEditing copies the snapshot's maps and text back into the tree.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.edit.ResizeCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.command.tree.TreeRowCollapseCommand;
import com.bridanor.foreui.command.tree.TreeRowHeightCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.editor.tree.Tree2D;
import com.bridanor.foreui.widget.plot_area.editor.tree.Tree2DModel;
import com.bridanor.foreui.widget.plot_area.editor.tree.TreeFreeEditCanvas;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class TreeEditor extends BaseElementEditor {
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private ElementWrapper wrapper;
    /**
     * Snapshot cloned in startEditing; cancelEditing copies its row maps and text back into the
     * edited tree.
     */
    private Tree treeBeforeEdit;
    private Tree2D tree2d;
    private TreeFreeEditCanvas treeFreeEdit;

    private JPanel toolBar;
    private JToggleButton gridsButton;
    private JToggleButton freeButton;
    private JButton addNodeButton;
    private JButton removeNodeButton;

    private JScrollPane scroller;

    private JPanel bottomBar;
    private JButton okButton;

    private InlineEditorInfo info;

    public TreeEditor() {
        super();
        setLayout(null);

        initToolBar();
        add(toolBar);

        initBottomBar();
        add(bottomBar);

        // The editor covers the whole parent, so it receives every click that is not on a child
        // component: the tree selection is cleared, and a click outside the union of toolbar,
        // scroller and bottom bar commits the edit.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                tree2d.clearSelection();

                if (!getEditingArea().contains(e.getPoint())) {
                    stopEditing();
                }
            }
        });
    }

    private void initToolBar() {
        toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolBar.setOpaque(false);

        gridsButton = new JToggleButton(GlobalEnv.getImageIcon("tree_editor_rows.png"));
        gridsButton.setPreferredSize(new Dimension(24, 24));
        gridsButton.setToolTipText(BUNDLE.getString("tree.editor.button.mode.grids"));
        // Both toggle buttons start from the same saved setting, so exactly one of them is
        // selected at creation.
        gridsButton.setSelected(!Settings.getBoolean("edit.tree.editor.free.mode"));
        gridsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A selected grid button means non-free mode, so the flag is negated before it
                // reaches setTreeEditMode.
                setTreeEditMode(!gridsButton.isSelected());
            }
        });
        toolBar.add(gridsButton);

        freeButton = new JToggleButton(GlobalEnv.getImageIcon("tree_editor_free.png"));
        freeButton.setPreferredSize(new Dimension(24, 24));
        freeButton.setToolTipText(BUNDLE.getString("tree.editor.button.mode.free"));
        freeButton.setSelected(Settings.getBoolean("edit.tree.editor.free.mode"));
        freeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setTreeEditMode(freeButton.isSelected());
            }
        });
        toolBar.add(freeButton);

        // The group deselects the other button when one is chosen, so isFreeEditMode can rely on
        // freeButton alone.
        ButtonGroup bg = new ButtonGroup();
        bg.add(gridsButton);
        bg.add(freeButton);

        toolBar.add(Box.createHorizontalStrut(5));

        addNodeButton = new JButton(GlobalEnv.getImageIcon("add_node.png"));
        addNodeButton.setPreferredSize(new Dimension(24, 24));
        addNodeButton.setFocusable(false);
        addNodeButton.setToolTipText(BUNDLE.getString("tree.editor.button.add.node"));
        addNodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tree2DModel model = (Tree2DModel)tree2d.getModel();

                TreePath path = tree2d.getSelectionPath();
                // With nothing selected, the new node is appended as the last child of the root.
                if (path == null) {
                    path = new TreePath((DefaultMutableTreeNode)model.getRoot());
                }

                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

                DefaultMutableTreeNode newNode =
                        new DefaultMutableTreeNode(BUNDLE.getString("tree.editor.new.node.text"));
                model.insertNodeInto(newNode, node, node.getChildCount());
                // The row is read after insertion, so it is the new node's actual row in the
                // displayed tree.
                int newNodeRow = model.getRowByTreeNode(newNode);

                // Row-keyed data is shifted down by one starting at the row before the new node;
                // for a node inserted at row 5 the shift starts at row 4.
                tree2d.getTree().shiftMapsDown(newNodeRow-1, 1);

                // The parent is expanded so the new node is visible before it is selected and
                // edited.
                tree2d.expandPath(path);
                path = new TreePath(newNode.getPath());
                tree2d.setSelectionPath(path);

                // Adding a row changes the row headers and the preferred size, so the headers, the
                // tree size and the editor bounds are recomputed in that order.
                tree2d.getRowHeader().updateRowHeaders();
                tree2d.setSize(tree2d.getPreferredSize());
                fixEditorBounds();

                // Opens the cell editor on the new node so its placeholder label can be typed over
                // at once.
                tree2d.startEditingAtPath(path);
            }
        });
        toolBar.add(addNodeButton);

        removeNodeButton = new JButton(GlobalEnv.getImageIcon("remove_node.png"));
        removeNodeButton.setPreferredSize(new Dimension(24, 24));
        removeNodeButton.setFocusable(false);
        removeNodeButton.setToolTipText(BUNDLE.getString("tree.editor.button.remove.node"));
        removeNodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tree2DModel model = (Tree2DModel)tree2d.getModel();

                TreePath path = tree2d.getSelectionPath();
                // No selection means nothing to remove; updateButtons also disables this button
                // while the selection is empty.
                if (path == null)
                    return;

                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                // The row is looked up before removeNodeFromParent, while the node is still in the
                // model, and row-keyed data above it is shifted up by one.
                int removeRow = model.getRowByTreeNode(node);
                tree2d.getTree().shiftMapsUp(removeRow, 1);

                model.removeNodeFromParent(node);

                tree2d.getRowHeader().updateRowHeaders();
                tree2d.setSize(tree2d.getPreferredSize());
                fixEditorBounds();
            }
        });
        toolBar.add(removeNodeButton);
    }

    private void initBottomBar() {
        bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomBar.setOpaque(false);

        JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.setText(BUNDLE.getString("global.cancel"));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("tree.editor.button.cancel.tip"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelEditing();
            }
        });

        okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.setText(BUNDLE.getString("global.ok"));
        okButton.setFocusable(false);
        okButton.setToolTipText(BUNDLE.getString("tree.editor.button.ok.tip"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });

        // On macOS Cancel comes first and OK last; on other platforms OK comes first.
        if (PatchUtil.isRunningOnMac()) {
            bottomBar.add(cancelButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(okButton);
        } else {
            bottomBar.add(okButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(cancelButton);
        }
    }

    @Override
    public void startEditing(ElementWrapper wrapper, InlineEditorInfo info) {
        this.info = info;
        this.wrapper = wrapper;
        // The views edit the element itself, so cancel restores it from this copy.
        try {
            treeBeforeEdit = (Tree)wrapper.getElement().clone();
        } catch (CloneNotSupportedException e) {
        }
        // Both views wrap the live element rather than the clone, so their commits change the
        // element directly.
        tree2d = new Tree2D((Tree)wrapper.getElement());
        treeFreeEdit = new TreeFreeEditCanvas((Tree)wrapper.getElement());

        // Scroll bars are never shown; fixEditorBounds sizes the scroller to its content instead,
        // capped to the space left in the editor.
        scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // This lays out once with the editor's old size; the call at the end of the method repeats
        // the layout after setSize.
        loadTreeEditorIntoScroller();
        add(scroller);

        tree2d.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Grid resizes re-layout only in grid mode and only while no cell editor is open.
                if (!isFreeEditMode() && !tree2d.isEditing())  {
                    fixEditorBounds();
                }
            }
        });

        // Selection changes enable or disable the remove button.
        tree2d.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateButtons();
            }
        });

        treeFreeEdit.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (isFreeEditMode())  {
                    fixEditorBounds();
                }
            }
        });

        // The editor covers the parent's full area, which the outside-click check in the mouse
        // listener depends on.
        setLocation(0, 0);
        setSize(getParent().getSize());
        fixEditorBounds();
        updateButtons();

        setVisible(true);
    }

    @Override
    public void stopEditing() {
        // The active view is committed first so the tree read below holds its final data; in grid
        // mode an open cell editor is stopped so its pending text is included.
        if (isFreeEditMode()) {
            treeFreeEdit.commitData();
        } else {
            if (tree2d.isEditing())
                tree2d.getCellEditor().stopCellEditing();

            tree2d.commitData();
        }

        Tree oldTree = ((Tree)wrapper.getElement());

        // Text, row heights and collapse states are each compared between the wrapped element and
        // the grid view's tree, and a command is executed only for one that differs.
        String oldText = oldTree.getText();
        String newText = tree2d.getTree().getText();
        if (!oldText.equals(newText)) {
            TextEditCommand command = new TextEditCommand(wrapper, oldText, newText);
            getOwnerPlotArea().getCommandQueue().execute(command);
        }

        // The grid tree's row height map is copied into a new HashMap, which is both compared and
        // handed to the command.
        Map oldRowHeightMap = new HashMap();
        oldRowHeightMap.putAll(tree2d.getTree().getRowHeightMap());
        if (!oldTree.getRowHeightMap().equals(oldRowHeightMap)) {
            TreeRowHeightCommand command = new TreeRowHeightCommand(wrapper, oldRowHeightMap);
            getOwnerPlotArea().getCommandQueue().execute(command);
        }

        Map oldRowCollapseMap = new HashMap();
        oldRowCollapseMap.putAll(tree2d.getTree().getRowCollapseMap());
        if (!oldTree.getRowCollapseMap().equals(oldRowCollapseMap)) {
            TreeRowCollapseCommand command = new TreeRowCollapseCommand(wrapper, oldRowCollapseMap);
            getOwnerPlotArea().getCommandQueue().execute(command);
        }

        // When auto-resize is on, an autosized clone is compared with the current rect; it is
        // applied only if it is wider or taller. E.g. current 100x40, autosized 90x60: height
        // grows, so the rect becomes 90x60.
        boolean autoAdjust = Settings.getBoolean("edit.auto.resize.element");
        if (autoAdjust) {
            try {
                Tree postOper = (Tree)tree2d.getTree().clone();
                postOper.autoSize();

                if (oldTree.getRect().width < postOper.getRect().width
                    || oldTree.getRect().height < postOper.getRect().height) {
                    List<ElementWrapper> elements = new ArrayList<ElementWrapper>();
                    elements.add(wrapper);

                    List<BaseElement> oldOper = new ArrayList<BaseElement>();
                    // The old state for the resize command is a clone of the element as it is now,
                    // after the commands above have run.
                    oldOper.add((BaseElement)wrapper.getElement().clone());

                    List<BaseElement> newOper = new ArrayList<BaseElement>();
                    newOper.add(postOper);

                    ResizeCommand command = new ResizeCommand(elements, oldOper, newOper);
                    getOwnerPlotArea().getCommandQueue().execute(command);
                }
            } catch (Exception e) {
            }
        }

        setVisible(false);
        // Suppress auto resizing while the plot area finishes the edit
        Settings.getProperties().put("edit.auto.resize.element", "false");
        getOwnerPlotArea().finishEditing();
        // The auto-resize setting is restored to the value read above.
        Settings.getProperties().put("edit.auto.resize.element", String.valueOf(autoAdjust));
    }

    @Override
    public void cancelEditing() {
        // Cancel issues no commands; it writes the snapshot's state straight into the tree and
        // redraws the plot.
        Tree editedWrapper = tree2d.getTree();
        Tree originalTree = treeBeforeEdit;

        // Each map is cleared and refilled in place, so anything holding a reference to it sees
        // the restored contents.
        editedWrapper.getRowHeightMap().clear();
        editedWrapper.getRowHeightMap().putAll(originalTree.getRowHeightMap());

        editedWrapper.getRowCollapseMap().clear();
        editedWrapper.getRowCollapseMap().putAll(originalTree.getRowCollapseMap());

        editedWrapper.setText(originalTree.getText());

        setVisible(false);
        getOwnerPlotArea().refreshPlot();
    }

    @Override
    public ElementWrapper getEditingElement() {
        return wrapper;
    }

    /**
     * The union of toolbar, scroller and bottom bar bounds, used by the mouse listener to tell
     * inside clicks from outside ones.
     */
    protected Rectangle getEditingArea() {
        Rectangle area = toolBar.getBounds();

        return area.createUnion(scroller.getBounds()).createUnion(bottomBar.getBounds()).getBounds();
    }

    private boolean isFreeEditMode() {
        return freeButton.isSelected();
    }

    /**
     * Sizes the scroller to the active view, positions it over the element on screen, and places
     * the toolbar above it and the bottom bar below it.
     */
    private void fixEditorBounds() {
        Dimension sSize = null;

        if (isFreeEditMode()) {
            sSize = treeFreeEdit.getPreferredSize();

            // 2 pixels per side are added; in grid mode the row header width is added too, e.g. a
            // 200x100 tree with a 30-pixel header gives 234x104.
            sSize.width += 2 * 2;
            sSize.height += 2 * 2;
        } else {
            sSize = tree2d.getPreferredSize();

            sSize.width += tree2d.getRowHeader().preferredHeaderWidth();

            sSize.width += 2 * 2;
            sSize.height += 2 * 2;
        }

        // The size is capped to the space right of the scroller and the space below it less the
        // bottom bar, so the bars stay inside the editor.
        sSize.width = Math.min(getWidth()-scroller.getX(), sSize.width);
        sSize.height = Math.min(getHeight()-scroller.getY()-bottomBar.getHeight(), sSize.height);

        // Components are moved and the page view refreshed only when the size actually changes.
        if (!sSize.equals(scroller.getSize())) {
            scroller.setSize(sSize);

            toolBar.setLocation(scroller.getX(), scroller.getY()-toolBar.getHeight()-3);

            if (bottomBar.getWidth() > scroller.getWidth()) {
                bottomBar.setLocation(scroller.getX(), scroller.getY()+scroller.getHeight()+3);
            } else {
                bottomBar.setLocation(scroller.getX()+scroller.getWidth()-bottomBar.getWidth(), scroller.getY()+scroller.getHeight()+3);
            }

            revalidate();

            getOwnerPlotArea().getPageView().updateBounds();
            getOwnerPlotArea().getPageView().repaint();
        }

        // The element's editor location is scaled by zoom, e.g. (50,20) at zoom 1.5 gives (75,30);
        // the compound assignment truncates back to int.
        Point eLoc = wrapper.getElement().getPreferredEditorLocation(info);
        eLoc.x *= getOwnerPlotArea().getZoom();
        eLoc.y *= getOwnerPlotArea().getZoom();

        if (!isFreeEditMode()) {
            // In grid mode the scroller moves left by the header width, so the header sits to the
            // left of the element and the tree lines up with it.
            eLoc.x -= tree2d.getRowHeader().preferredHeaderWidth();
        }

        // The point is then shifted by the plot area's location and the enclosing scroll pane's
        // position, minus its scroll offsets, to get coordinates in this editor.
        Point oLoc = getOwnerPlotArea().getLocation();
        eLoc.x += oLoc.x;
        eLoc.y += oLoc.y;

        JScrollPane scrollPane = (JScrollPane)SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
        eLoc.x += scrollPane.getX()-scrollPane.getHorizontalScrollBar().getValue();
        eLoc.y += scrollPane.getY()-scrollPane.getVerticalScrollBar().getValue();

        scroller.setLocation(eLoc.x, eLoc.y);

        // The toolbar sits 3 pixels above the scroller.
        toolBar.setSize(toolBar.getPreferredSize());
        toolBar.setLocation(scroller.getX(), scroller.getY()-toolBar.getHeight()-3);

        bottomBar.setSize(bottomBar.getPreferredSize());

        // The bottom bar sits 3 pixels below the scroller, right-aligned with it unless it is
        // wider, in which case it is left-aligned.
        if (bottomBar.getWidth() > scroller.getWidth()) {
            bottomBar.setLocation(scroller.getX(), scroller.getY()+scroller.getHeight()+3);
        } else {
            bottomBar.setLocation(scroller.getX()+scroller.getWidth()-bottomBar.getWidth(), scroller.getY()+scroller.getHeight()+3);
        }
    }

    private void updateButtons() {
        // Add and remove are shown only in grid mode; remove is enabled only while a row is
        // selected.
        addNodeButton.setVisible(!isFreeEditMode());
        removeNodeButton.setVisible(!isFreeEditMode());

        removeNodeButton.setEnabled(tree2d.getSelectionCount() > 0);
    }

    private void setTreeEditMode(boolean free) {
        // The setting is written before loadTreeEditorIntoScroller runs, because that method
        // chooses the view from the setting rather than from the buttons.
        Settings.getProperties().put("edit.tree.editor.free.mode", String.valueOf(free));
        Settings.saveSettingsFile();

        if (free) {
            // Entering free mode stops any open cell edit, commits the grid and rebuilds the free
            // document from the grid's tree.
            if (tree2d.isEditing())
                tree2d.getCellEditor().stopCellEditing();

            tree2d.commitData();
            treeFreeEdit.setDocument(treeFreeEdit.createDocument(tree2d.getTree()));
        } else {
            // Leaving free mode rebuilds the grid's structure only if the commit reports that the
            // structure changed.
            boolean structureChanged = treeFreeEdit.commitData();

            if (structureChanged)
                tree2d.updateTreeStructure();
        }

        loadTreeEditorIntoScroller();
        requestFocus();
    }

    private void loadTreeEditorIntoScroller() {
        if (Settings.getBoolean("edit.tree.editor.free.mode")) {
            scroller.setViewportView(treeFreeEdit);
            // The row header is installed only for the grid view and removed for the free view.
            treeFreeEdit.uninstallHeader();
        } else {
            scroller.setViewportView(tree2d);
            tree2d.installHeader();
        }

        updateButtons();
        fixEditorBounds();
    }

    @Override
    public String getEditorTips() {
        return BUNDLE.getString("tools.panel.tips.for.tree.editor");
    }
}
