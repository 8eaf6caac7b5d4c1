/*
 * Renders a Color property cell as a swatch icon followed by the RGB components and the CSS form
 * from StyleUtils. One ColorIcon serves every cell: each render call sets its colour before
 * returning the label, which the table then paints. A null value clears the text, icon and
 * tooltip. Table colours and font are applied only when a table is passed.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>ColorRenderer</code>表示属性表中颜色属性渲染器. 用于对属性表中颜色属性如何显示的处理.
 * 
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

	/**
	 * 表示序列化的ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造方法.定制属性表中颜色属性的展现形式.
	 */
	public ColorRenderer() {
		setIcon(icon);
	}

	/**
	 * 根据实际值确定用何种形式绘制属性表中颜色属性.
	 * 
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (value != null) {
			Color color = (Color) value;
			icon.setColor(color);
			setIcon(icon);
			StringBuilder sb = new StringBuilder();
			sb.append("rgb(");
			sb.append(color.getRed());
			sb.append(",");
			sb.append(color.getGreen());
			sb.append(",");
			sb.append(color.getBlue());
			// For Color(255, 0, 0) the text starts "rgb(255,0,0) - ", and the CSS string is
			// appended after it.
			sb.append(") - ");
			sb.append(StyleUtils.toCssColor(color));
			setText(sb.toString());
			setToolTipText(getText());
		} else {
			setText(null);
			setIcon(null);
			setToolTipText(null);
		}
		if (table != null) {
			setFont(table.getFont());
			setOpaque(true);
			setBackground(isSelected ? table.getSelectionBackground() : table
					.getBackground());
			setForeground(isSelected ? table.getSelectionForeground() : table
					.getForeground());
		}
		return this;
	}

	/**
	 * 表示属性表中颜色属性的图标.
	 * 
	 */
	private class ColorIcon implements Icon {

		/**
		 * 颜色.
		 */
		private Color color = Color.BLACK;

		/**
		 * 设置颜色.
		 */
		public void setColor(Color color) {
			this.color = color;
		}

		/**
		 * 获取颜色框高度.
		 * 
		 */
		public int getIconHeight() {
			return 16;
		}

		/**
		 * 获取颜色框宽度.
		 * 
		 */
		public int getIconWidth() {
			return 64;
		}

		/**
		 * 绘制颜色框，用立体效果的矩形填充.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int w = getIconWidth();
			int h = getIconHeight();

			Color old = g.getColor();
			g.setColor(color);
			// The swatch ignores x and y. It starts five pixels from the component's left edge and
			// is centred vertically: a 20-pixel-high cell puts it at y = (20 - 16) / 2 = 2, and it
			// is 64 - 5 = 59 pixels wide.
			g.fill3DRect(5, (c.getHeight() - h) / 2, w - 5, h, true);
			g.setColor(old);
		}
	}

	/**
	 * 表示属性表中颜色属性的图标.
	 */
	private ColorIcon icon = new ColorIcon();
}
