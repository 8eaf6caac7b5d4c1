/*
 * Renders an Integer property cell as a padded, left-aligned label with the number as both its
 * text and its tooltip, coloured like the table's selected or unselected rows.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <code>IntegerRenderer</code>表示属性表中整型属性渲染器. 用于对属性表中整型属性如果显示的处理.
 * 
 */
public class IntegerRenderer extends JLabel implements TableCellRenderer {

	/**
	 * 表示序列化的ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法.定制属性表中整型属性的展现形式.
	 * 
	 */
	public IntegerRenderer() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setOpaque(true);
	}

	/**
	 * 根据实际值确定用何种形式绘制属性表中整型属性.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean sel, boolean focused, int row, int col) {
		if (value != null) {
			// intValue gives plain decimal text, so -42 shows as "-42". A non-Integer value makes
			// the cast throw.
			String n = String.valueOf(((Integer) value).intValue());
			setText(n);
			setToolTipText(n);
		} else {
			this.setText("");
			// A null value clears the tooltip too, so one left from an earlier cell does not
			// linger.
			this.setToolTipText(null);
		}

		setBackground(sel ? table.getSelectionBackground() : table
				.getBackground());
		setForeground(sel ? table.getSelectionForeground() : table
				.getForeground());
		setFont(table.getFont());
		return this;
	}
}
