/*
 * Renders each tree node as a row holding a tri-state check box, a visibility or page icon, the
 * label from a wrapped renderer, and a note icon. The wrapped renderer supplies the label, which
 * is then retitled and recoloured depending on whether the node holds a BaseElement, a Page or a
 * BaseParameter. The check box state comes from CheckTreeSelectionModel: fully selected, partially
 * selected, or neither. One panel and one set of child components are reused for every row, so
 * each call resets the parts it changes.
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

public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Label colours are black for plain elements and blue for embedded ones. Grey marks hidden
	 * embedded elements and parameters in use.
	 */
	private static final Color defaultColor = Color.BLACK;
	private static final Color embeddedColor = new Color(0, 135, 255);
	private static final Color hiddenColor = new Color(192, 192, 192);
	private CheckTreeSelectionModel selectionModel;
	private TreeCellRenderer delegateRenderer;
	private TriStateCheckBox checkBox = new TriStateCheckBox();
	private JLabel hiddenIcon = new JLabel(GlobalEnv.getImageIcon("hidden16.png"));
	private JLabel noteIcon = new JLabel(GlobalEnv.getImageIcon("note.png"));
	
	public CheckTreeCellRenderer(TreeCellRenderer delegateRenderer, CheckTreeSelectionModel selectionModel) {
		this.delegateRenderer = delegateRenderer;
		this.selectionModel = selectionModel;
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		checkBox.setOpaque(false);
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		Component delegate = delegateRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (delegate instanceof JLabel) {
			// The check box is re-enabled on every call because an earlier row may have disabled
			// this shared component.
			checkBox.setEnabled(true);
			JLabel label = (JLabel) delegate;
			// Drops the delegate's own icon, since hiddenIcon shows the node's state in its place.
			label.setIcon(null);
			Color selectedColor = UIManager.getColor("Tree.selectionForeground");
			// Falls back to the tree's foreground when the look and feel defines no selection
			// foreground.
			if(selectedColor==null)
				selectedColor = tree.getForeground();
			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				if (node.isRoot()) {
					// The root is drawn as its label alone. It gets the foreui16.png icon only
					// when the label has visible text.
					removeAll();
					if (label.getText() != null && !label.getText().trim().isEmpty()) {
						label.setIcon(GlobalEnv.getImageIcon("foreui16.png"));
					}
					add(label);
					return this;	//the root shows only its label
				} else if (node.getUserObject() instanceof BaseElement) {
					BaseElement elem = (BaseElement) node.getUserObject();
					label.setText(elem.safeGetId());
					
					if(elem.getNote()!=null && elem.getNote().trim().length()>0) {
						noteIcon.setText(elem.getNote());
						noteIcon.setIcon(GlobalEnv.getImageIcon("note.png"));
					} else {
						noteIcon.setText("");
						noteIcon.setIcon(null);
					}
					
					// An embedded element hidden by its container is greyed and its box disabled,
					// whatever the selection. Other embedded elements are blue and plain elements
					// are black unless selected.
					if(elem.isEmbeddedElement()) {
						if(elem.isHiddenByContainer()) {
							label.setForeground(hiddenColor);
							checkBox.setEnabled(false);
						} else {
							label.setForeground(selected? selectedColor : embeddedColor);
						}
					} else {
						label.setForeground(selected? selectedColor : defaultColor);
					}
					hiddenIcon.setIcon(GlobalEnv.getImageIcon(elem.isExcluded()?"hidden16.png":"visible16.png"));
				} else if (node.getUserObject() instanceof Page) {
					Page page = (Page) node.getUserObject();
					if(page.getNote()!=null && page.getNote().trim().length()>0) {
						noteIcon.setText(page.getNote());
						noteIcon.setIcon(GlobalEnv.getImageIcon("note.png"));
					} else {
						noteIcon.setText("");
						noteIcon.setIcon(null);
					}
					if(MainApp.mainFrame!=null) {
						PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
						if(plotArea!=null) {
							Plot plot = plotArea.getPlot();
							// The page icon marks the page whose id matches the current page index
							// of the plot in the main frame's current plot area. With no frame or
							// plot area, the icon is not touched.
							hiddenIcon.setIcon(GlobalEnv.getImageIcon(page.getId().equals(plot.getPageIdByIndex(plot.getCurPageIndex()))?"page_selected.png":"page.png"));
						}
					}
				} else if (node.getUserObject() instanceof BaseParameter) {
					BaseParameter param = (BaseParameter) node.getUserObject();
					// A parameter that is in use gets a disabled check box and a grey label.
					if(param.isInUsed()) {
						checkBox.setEnabled(false);
						label.setForeground(hiddenColor);
					} else {
						label.setForeground(selected? selectedColor : defaultColor);
					}
				}else{
					noteIcon.setText("");
					noteIcon.setIcon(null);
					hiddenIcon.setIcon(null);
				}
			}
			
		}
		TreePath path = tree.getPathForRow(row);
		if (path != null) {
			// The second argument to isPathSelected is passed as true. A selected path shows
			// checked; otherwise a partially selected path gets state null and any other path gets
			// FALSE.
			if (selectionModel.isPathSelected(path, true)) {
				checkBox.setState(Boolean.TRUE);
			} else {
				checkBox.setState(selectionModel.isPartiallySelected(path) ? null : Boolean.FALSE);
			}
		}
		// Children are re-added in a fixed order each time, so the label-only layout used for the
		// root never carries over to the next row.
		removeAll();
		add(checkBox);
		add(hiddenIcon);
		add(delegate);
		add(noteIcon);
		return this;
	}

	/**
	 * Returns the check box width as last laid out, which is zero until the panel has been laid
	 * out once.
	 */
	public int getCheckBoxWidth() {
		return checkBox.getWidth();
	}
}
