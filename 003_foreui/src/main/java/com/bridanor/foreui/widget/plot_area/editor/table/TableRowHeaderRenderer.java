/*
 * Renders each row header entry as a label sized to the matching table row. Its text is the row's
 * height, or a localized default label when the row has no specified height. Selection is read
 * from the table's selection model, not the list's, so a listener repaints the header whenever the
 * table selection changes.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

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
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableRowHeaderRenderer extends JLabel implements ListCellRenderer<Object> {

	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private static final Color HEADER_BACKGROUND = new Color(238, 238, 238);

	private static final Color HEADER_FOREGROUND = new Color(128, 128, 128);

	private JTable table;

	private Border selectedBorder;

	private Border normalBorder;

	private Font selectedFont;

	private Font normalFont;

	public TableRowHeaderRenderer(JTable table, final TableRowHeader rowHeader) {
		this.table = table;

		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				rowHeader.repaint();
			}
		});

		normalBorder = new TableHeaderBorder();
		selectedBorder = BorderFactory.createRaisedBevelBorder();
		normalFont = table.getTableHeader().getFont();
		selectedFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD);

		setForeground(HEADER_FOREGROUND);
		setBackground(HEADER_BACKGROUND);
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// list.getCellBounds is the header's override, so the label takes the table row's current
		// height.
		Rectangle r = list.getCellBounds(index, index);
		setPreferredSize(new Dimension(r.width, r.height));
		// The list's isSelected flag is ignored. The entry is shown as selected from the table's
		// row selection, with a bold font and a raised bevel.
		if (table.getSelectionModel().isSelectedIndex(index)) {
			setFont(selectedFont);
			setBorder(selectedBorder);

		} else {
			setFont(normalFont);
			setBorder(normalBorder);
		}
		setText(String.valueOf(r.height));
		// The height text is replaced only for a Table2D row whose height is not specified.
		if ((table instanceof Table2D) && ((Table2D) table).getTable().getSpecifiedRowHeight(index) == null) {
			setText(BUNDLE.getString("table.editor.size.default"));
		}
		return this;
	}

}
