/*
 * Renders a Float property cell as a padded, left-aligned label with the same text as its tooltip,
 * coloured like the table's selected or unselected rows.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <code>FloatRenderer</code>表示属性表中浮点型属性渲染器. 用于对属性表中浮点型属性如果显示的处理.
 * 
 */
public class FloatRenderer extends JLabel implements TableCellRenderer {

	/**
	 * 表示序列化的ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法.定制属性表中浮点型属性的展现形式.
	 */
	public FloatRenderer() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setOpaque(true);
	}

	/**
	 * 根据实际值确定用何种形式绘制属性表中浮点型属性.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean sel, boolean focused, int row, int col) {
		if (value != null) {
			// Float's own string form is used, so 2f shows as "2.0" and 1e10f as "1.0E10". Any
			// non-Float value makes the cast throw.
			String text = String.valueOf(((Float) value));
			setText(text);
			this.setToolTipText(text);
		} else {
			this.setText("");
			// A null value clears the tooltip as well.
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
