/*
 * Shows the plot of a PlotEditPane as a tree of pages, elements and embedded elements, filtered by
 * the text typed above it, with checked nodes kept in step with the pane's selected items.
 * setPlotView rebuilds the tree in three stages: it builds a new model inside invokeLater, hands
 * pruning against the filter to ThreadUtil.invokeInNonEDT, then installs the model with
 * invokeLater. The lastChangeTime counter stamps each rebuild so that only the newest one is
 * installed. Checking nodes, the select and deselect buttons and the move buttons run commands on
 * the edit pane's command stack, and refreshSelection copies the pane's selection back into the
 * checked paths.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.arrange.order.MoveEarlierInContainer;
import com.bridanor.foreui.command.arrange.order.MoveEarlierInPlot;
import com.bridanor.foreui.command.arrange.order.MoveLaterInContainer;
import com.bridanor.foreui.command.arrange.order.MoveLaterInPlot;
import com.bridanor.foreui.command.attribute.doc.SwitchPageCommand;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.FilterTextField;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_io.PlotStorage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ElementSelectorPanel extends JComponent {
    private static final long serialVersionUID = 1L;

    /**
     * Supplies the tooltip strings for the bottom buttons.
     */
    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    private ElementTree tree;
    private CheckTreeManager checkManager;
    /**
     * Pane whose plot the tree shows; when null the tree holds only an empty root and the select,
     * deselect, show and hide buttons do nothing.
     */
    private PlotEditPane plotView;
    /**
     * Lower-cased, trimmed filter; null until the first edit, and null or blank keeps every node.
     */
    private String filterText;

    private JButton showButton;
    private JButton hideButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JToggleButton currentPageToggle;

    /**
     * Rebuild stamp, read by the pruning runnable handed to ThreadUtil.invokeInNonEDT and compared
     * with the stamp it was given; a newer value marks older rebuilds as stale so they stop and
     * are never installed.
     */
    private volatile long lastChangeTime;
    /**
     * When true, only the pane's current page is added to the tree; set by currentPageToggle.
     */
    private boolean currentPageOnly;

    public ElementSelectorPanel() {
        super();
        setLayout(new BorderLayout(0, 0));

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        add(panel, BorderLayout.CENTER);

        JTextField filterField = new FilterTextField();
        // All three document events compute the filter the same way, and each one triggers a full
        // tree rebuild through setFilterText.
        filterField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                setFilterText(filterField.getText().toLowerCase().trim());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setFilterText(filterField.getText().toLowerCase().trim());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setFilterText(filterField.getText().toLowerCase().trim());
            }
        });
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
        topPanel.add(filterField, BorderLayout.CENTER);
        panel.add(topPanel, BorderLayout.NORTH);

        // Empty placeholder model until setPlotView installs a built one.
        tree = new ElementTree(new DefaultTreeModel(new DefaultMutableTreeNode()));

        tree.setRowHeight(24);
        // A click count below one means no number of clicks expands or collapses a node, so clicks
        // are left to the check handling.
        tree.setToggleClickCount(-1);
        // The root only carries the plot's display name; hiding it makes the page nodes the top
        // rows.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);

        // The check manager's own selection model holds the checked paths, which is separate from
        // the tree's row selection.
        checkManager = new CheckTreeManager(tree);
        checkManager.addCheckUpdateListener(new CheckUpdateListener() {

            @Override
            public void checkUpdated() {
                // Works on the main frame's edit pane rather than plotView.
                if (MainApp.mainFrame != null) {
                    PlotEditPane editPane = MainApp.mainFrame.getPlotEditPane();
                    if (editPane != null) {
                        // the selected PlotItems prior the operation
                        List<PlotItem> prievousSelection = new ArrayList<PlotItem>();
                        // A copy is taken so the selection command receives the state from before
                        // this change.
                        prievousSelection.addAll(editPane.getSelectedItems());

                        List<PlotItem> newSelection = new ArrayList<PlotItem>();

                        // Default candidate items, used only while no checked path has been found
                        // under a page node.
                        List<PlotItem> pageElements = editPane.getCurrentPageItems();

                        int pageIndex = -1;
                        TreePath[] paths = checkManager.getSelectionModel().getSelectionPaths();
                        if (paths != null)
                            for (TreePath path : paths) {
                                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                                int containingPageIndex = findPageIndex(node);
                                // The first checked path that lies under a page fixes the page and
                                // loads that page's items as the candidates.
                                if (pageIndex == -1 && containingPageIndex != -1) {
                                    // First time switch to a page
                                    pageIndex = containingPageIndex;
                                    pageElements = editPane.getPageElements().get(pageIndex);
                                }
                                // Checked paths on different pages cannot be selected together, so
                                // items gathered earlier are dropped and the last page in path
                                // order wins; paths on pages 0, 0 and 2 give a selection of page
                                // 2's items only, and pageIndex 2.
                                if (pageIndex != containingPageIndex) {
                                    // switch to another page
                                    // only keep elements on current page
                                    newSelection.clear();
                                    pageIndex = containingPageIndex;
                                    pageElements = editPane.getPageElements().get(pageIndex);
                                }
                                // Matches the checked node and its non-embedded descendants
                                // against the page's items and appends them without duplicates.
                                collectSelectedElements(node, pageElements, newSelection);
                            }

                        // The page switch runs before the selection command so the new selection
                        // lands on the page being shown.
                        if (pageIndex != -1 && pageIndex != editPane.getPlot().getCurPageIndex()) {
                            // Need to switch current page
                            SwitchPageCommand switchpagecommand = new SwitchPageCommand(editPane, pageIndex);
                            editPane.getCommandStack().execute(switchpagecommand);
                        }

                        // List equality depends on order, so the same items in a different order
                        // still count as a change and run a command.
                        if (!newSelection.equals(prievousSelection)) {
                            // If selection changes
                            SelectElementsCommand command = new SelectElementsCommand(editPane, prievousSelection,
                                    newSelection);
                            editPane.getCommandStack().execute(command);
                        }
                        // Moves focus to the plot view.
                        requestTreeFocus();
                    }
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(400, 500));
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel(new WrapLayout(0));
        panel.add(buttonPane, BorderLayout.SOUTH);
        buttonPane.setPreferredSize(new Dimension(30, 30));

        Dimension dimension20 = new Dimension(20, 20);

        JButton selectAllButton = new BottomButton(GlobalEnv.getImageIcon("select_all16.png"));
        selectAllButton.setToolTipText(bundle.getString("element.selector.select.all"));
        selectAllButton.setPreferredSize(dimension20);
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (plotView != null) {
                    List<PlotItem> prievousSelection = new ArrayList<PlotItem>();
                    prievousSelection.addAll(plotView.getSelectedItems());

                    // post-selected set
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
                    List<PlotItem> newSelection = new ArrayList<PlotItem>();
                    // Starts from the current selection, so select-all adds to it rather than
                    // replacing it.
                    newSelection.addAll(prievousSelection);
                    List<PlotItem> visiblePlotItem = plotView.getCurrentPageItems();
                    // Starting at the root, embedded nodes are never reached and only current-page
                    // items whose elements survived the filter are added, so items hidden by the
                    // filter or on other pages are not selected.
                    collectSelectedElements(node, visiblePlotItem, newSelection);

                    if (!newSelection.equals(prievousSelection)) {
                        // If selection changes
                        SelectElementsCommand command = new SelectElementsCommand(plotView, prievousSelection,
                                newSelection);
                        plotView.getCommandStack().execute(command);
                    }

                    requestTreeFocus();
                }
            }
        });
        buttonPane.add(selectAllButton);

        JButton unselectAllButton = new BottomButton(GlobalEnv.getImageIcon("unselect_all16.png"));
        unselectAllButton.setToolTipText(bundle.getString("element.selector.deselect.all"));
        unselectAllButton.setPreferredSize(dimension20);
        unselectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (plotView != null) {
                    List<PlotItem> prievousSelection = new ArrayList<PlotItem>();
                    prievousSelection.addAll(plotView.getSelectedItems());

                    // post-selected set
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
                    List<PlotItem> newSelection = new ArrayList<PlotItem>();
                    newSelection.addAll(prievousSelection);
                    // Unlike select-all, this recursion enters embedded nodes too, so every
                    // element still in the filtered tree is removed; selected items the filter
                    // pruned away stay selected.
                    removeElementsFromList(node, newSelection);

                    if (!newSelection.equals(prievousSelection)) {
                        // If selection changes
                        SelectElementsCommand command = new SelectElementsCommand(plotView, prievousSelection,
                                newSelection);
                        plotView.getCommandStack().execute(command);
                    }
                    requestTreeFocus();
                }
            }
        });
        buttonPane.add(unselectAllButton);

        showButton = new BottomButton(GlobalEnv.getImageIcon("visible16.png"));
        showButton.setToolTipText(bundle.getString("element.selector.show.selected"));
        showButton.setPreferredSize(dimension20);
        showButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (plotView != null) {
                    // Each selected item is unhidden and reported to the pane through
                    // notifyElementClicked, then both this panel and the pane repaint.
                    for (PlotItem item : plotView.getSelectedItems()) {
                        item.setHidden(false);
                        plotView.notifyElementClicked(item.getElement());
                    }
                    repaint();
                    plotView.repaint();
                    requestTreeFocus();
                }
            }
        });
        buttonPane.add(showButton);

        hideButton = new BottomButton(GlobalEnv.getImageIcon("hidden16.png"));
        hideButton.setToolTipText(bundle.getString("element.selector.hide.selected"));
        hideButton.setPreferredSize(dimension20);
        hideButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (plotView != null) {
                    // Same as the show button but hides each selected item.
                    for (PlotItem item : plotView.getSelectedItems()) {
                        item.setHidden(true);
                        plotView.notifyElementClicked(item.getElement());
                    }
                    repaint();
                    plotView.repaint();
                    requestTreeFocus();
                }
            }
        });
        buttonPane.add(hideButton);

        moveUpButton = new BottomButton();
        moveUpButton.setToolTipText(bundle.getString("element.selector.move.up"));
        moveUpButton.setIcon(GlobalEnv.getImageIcon("up.png"));
        moveUpButton.setPreferredSize(dimension20);
        moveUpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        });
        buttonPane.add(moveUpButton);

        moveDownButton = new BottomButton();
        moveDownButton.setToolTipText(bundle.getString("element.selector.move.down"));
        moveDownButton.setIcon(GlobalEnv.getImageIcon("down.png"));
        moveDownButton.setPreferredSize(dimension20);
        moveDownButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        });
        buttonPane.add(moveDownButton);

        currentPageToggle = new JToggleButton();
        currentPageToggle.setToolTipText(bundle.getString("element.selector.current.page.only"));
        currentPageToggle.setIcon(GlobalEnv.getImageIcon("cur_page_only_fade.png"));
        currentPageToggle.setPreferredSize(dimension20);
        currentPageToggle.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Both branches rebuild the tree with the same view so the new page scope takes
                // effect.
                if (currentPageToggle.isSelected()) {
                    currentPageToggle.setIcon(GlobalEnv.getImageIcon("cur_page_only.png"));
                    currentPageOnly = true;
                    setPlotView(plotView);
                } else {
                    currentPageToggle.setIcon(GlobalEnv.getImageIcon("cur_page_only_fade.png"));
                    currentPageOnly = false;
                    setPlotView(plotView);
                }
            }
        });
        buttonPane.add(currentPageToggle);

        // With no main frame or edit pane yet, both move buttons stay disabled.
        updateButtonStates();
    }

    /**
     * Focus goes to the plot view, not the tree, and nothing happens without a view.
     */
    private void requestTreeFocus() {
        if (plotView != null)
            plotView.requestFocus();
    }

    /**
     * Each keystroke starts a full rebuild; the stamp check in pruneTree abandons the rebuild it
     * overtakes.
     */
    private void setFilterText(String filterText) {
        this.filterText = filterText;
        setPlotView(plotView);
    }

    /**
     * Collects the PlotItems that correspond to the elements under the given node
     * and puts them in the result list. Embedded elements below the node are
     * skipped; if the node itself is an embedded element, a new PlotItem is
     * created for it.
     *
     * @param node            the node to search
     * @param containerPlots  the PlotItems to match the node elements against
     * @param resultPlotItems a list which will be filled with the matching
     *                        PlotItems. Note that this method will not clear the
     *                        list before filling it.
     */
    @SuppressWarnings("unchecked")
    private void collectSelectedElements(DefaultMutableTreeNode node, List<PlotItem> containerPlots,
            List<PlotItem> resultPlotItems) {
        // Children are handled before the node itself, so descendants end up in the result list
        // before their parent.
        int count = node.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (child.getUserObject() instanceof BaseElement) {
                    // Embedded children are skipped here; an embedded node is only reached when it
                    // is the node passed in, as with a checked path.
                    if (!((BaseElement) child.getUserObject()).isEmbeddedElement()) {
                        collectSelectedElements(child, containerPlots, resultPlotItems);
                    }
                } else {
                    collectSelectedElements(child, containerPlots, resultPlotItems);
                }
            }
        }

        if (node.getUserObject() instanceof BaseElement) {
            BaseElement element = (BaseElement) node.getUserObject();
            if (!element.isEmbeddedElement()) {
                // Only the first PlotItem whose element equals the node's element is used, and the
                // contains check keeps the result free of duplicates.
                inner: for (PlotItem plot : containerPlots) {
                    if (plot.getElement().equals(node.getUserObject())) {
                        if (!resultPlotItems.contains(plot))
                            resultPlotItems.add(plot);
                        break inner;
                    }
                }
            } else {
                // an embedded element is not in the PlotItem list, so a PlotItem is
                // created for it
                PlotEditPane view = MainApp.mainFrame.getPlotEditPane();
                resultPlotItems.add(new PlotItem(element, view));
            }
        }
    }

    /**
     * Find elements under the given TreeNode and remove the corresponding
     * PlotItems from the list.
     *
     * @param node      the node to search
     * @param plotItems a list of PlotItems from which to remove the matching ones
     */
    @SuppressWarnings("unchecked")
    private void removeElementsFromList(DefaultMutableTreeNode node, List<PlotItem> plotItems) {
        int count = node.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                // Recurses into every child, embedded ones included, unlike
                // collectSelectedElements.
                removeElementsFromList(child, plotItems);
            }
        }

        if (node.getUserObject() instanceof BaseElement) {
            inner: for (PlotItem plot : plotItems) {
                if (plot.getElement().equals(node.getUserObject())) {
                    // Only the first equal item is removed, and the loop stops at once so it never
                    // steps on through the list it just changed.
                    plotItems.remove(plot);
                    break inner;
                }
            }
        }
    }

    /**
     * Add treeNodes for embedded elements in a treeNode.
     *
     * @param model   the tree model for inserting nodes
     * @param element the element to find embedded elements and their descendant
     *                elements
     * @param node    the treeNode that corresponds to the element, which will be a
     *                parent node for the to be added nodes
     */
    private void addEmbeddedNodes(DefaultTreeModel model, ContainerElement element, DefaultMutableTreeNode node) {
        // Appends the container's embedded elements in list order and recurses into nested
        // containers, so the full depth appears in the tree.
        List<BaseElement> elements = element.getEmbeddedElements();
        for (BaseElement e : elements) {
            DefaultMutableTreeNode _node = new DefaultMutableTreeNode(e);
            model.insertNodeInto(_node, node, node.getChildCount());

            if (e instanceof ContainerElement) {
                addEmbeddedNodes(model, (ContainerElement) e, _node);
            }
        }
    }

    /**
     * Removes the nodes that neither match the filter nor have a matching
     * descendant. Returns whether the given node is kept.
     */
    private boolean pruneTree(DefaultTreeModel model, Object node, long ct) {
        // A newer stamp means this prune is stale; returning true removes nothing further, and the
        // caller discards the model anyway.
        if (lastChangeTime != ct) {
            // Something has changed, but the pruneTree has not finished.
            // Must stop to avoid conflicts.
            return true;
        }
        int count = model.getChildCount(node);
        boolean des = false;
        List<Object> remove = new ArrayList<>();
        // Post-order: children are pruned first, and des turns true if any child is kept.
        for (int i = 0; i < count; i++) {
            if (lastChangeTime != ct) {
                return true;
            }

            Object child = model.getChild(node, i);
            boolean d = pruneTree(model, child, ct);
            des = des || d;
            if (!d) {
                remove.add(child);
            }
        }
        // Removal happens after the loop so the indices passed to getChild stay valid while it
        // runs.
        for (DefaultMutableTreeNode child : (List<DefaultMutableTreeNode>) (List) remove) {
            model.removeNodeFromParent(child);
        }

        DefaultMutableTreeNode _node = (DefaultMutableTreeNode) node;
        // Elements are matched on safeGetId and their note; the root and page nodes use toString
        // of their user object.
        String name = "";
        String note = "";
        if (_node.getUserObject() instanceof BaseElement) {
            name = ((BaseElement) _node.getUserObject()).safeGetId();
            note = ((BaseElement) _node.getUserObject()).getNote();
        } else {
            name = _node.getUserObject().toString();
        }
        // A node survives if a descendant survived, the filter is null or blank, or its id or note
        // contains the filter; with filter "btn", a child with id "okBtn" matches through "okbtn",
        // which keeps its page too, while a sibling "label1" with no matching note is removed. The
        // root is never removed because it has no parent, whatever this returns.
        if (!des && filterText != null && filterText.trim().length() != 0 && name.toLowerCase().indexOf(filterText) < 0
                && (note == null || note.toLowerCase().indexOf(filterText) < 0)) {
            // does not contain a target node below
            // also does not satisfy the filter of itself
            return false;
        }
        return true;
    }

    /**
     * Shows the loading state with an empty model at once, then builds, prunes and installs the
     * real model later, so callers return before the tree is filled.
     */
    public void setPlotView(PlotEditPane über) {
        plotView = über;
        if (plotView != null) {
            tree.setLoading(true);
            tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
            SwingUtilities.invokeLater(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    Plot plot = über.getPlot();

                    DefaultMutableTreeNode root = new DefaultMutableTreeNode(PlotStorage.getDisplayName(plot));
                    DefaultTreeModel model = new DefaultTreeModel(root);
                    int count = plot.getPagesCount();

                    for (int i = 0; i < count; i++) {
                        // With currentPageOnly, pages other than the current one get no node at
                        // all.
                        if (!currentPageOnly || i == plot.getCurPageIndex()) {
                            // If filtered by current page,
                            // only add nodes of current page
                            DefaultMutableTreeNode pageNode = new DefaultMutableTreeNode(plot.getPageByIndex(i));
                            model.insertNodeInto(pageNode, root, root.getChildCount());

                            // getAllElementsInPages is indexed by page, in step with the loop's
                            // page index.
                            List<BaseElement> pageElements = (List<BaseElement>) (List) plot.getAllElementsInPages()
                                    .get(i);

                            for (BaseElement o : pageElements) {
                                DefaultMutableTreeNode node = new DefaultMutableTreeNode(o);
                                model.insertNodeInto(node, pageNode, pageNode.getChildCount());

                                if (o instanceof ContainerElement) {
                                    addEmbeddedNodes(model, (ContainerElement) o, node);
                                }
                            }
                        }
                    }

                    // Given the pane before pruning so the tree has it before the new model
                    // arrives.
                    tree.setEditPane(über);

                    // Every rebuild takes a new stamp; a later rebuild or a null view bumps the
                    // counter and makes this one stale.
                    final long stamp = ++lastChangeTime;
                    // Pruning works on a model not yet attached to the tree, so the shown tree is
                    // unaffected until it is installed.
                    ThreadUtil.invokeInNonEDT(new Runnable() {

                        @Override
                        public void run() {
                            long ct = stamp;
                            pruneTree(model, model.getRoot(), ct);
                            // A stale prune is dropped without ever touching the tree.
                            if (ct == lastChangeTime) {
                                SwingUtilities.invokeLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Checked again inside this invokeLater because another
                                        // rebuild or a different view may have arrived in the
                                        // meantime.
                                        if (ct != lastChangeTime || plotView != über) {
                                            return;
                                        }
                                        tree.setLoading(false);
                                        tree.setModel(model);
                                        // Must follow setModel, since refreshSelection walks
                                        // tree.getModel().
                                        refreshSelection();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Bumping the stamp cancels any rebuild still in flight before the tree is cleared.
            lastChangeTime++;
            tree.setLoading(false);
            tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
        }
    }

    /**
     * Expects plotView to be non-null, since it reads the pane's selected items; it clears both
     * the row selection and the checked paths, checks each node whose element is selected, expands
     * everything and scrolls to the lead checked path.
     */
    public void refreshSelection() {
        // Reset the selected paths before selecting the current items again
        tree.clearSelection();
        checkManager.getSelectionModel().clearSelection();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List<PlotItem> list = plotView.getSelectedItems();
        List<BaseElement> listelement = new ArrayList<>();
        for (PlotItem item : list) {
            listelement.add(item.getElement());
        }
        // Matching is by element equality, so every node holding a selected element gets checked.
        selectNodes(root, listelement);

        expandAll(root);

        tree.revalidate();
        scrollToSelection();
    }

    private void expandAll(DefaultMutableTreeNode node) {
        if (node == null) {
            return;
        }

        // For the root the loop rereads getRowCount, which grows as each row expands, so rows
        // revealed by earlier expansions are also reached and the whole tree opens.
        if (node == tree.getModel().getRoot()) {
            // special case for root node
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (!tree.isExpanded(i))
                    tree.expandRow(i);
            }
        } else {
            // For other nodes the node's own path is expanded, then each child in turn.
            TreePath path = new TreePath(node.getPath());
            if (!tree.isExpanded(path)) {
                tree.expandPath(path);
            }

            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                TreeNode child = node.getChildAt(i);
                if (child instanceof DefaultMutableTreeNode) {
                    expandAll((DefaultMutableTreeNode) child);
                }
            }
        }
    }

    /**
     * Walks the subtree post-order and adds a checked path for each node whose user object is in
     * targetElements; nodes that match nothing are left as they are.
     */
    @SuppressWarnings("unchecked")
    private void selectNodes(DefaultMutableTreeNode parentNode, List<BaseElement> targetElements) {
        int count = parentNode.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
                selectNodes(child, targetElements);
            }
        }

        if (targetElements.contains(parentNode.getUserObject())) {
            checkManager.getSelectionModel().addSelectionPath(new TreePath(parentNode.getPath()));
        }
    }

    /**
     * Find the page index by searching the model starting from the given node.
     *
     * @param parentNode TreeNode to start searching
     * @return page index of the page that parentNode is a child, or parentNode
     *         itself is the corresponding page node. -1 if no page is found.
     */
    private int findPageIndex(DefaultMutableTreeNode parentNode) {
        // Climbs parent links until a Page node is found and maps its id to an index on plotView's
        // plot; reaching past the root returns -1, and a non-null plotView is required once a page
        // is found.
        if (parentNode == null) {
            return -1;
        } else if (parentNode.getUserObject() instanceof Page) {
            return plotView.getPlot().getPageIndexById(((Page) parentNode.getUserObject()).getId());
        } else {
            return findPageIndex((DefaultMutableTreeNode) parentNode.getParent());
        }
    }

    public void scrollToSelection() {
        // With nothing checked the lead path is null and the tree does not scroll.
        this.tree.scrollPathToVisible(checkManager.getSelectionModel().getLeadSelectionPath());
    }

    /**
     * An empty selection, or any embedded item whose container forbids reordering, blocks the move
     * entirely; otherwise one embedded item is enough to use the in-container command, and the
     * in-plot command is used only when none is embedded.
     */
    public void moveUp() {
        if (MainApp.mainFrame != null) {
            PlotEditPane editPane = MainApp.mainFrame.getPlotEditPane();
            if (editPane != null) {
                List<PlotItem> itemList = editPane.getSelectedItems();
                boolean canMove = !itemList.isEmpty();
                boolean hasContained = false;
                boolean isChangeable = true;
                for (PlotItem item : itemList) {
                    if (item.isEmbedded()) {
                        hasContained = true;
                        if (!item.getElement().getContainer().canChangeEmbeddedElementOrder()) {
                            isChangeable = false;
                            canMove = false;
                            break;
                        }
                    }
                }
                if (canMove && isChangeable) {
                    if (hasContained) {
                        MoveEarlierInContainer command = new MoveEarlierInContainer(editPane);
                        editPane.getCommandStack().execute(command);
                    } else {
                        MoveEarlierInPlot command = new MoveEarlierInPlot(editPane);
                        editPane.getCommandStack().execute(command);
                    }
                }
            }
        }
    }

    /**
     * Mirrors moveUp with the later-order commands and the same blocking rules.
     */
    public void moveDown() {
        if (MainApp.mainFrame != null) {
            PlotEditPane editPane = MainApp.mainFrame.getPlotEditPane();
            if (editPane != null) {
                List<PlotItem> itemList = editPane.getSelectedItems();
                boolean canMove = !itemList.isEmpty();
                boolean hasContained = false;
                boolean isChangeable = true;
                for (PlotItem item : itemList) {
                    if (item.isEmbedded()) {
                        hasContained = true;
                        if (!item.getElement().getContainer().canChangeEmbeddedElementOrder()) {
                            isChangeable = false;
                            canMove = false;
                            break;
                        }
                    }
                }
                if (canMove && isChangeable) {
                    if (hasContained) {
                        MoveLaterInContainer command = new MoveLaterInContainer(editPane);
                        editPane.getCommandStack().execute(command);
                    } else {
                        MoveLaterInPlot command = new MoveLaterInPlot(editPane);
                        editPane.getCommandStack().execute(command);
                    }
                }
            }
        }
    }

    /**
     * Update the enabled states for buttons. One move up/down button may be
     * disabled if move up/down operation is invalid. Both are disabled if the
     * container of a selected embedded element does not allow changing the order.
     */
    public void updateButtonStates() {
        // Both buttons start disabled and are enabled only when the chosen command reports that
        // the move is possible.
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);

        if (MainApp.mainFrame != null) {
            PlotEditPane editPane = MainApp.mainFrame.getPlotEditPane();
            if (editPane != null) {
                List<PlotItem> itemList = editPane.getSelectedItems();
                boolean canMove = !itemList.isEmpty();
                boolean hasContained = false;
                boolean isChangeable = true;
                for (PlotItem item : itemList) {
                    if (item.isEmbedded()) {
                        hasContained = true;
                        if (!item.getElement().getContainer().canChangeEmbeddedElementOrder()) {
                            isChangeable = false;
                            canMove = false;
                            break;
                        }
                    }
                }
                // The same embedded/container choice as moveUp and moveDown decides which command
                // to ask.
                if (canMove && isChangeable) {
                    if (hasContained) {
                        MoveEarlierInContainer command1 = new MoveEarlierInContainer(editPane);
                        moveUpButton.setEnabled(command1.canMoveEarlier());
                        MoveLaterInContainer command2 = new MoveLaterInContainer(editPane);
                        moveDownButton.setEnabled(command2.canMoveLater());
                    } else {
                        MoveEarlierInPlot command1 = new MoveEarlierInPlot(editPane);
                        moveUpButton.setEnabled(command1.canMoveEarlierInPlot());
                        MoveLaterInPlot command2 = new MoveLaterInPlot(editPane);
                        moveDownButton.setEnabled(command2.canMoveLaterInPlot());
                    }
                }
            }
        }
    }

    /**
     * A tree limited to one page must be rebuilt when the page changes; a tree covering all pages
     * only needs a repaint.
     */
    public void refresh() {
        if (currentPageOnly) {
            setPlotView(plotView);
        } else {
            tree.repaint();
        }
    }
}
