/*
 * Renders a Boolean property cell as a padded label reading "true" or "false", coloured like the
 * table's selected or unselected rows.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>BooleanRenderer</code>表示属性表中布尔值属性渲染器. 用于对属性表中布尔值属性如果显示的处理.
 * 
 */
public class BooleanRenderer extends JLabel implements TableCellRenderer {

	/**
	 * 表示序列化的ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法.定制属性表中布尔值属性的展现形式.
	 */
	public BooleanRenderer() {
		// Adds five pixels of padding on the left and right. The label must be opaque for the
		// background colour set on each render to be painted.
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.setOpaque(true);
	}

	/**
	 * 根据实际值确定用何种形式绘制属性表中布尔值属性.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value != null) {
			// A non-null value must be a Boolean, or the cast throws ClassCastException.
			String b = String.valueOf(((Boolean) value).booleanValue());
			setText(b);
			setToolTipText(b);
		} else {
			this.setText("");
		}

		setBackground(isSelected ? table.getSelectionBackground() : table
				.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table
				.getForeground());
		setFont(table.getFont());
		return this;
	}

}
