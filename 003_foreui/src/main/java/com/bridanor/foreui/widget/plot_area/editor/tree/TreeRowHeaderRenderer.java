/*
 * Renders each row-header cell beside a JTree as one reused, centered grey label. The label shows
 * the row's pixel height, or a localized default text for Tree2D rows that have no height of their
 * own. A row whose tree row is selected gets a bold font and a raised bevel border. The
 * constructor adds a tree selection listener that repaints the row header, so highlights follow
 * the tree's selection. Header list indexes are read directly as tree row numbers.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeRowHeaderRenderer extends JLabel implements ListCellRenderer {
	
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final Color HEADER_BACKGROUND = new Color(238, 238, 238);
	private static final Color HEADER_FOREGROUND = new Color(128, 128, 128);
	private JTree tree;
	private Border selectedBorder;
	private Border normalBorder;
	private Font selectedFont;
	private Font normalFont;

    public TreeRowHeaderRenderer(JTree tree, final TreeRowHeader rowHeader) {
    	this.tree = tree;
    	
    	this.tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent event) {
				rowHeader.repaint();
			}
		});

        this.normalBorder = new TreeHeaderBorder();
        this.selectedBorder = BorderFactory.createRaisedBevelBorder();

        this.normalFont = tree.getFont();
        // OR-ing in BOLD keeps any style the tree font already has, such as italic.
        this.selectedFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD);

        setForeground(HEADER_FOREGROUND);
        setBackground(HEADER_BACKGROUND);
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Rectangle cellBounds = list.getCellBounds(index, index);
        // Sizes the label to the list's own cell bounds, so the header row matches the tree row it
        // stands beside.
        setPreferredSize(new Dimension(cellBounds.width, cellBounds.height));
        if (tree.getSelectionModel().isRowSelected(index)) {
            setFont(selectedFont);
            setBorder(selectedBorder);
        } else {
            setFont(normalFont);
            setBorder(normalBorder);
        }
        setText(String.valueOf(cellBounds.height));
        // Rows of a Tree2D with no specified height show the localized default text in place of
        // the number, so only explicitly sized rows display their pixel height.
        if (tree instanceof Tree2D && ((Tree2D)tree).getTree().getSpecifiedRowHeight(index) == null) {
        	setText(BUNDLE.getString("tree.editor.size.default"));
        }
        // One label serves every cell, so font, border and text are set on each call to avoid
        // carrying state from the previous row.
        return this;
    }
}
