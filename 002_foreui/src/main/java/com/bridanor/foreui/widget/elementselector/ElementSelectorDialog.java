/*
 * Shows the current page's elements of a plot area as a checkable tree, grouped by the id text
 * before the first underscore. Checkbox clicks and the select-all and deselect-all buttons become
 * SelectionChangeEdit objects dispatched to the plot area. loadPlotArea rebuilds the tree, applies
 * the filter text and re-checks elements already selected in the plot area. Typing in the filter
 * field calls it again with the plot area stored by the last call, so loadPlotArea must run before
 * the field is used; clicks and buttons read the plot area from the main frame instead.
 */
package com.bridanor.foreui.widget.elementselector;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.edit.plot.SelectionEdits;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.forms.FramelessDialog;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 元素查找对话框
 *
 */
public class ElementSelectorDialog extends FramelessDialog {

    private static final long serialVersionUID = 1L;

    private JTree elementTree;
    private CheckableTreeHandler checkHandler;
    private PlotAreaPane plotArea;

    /**
     * Lowercased and trimmed by the filter field's listener; null or blank keeps every element.
     */
    private String filterText;

    public ElementSelectorDialog() throws HeadlessException {
        super(MainApp.mainFrame);

        // 内容面板 -------------------------------------------------------------------------
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.setBorder(createDialogBorder());
        setContentPane(contentPanel);

        // 对话框标题栏
        contentPanel.add(createTitleBar(
                BUNDLE.getString("element.selector.dialog.tip")), BorderLayout.NORTH);

        JPanel listPanel = new JPanel(new BorderLayout(5, 5));
        listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.add(listPanel, BorderLayout.CENTER);

        // 元素查找树列表  
        elementTree = new JTree();
        elementTree.setRowHeight(24);

        // 双击不展开 
        elementTree.setToggleClickCount(-1);

        checkHandler = new CheckableTreeHandler(elementTree);
        checkHandler.addSelectionListener(new ElementSelectionListener() {

            @Override
            public void onSelectionChanged() {
                // Rebuilds the whole plot selection from the checked paths; a checked group or
                // root stands for every leaf beneath it, because collectSelected descends to the
                // leaves.
                if (MainApp.mainFrame == null) return;
                PlotAreaPane plotArea = MainApp.mainFrame.getPlotArea();
                if (plotArea == null) return;

                List<ElementProxy> originalSelected = new ArrayList<>();
                originalSelected.addAll(plotArea.getSelectedElements());

                // Holds only elements reachable from checked paths, so an element selected in the
                // plot area but hidden by the filter is dropped by a click.
                List<ElementProxy> newSelection = new ArrayList<>();
                List<ElementProxy> elementList = plotArea.getCurrentPageElements();
                TreePath[] selectedPaths = checkHandler.getSelectionModel().getSelectionPaths();

                if (selectedPaths != null) {
                    for (TreePath path : selectedPaths) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                        collectSelected(node, elementList, newSelection);
                    }
                }

                // List.equals also compares order, and newSelection follows tree order, so the
                // same elements in another order still produce an edit.
                if (!newSelection.equals(originalSelected)) {
                    SelectionEdits.SelectionChangeEdit edit = new SelectionEdits.SelectionChangeEdit(plotArea, originalSelected, newSelection);
                    plotArea.getEventDispatcher().dispatch(edit);
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(elementTree);
        scrollPane.setPreferredSize(new Dimension(400, 500));
        listPanel.add(scrollPane, BorderLayout.CENTER);

        // 元素查找树列表支持自定义过滤条件 
        JPanel bottomPanel = new JPanel(new BorderLayout());
        listPanel.add(bottomPanel, BorderLayout.SOUTH);

        JLabel label = new JLabel(BUNDLE.getString("element.selector.filter"));
        bottomPanel.add(label, BorderLayout.WEST);

        final JTextField filterField = new JTextField();
        filterField.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                // Hovering selects the old text and focuses the field, so typing replaces the
                // previous filter.
                filterField.selectAll();
                filterField.requestFocus();
            }
        });

        filterField.getDocument().addDocumentListener(new DocumentListener() {

            @Override public void changedUpdate(DocumentEvent e) {
                // Every document event reloads the tree, so each keystroke rebuilds the model and
                // resets the check state from the plot area.
                setFilterText(filterField.getText().toLowerCase().trim());
            }

            @Override public void insertUpdate(DocumentEvent e) {
                setFilterText(filterField.getText().toLowerCase().trim());
            }

            @Override public void removeUpdate(DocumentEvent e) {
                setFilterText(filterField.getText().toLowerCase().trim());
            }
        });

        JPanel filterPanel = new JPanel(new FillLayout());
        filterPanel.add(filterField);
        bottomPanel.add(filterPanel, BorderLayout.CENTER);

        // 清空按钮
        JPanel faceButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottomPanel.add(faceButtonPanel, BorderLayout.EAST);

        JButton button = new JButton(AppResources.getIcon("clear.png"));
        button.setPreferredSize(new Dimension(18, 18));
        button.setToolTipText(BUNDLE.getString("element.selector.filter.clear"));
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // On a non-empty field this fires removeUpdate, which clears the filter and
                // reloads the tree with every element.
                filterField.setText("");
                filterField.requestFocus();
            }
        });
        faceButtonPanel.add(button);

        // 全选按钮
        button = new JButton(BUNDLE.getString("element.selector.select.all"));
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (MainApp.mainFrame == null) {
                    return;
                }
                PlotAreaPane plotArea = MainApp.mainFrame.getPlotArea();
                if (plotArea == null) {
                    return;
                }

                List<ElementProxy> originalSelection = new ArrayList<>();
                originalSelection.addAll(plotArea.getSelectedElements());

                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) elementTree.getModel().getRoot();
                List<ElementProxy> newSelection = new ArrayList<>();
                // Starts from the current selection and only adds the tree's elements, so elements
                // hidden by the filter keep their present state.
                newSelection.addAll(originalSelection);

                List<ElementProxy> allElements = plotArea.getCurrentPageElements();
                collectSelected(rootNode, allElements, newSelection);

                if (!newSelection.equals(originalSelection)) {
                    SelectionEdits.SelectionChangeEdit edit = new SelectionEdits.SelectionChangeEdit(plotArea, originalSelection, newSelection);
                    plotArea.getEventDispatcher().dispatch(edit);
                }
            }
        });
        faceButtonPanel.add(button);

        // 取消选择按钮
        button = new JButton(BUNDLE.getString("element.selector.deselect.all"));
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (MainApp.mainFrame == null) {
                    return;
                }
                PlotAreaPane plotArea = MainApp.mainFrame.getPlotArea();
                if (plotArea == null) {
                    return;
                }

                List<ElementProxy> originalSelection = new ArrayList<>();
                originalSelection.addAll(plotArea.getSelectedElements());

                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) elementTree.getModel().getRoot();
                List<ElementProxy> newSelection = new ArrayList<>();
                newSelection.addAll(originalSelection);
                // Removes only elements shown in the tree; selected elements outside the filter
                // stay selected.
                deselectElements(rootNode, newSelection);

                if (!newSelection.equals(originalSelection)) {
                    SelectionEdits.SelectionChangeEdit edit = new SelectionEdits.SelectionChangeEdit(plotArea, originalSelection, newSelection);
                    plotArea.getEventDispatcher().dispatch(edit);
                }
            }
        });
        faceButtonPanel.add(button);

        pack();

        // 居中显示
        this.setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Needs plotArea set by an earlier loadPlotArea call.
     */
    private void setFilterText(String text) {
        filterText = text;
        loadPlotArea(plotArea);
    }

    /**
     * Walks down to the leaves; a leaf holding a BaseElement adds the first proxy in elementList
     * whose element equals it, skipping ones already present. Leaves with other user objects, such
     * as a childless root holding the page name, add nothing. Example: checking group "rect" with
     * leaves rect_1 and rect_3 adds both proxies in that order.
     */
    private void collectSelected(DefaultMutableTreeNode tnode, List<ElementProxy> elementList, List<ElementProxy> selectedList) {
        int count = tnode.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) tnode.getChildAt(i);
                collectSelected(node1, elementList, selectedList);
            }
        } else {
            if (tnode.getUserObject() instanceof BaseElement) {
                for (ElementProxy e : elementList) {
                    if ((e.getElement()).equals(tnode.getUserObject())) {
                        if (!selectedList.contains(e)) {
                            selectedList.add(e);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Mirrors collectSelected: each element leaf removes the first matching proxy. The break stops
     * the for-each loop right after remove, since iterating an ArrayList further after removing
     * from it can throw ConcurrentModificationException.
     */
    private void deselectElements(DefaultMutableTreeNode node, List<ElementProxy> selection) {
        int count = node.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) node.getChildAt(i);
                deselectElements(node1, selection);
            }
        } else {
            if (node.getUserObject() instanceof BaseElement) {
                for (ElementProxy e : selection) {
                    if ((e.getElement()).equals(node.getUserObject())) {
                        selection.remove(e);
                        break;
                    }
                }
            }
        }
    }

    public void loadPlotArea(PlotAreaPane plotArea) {
        this.plotArea = plotArea;

        Plot plot = plotArea.getPlot();

        // Page names and per-page element lists are both indexed by the current page index; other
        // pages are not shown.
        int pageIndex = plot.getCurPageIndex();
        String rootName = plot.getPageNames().get(pageIndex);

        List<BaseElement> elementList = plot.getAllElementsInPages().get(pageIndex);

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootName);
        DefaultTreeModel model = new DefaultTreeModel(rootNode);

        for (BaseElement e : elementList) {
            String id = e.safeGetId();
            boolean filtered = false;

            // "filtered" means kept here: a blank filter keeps every element, otherwise an element
            // is kept when its id or note contains the filter text, case-insensitively because
            // filterText is already lowercase. Example: filter "ect" keeps id "rect_12".
            if (filterText == null || filterText.trim().length() == 0) {
                filtered = true;
            } else {
                if (id.toLowerCase().indexOf(filterText) >= 0 ||
                        (e.getNote() != null && e.getNote().toLowerCase().indexOf(filterText) >= 0)) {
                    filtered = true;
                }
            }

            if (!filtered) continue;

            // The group key is the id up to its first '_', so "rect_12" goes under "rect". An id
            // without '_' is its own group key.
            int sep = id.indexOf('_');
            String prefix = sep >= 0 ? id.substring(0, sep) : id;

            DefaultMutableTreeNode parentNode = findOrAddGroup(model, prefix);
            DefaultMutableTreeNode idNode = new DefaultMutableTreeNode(e);
            model.insertNodeInto(idNode, parentNode, parentNode.getChildCount());
        }

        // The new model discards earlier checks; the check model is cleared and then refilled from
        // the plot area's selection. These programmatic adds reach no ElementSelectionListener, so
        // a reload never dispatches an edit.
        elementTree.setModel(model);
        elementTree.clearSelection();

        checkHandler.getSelectionModel().clearSelection();

        List<ElementProxy> selectedElements = plotArea.getSelectedElements();
        List<BaseElement> selectedList = new ArrayList<>();
        for (ElementProxy proxy : selectedElements) {
            selectedList.add(proxy.getElement());
        }
        selectMatchingElements(rootNode, selectedList);

        // Expands root and groups so every element row is visible after each reload.
        expandAll(rootNode);

        elementTree.revalidate();
    }

    private void expandAll(DefaultMutableTreeNode node) {
        if (node == null) return;
        elementTree.expandPath(new TreePath(node.getPath()));

        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            TreeNode childNode = node.getChildAt(i);
            if (childNode instanceof DefaultMutableTreeNode) {
                expandAll((DefaultMutableTreeNode) childNode);
            }
        }
    }

    /**
     * Checks each leaf whose user object equals one of the plot area's selected elements by adding
     * its full path; group and root nodes are never checked here, even when all their leaves are.
     */
    private void selectMatchingElements(DefaultMutableTreeNode tnode, List<BaseElement> selectedList) {
        int count = tnode.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tnode.getChildAt(i);
                selectMatchingElements(node, selectedList);
            }
        } else {
            Object userObj = tnode.getUserObject();
            if (selectedList.contains(userObj)) {
                checkHandler.getSelectionModel().addSelectionPath(new TreePath(tnode.getPath()));
            }
        }
    }

    /**
     * Linear search over the root's children by user object; a new group is appended at the end,
     * so groups keep the order of first occurrence. Example: ids rect_1, line_2, rect_3 give group
     * rect with rect_1 and rect_3, then group line with line_2.
     */
    private static DefaultMutableTreeNode findOrAddGroup(DefaultTreeModel model, String prefix) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        
        int childCount = model.getChildCount(root);
        for (int i = 0; i < childCount; i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(root, i);
            if (child.getUserObject().equals(prefix)) {
                return child;
            }
        }

        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(prefix);
        model.insertNodeInto(newNode, root, root.getChildCount());
        
        return newNode;
    }

    /**
     * 获取窗口钉选状态的参数名称
     *
     * @return 窗口钉选状态的参数名称
     */
    @Override
    protected String getPinnedParameterName() {
        return "window.element.selector.pinned";
    }

    /**
     * 获取窗口高度的参数名称
     *
     * @return 窗口高度的参数名称
     */
    @Override
    protected String getHeightParameterName() {
        return "window.element.selector.width";
    }

    /**
     * 获取窗口宽度的参数名称
     *
     * @return 窗口宽度的参数名称
     */
    @Override
    protected String getWidthParameterName() {
        return "window.element.selector.height";
    }
}
