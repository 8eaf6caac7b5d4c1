/*
 * Renders each tree row as a panel holding a tri-state check box, a visibility or page icon, the
 * delegate's label and a note label. The delegate builds the label, which is then re-texted and
 * recolored by the node's user object. Elements show their id, a color for embedded or hidden
 * state and an excluded icon. Pages show whether they are the current page, and parameters grey
 * out when in use. The check box state comes from the shared CheckTreeSelectionModel: checked,
 * partial (null) or unchecked.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * 树节点渲染器.
 */
public class ElementTreeCellRenderer extends JPanel implements TreeCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Plain rows are black, embedded elements blue, and hidden elements or in-use parameters light
     * grey.
     */
    private static final Color normalColor = Color.BLACK;
    private static final Color embeddedColor = new Color(0, 135, 255);
    private static final Color hiddenColor = new Color(192, 192, 192);

    private CheckTreeSelectionModel selectionModel;
    private TreeCellRenderer delegate;
    /**
     * 选择框.
     */
    private TriStateCheckBox checkBox = new TriStateCheckBox();
    /**
     * 隐藏图标.
     */
    private JLabel visibilityLabel = new JLabel(GlobalEnv.getImageIcon("hidden16.png"));
    /**
     * 备注图标.
     */
    private JLabel noteLabel = new JLabel(GlobalEnv.getImageIcon("note.png"));

    /**
     * 构造器.
     *
     * @param delegate       代理Cell渲染器
     * @param selectionModel 选择模型
     */
    public ElementTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
        this.delegate = delegate;
        this.selectionModel = selectionModel;
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
        // The delegate renders first; only a JLabel result is restyled, other components are
        // placed in the panel unchanged.
        Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (renderer instanceof JLabel) {
            // Re-enabled on each call because the hidden-element and in-use-parameter branches
            // disable it for their rows.
            checkBox.setEnabled(true);
            JLabel label = (JLabel) renderer;
            // The delegate's icon is dropped; the visibility label, or the root icon, takes its
            // place.
            label.setIcon(null);
            // Selected rows use the look and feel's selection foreground, falling back to the
            // tree's foreground when that key is missing.
            Color foreground = UIManager.getColor("Tree.selectionForeground");
            if (foreground == null) {
                foreground = tree.getForeground();
            }
            if (value instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
                if (node.isRoot()) {
                    // The root returns early with only the label: no check box, visibility icon or
                    // note, and an icon only when its text is not blank.
                    removeAll();
                    // 根，为产品图标
                    if (label.getText() != null && !label.getText().trim().isEmpty()) {
                        label.setIcon(GlobalEnv.getImageIcon("foreui16.png"));
                    }
                    add(label);
                    return this;
                } else if (node.getUserObject() instanceof BaseElement) {
                    // 元素对象
                    BaseElement element = (BaseElement)node.getUserObject();
                    label.setText(element.safeGetId());
                    // The note label shows the note text and icon only for a non-blank note;
                    // otherwise both are cleared.
                    if (element.getNote() != null && element.getNote().trim().length() > 0) {
                        noteLabel.setText(element.getNote());
                        noteLabel.setIcon(GlobalEnv.getImageIcon("note.png"));
                    } else {
                        noteLabel.setText("");
                        noteLabel.setIcon(null);
                    }
                    // 显示颜色
                    if (element.isEmbeddedElement()) {
                        // An embedded element hidden by its container is greyed and its check box
                        // disabled, whether the row is selected or not.
                        if (element.isHiddenByContainer()) {
                            label.setForeground(hiddenColor);
                            checkBox.setEnabled(false);
                        } else {
                            label.setForeground(selected ? foreground : embeddedColor);
                        }
                    } else {
                        label.setForeground(selected ? foreground : normalColor);
                    }
                    // Excluded elements show the hidden icon, all others the visible icon.
                    visibilityLabel.setIcon(GlobalEnv.getImageIcon(element.isExcluded() ? "hidden16.png" : "visible16.png"));
                } else if (node.getUserObject() instanceof Page) {
                    Page page = (Page) node.getUserObject();
                    if (page.getNote() != null && page.getNote().trim().length() > 0) {
                        noteLabel.setText(page.getNote());
                        noteLabel.setIcon(GlobalEnv.getImageIcon("note.png"));
                    } else {
                        noteLabel.setText("");
                        noteLabel.setIcon(null);
                    }
                    // The page icon marks whether this page's id equals the id at the current
                    // plot's current page index; without a main frame or plot area it is not set
                    // here.
                    if (MainApp.mainFrame != null) {
                        PlotArea pa = MainApp.mainFrame.getCurrentPlotArea();
                        if (pa != null) {
                            Plot plot = pa.getPlot();
                            visibilityLabel.setIcon(GlobalEnv.getImageIcon(page.getId().equals(plot.getPageIdByIndex(plot.getCurPageIndex())) ? "page_selected.png" : "page.png"));
                        }
                    }
                } else if (node.getUserObject() instanceof BaseParameter) {
                    BaseParameter p = (BaseParameter) node.getUserObject();
                    // Parameters in use are greyed and their check box disabled.
                    if (p.isInUsed()) {
                        checkBox.setEnabled(false);
                        label.setForeground(hiddenColor);
                    } else {
                        label.setForeground(selected ? foreground : normalColor);
                    }
                } else {
                    // 无效对象
                    noteLabel.setText("");
                    noteLabel.setIcon(null);
                    visibilityLabel.setIcon(null);
                }
            }
        }

        // The check state is set only when the row resolves to a path: fully selected gives TRUE,
        // partially selected gives null (the third state), otherwise FALSE.
        TreePath path = tree.getPathForRow(row);
        if (path != null) {
            if (selectionModel.isPathSelected(path, true)) {
                checkBox.setState(Boolean.TRUE);
            } else {
                checkBox.setState(selectionModel.isPartiallySelected(path) ? null : Boolean.FALSE);
            }
        }
        // Components are re-added in a fixed left-to-right order on every call.
        removeAll();
        add(checkBox);
        add(visibilityLabel);
        add(renderer);
        add(noteLabel);
        return this;
    }

    public int getCheckBoxWidth() {
        // Gives the laid-out width, which is 0 until the check box has been laid out.
        return checkBox.getWidth();
    }
}
