/*
 * Renders each tree row as a panel that holds a tristate check box, a visibility or page icon, the
 * label from the wrapped renderer, and a note label. The label's text and colour, the icons and
 * whether the check box is enabled depend on whether the node's user object is a BaseElement, a
 * Page or a BaseParameter. The check box reads its state from the shared CheckTreeSelectionModel:
 * true when the path is selected, null when it is partially selected, and false otherwise. One
 * panel and one set of child components serve every row, so each call resets what the previous row
 * left behind.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.parameters.BaseParameter;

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

public class CheckRenderer extends JPanel implements TreeCellRenderer{
    private static final long serialVersionUID = 1L;
    private static final Color normalForeground = Color.BLACK;
    /**
     * Foreground for embedded elements that are not hidden and not selected.
     */
    private static final Color embeddedForeground = new Color(0,135,255);
    /**
     * Grey foreground for embedded elements hidden by their container and for parameters in use,
     * both of which also get a disabled check box.
     */
    private static final Color hiddenForeground = new Color(192,192,192);
    /**
     * A single check box shared by all rows; each call sets its enabled flag and its selection
     * state again.
     */
    private TristateCheckBox checkBox = new TristateCheckBox();
    /**
     * Supplies the text label; its own icon is cleared so that visibilityIcon takes that place.
     */
    private TreeCellRenderer		delegateRenderer;
    private JLabel visibilityIcon = new JLabel(GlobalEnv.getImageIcon("hidden16.png"));
    private JLabel noteIcon = new JLabel(GlobalEnv.getImageIcon("note.png"));
    private CheckTreeSelectionModel		selectionModel;

    /**
     * The model must be the same one that records the check state, since rendering only reads from
     * it.
     */
    public CheckRenderer(TreeCellRenderer renderer, CheckTreeSelectionModel model){
        delegateRenderer = renderer;
        selectionModel = model;
        // Zero gaps and left alignment put the check box at the left edge of the row.
        this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        this.setOpaque(false);
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
        // Called first so the label gets the delegate's default text and colours, which are then
        // overridden below.
        Component c = delegateRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if(c instanceof JLabel){
            // Re-enabled on every call, because an earlier row may have disabled the shared check
            // box.
            checkBox.setEnabled(true);
            JLabel lab = (JLabel)c;
            lab.setIcon(null);
            Color fc = UIManager.getColor("Tree.selectionForeground"); 
            // Falls back to the tree's foreground when the look and feel defines no selection
            // foreground.
            if(fc == null) fc = tree.getForeground();
            if(value instanceof DefaultMutableTreeNode){
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
                if(node.getUserObject() instanceof BaseElement){
                	BaseElement ee = (BaseElement)node.getUserObject();
                    lab.setText(ee.safeGetId());
                    // A note that is only whitespace, such as "  ", counts as empty and shows no
                    // note icon.
                    if(ee.getNote() != null && ee.getNote().trim().length() > 0){
                    	noteIcon.setText(ee.getNote());
                    	noteIcon.setIcon(GlobalEnv.getImageIcon("note.png"));
                    }else{
                    	noteIcon.setText("");
                    	noteIcon.setIcon(null);
                    }
                    // An embedded element hidden by its container is drawn grey with its box
                    // disabled whatever its selection; a visible embedded element is blue unless
                    // selected.
                    if(ee.isEmbeddedElement()){
                        if(ee.isHiddenByContainer()){
                            lab.setForeground(hiddenForeground);
                        	checkBox.setEnabled(false);
                        }else{
                            lab.setForeground(selected?fc:embeddedForeground);
                        }
                    }else{
                        lab.setForeground(selected?fc:normalForeground);
                    }
                    // Excluded elements show the hidden icon and all other elements show the
                    // visible icon.
                    visibilityIcon.setIcon(GlobalEnv.getImageIcon(ee.isExcluded()?"hidden16.png":"visible16.png"));
                }else if(node.getUserObject() instanceof Page){
                    Page page = (Page)node.getUserObject();
                    if(page.getNote() != null && page.getNote().trim().length() > 0){
                    	noteIcon.setText(page.getNote());
                    	noteIcon.setIcon(GlobalEnv.getImageIcon("note.png"));
                    }else{
                    	noteIcon.setText("");
                    	noteIcon.setIcon(null);
                    }
                	// Marks the current page of the active plot; with no main frame or no active
                	// pane, the icon keeps whatever an earlier row set.
                	if(MainApp.mainFrame != null){
	                	com.bridanor.foreui.widget.plot_area.PlotEditPane pep = MainApp.mainFrame.getActivePlotEditPane();
	                	if(pep != null){
	                		Plot plot = pep.getPlot();
	                		visibilityIcon.setIcon(GlobalEnv.getImageIcon(page.getId().equals(plot.getPageIdByIndex(plot.getCurPageIndex()))?"page_selected.png":"page.png"));
	                	}
                	}
                }else if(node.getUserObject() instanceof BaseParameter){
                	noteIcon.setText("");
                	noteIcon.setIcon(null);
                	visibilityIcon.setIcon(null);
                	// Parameters in use cannot be checked, so their box is disabled and their
                	// label greyed.
                	if(((BaseParameter)node.getUserObject()).isInUsed()){
                		checkBox.setEnabled(false);
                		lab.setForeground(hiddenForeground);
                	}else{
                		lab.setForeground(selected?fc:normalForeground);
                	}
                }else{
                	noteIcon.setText("");
                	noteIcon.setIcon(null);
                	visibilityIcon.setIcon(null);
                }
            }
        }
        // When the row has no path, the check box keeps the state from the previous render.
        TreePath path = tree.getPathForRow(row);
        if(path != null){
            if(selectionModel.isPathSelected(path, true)){
                checkBox.setSelectionState(Boolean.TRUE);
            }else{
                // null marks a partially selected node
                checkBox.setSelectionState(selectionModel.isPartiallySelected(path) ? null : Boolean.FALSE);
            }
        }
        // Children are rebuilt on every call because the same panel is returned for every row, in
        // the order box, icon, label, note.
        this.removeAll();
        this.add(checkBox);
        this.add(visibilityIcon);
        this.add(c);
        this.add(noteIcon);
        return this;
    }
}
