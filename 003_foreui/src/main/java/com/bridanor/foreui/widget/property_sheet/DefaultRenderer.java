/*
 * Renders any property cell as a padded label showing value.toString(), with the same text as its
 * tooltip.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>DefaultRenderer</code>表示属性表中属性的默认渲染器. 用于对属性表中属性如何显示的处理.
 * 
 */
public class DefaultRenderer extends JLabel implements TableCellRenderer {

	/**
	 * 表示序列化的ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法.定制属性表中属性的展现形式.
	 */
	public DefaultRenderer() {
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		this.setOpaque(true);
	}

	/**
	 * 根据实际值确定用何种形式绘制属性表中属性.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean sel, boolean focused, int row, int col) {
		if (value != null) {
			String text = value.toString();
			setText(text);
			// Multi-line text gets an HTML tooltip. For example, "a\r\nb" loses the carriage
			// return and becomes "<html>a<br>b</html>", so the break shows in the tooltip, while
			// the cell label keeps the raw text.
			if (text.indexOf('\n') == -1 && text.indexOf('\r') == -1) {
				this.setToolTipText(text);
			} else {
				text = text.replaceAll("\r", "");
				text = text.replaceAll("\n", "<br>");
				this.setToolTipText("<html>" + text + "</html>");
			}
		} else {
			this.setText("");
			// A null value clears the tooltip too, so one set for an earlier cell is not shown.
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
