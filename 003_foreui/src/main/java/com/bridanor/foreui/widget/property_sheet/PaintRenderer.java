/*
 * Shows a Paint value in a table cell as a colour swatch followed by a text label. A Color gets
 * its RGB components plus the output of StyleUtils.toCssColor, a LinearColor gets "linear
 * gradient", and any other Paint gets an empty label. One label and one PaintIcon are reused for
 * every cell, so each call overwrites the paint, text and colours left by the previous cell before
 * returning itself.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A simple renderer for listing paints in tables. 
 */
public class PaintRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every rendered cell; its paint is replaced on each call rather than a new icon
	 * being built.
	 */
	private PaintIcon icon = new PaintIcon();
	
	public PaintRenderer() {
		setIcon(icon);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Because the label is reused, a null value must clear the icon, text and tooltip, or the
		// previous cell's swatch would show.
		if (value != null) {
			Paint paint = (Paint) value;
			icon.setPaint(paint);
			setIcon(icon);
			
			StringBuilder sb = new StringBuilder();
			
			// For example, Color(255,0,0) yields "rgb(255,0,0) - " followed by its CSS form.
			if (paint instanceof Color) {
				Color color = (Color) paint;
				sb.append("rgb(").append(color.getRed()).append(",").append(color.getGreen()).append(",")
						.append(color.getBlue()).append(") - ").append(StyleUtils.toCssColor(color));
			} else if (paint instanceof LinearColor) {
				sb.append("linear gradient");
			}
			
			setText(sb.toString());
			setToolTipText(this.getText());
		} else {
			setText("");
			setIcon(null);
			setToolTipText(null);
		}

		if (table != null) {
			this.setFont(table.getFont());
			// Opacity is required for the selection or table background set next to actually be
			// painted behind the label.
			this.setOpaque(true);
			this.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			this.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		}

		return this;
	}

	private class PaintIcon implements Icon {
		private Paint paint = Color.BLACK;
		
		public void setPaint(Paint paint) {
			this.paint = paint;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}

		@Override
		public int getIconWidth() {
			return 64;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int w = getIconWidth();
			int h = getIconHeight();
			Graphics2D g2 = (Graphics2D) g;
			// The graphics paint is saved and restored afterwards so the label text drawn with the
			// same Graphics is not painted with the swatch paint.
			Paint oldPaint = g2.getPaint();
			g2.setPaint(paint);
			if (paint instanceof Color) {
				// The swatch starts 5px in, is 59px wide (64 - 5) and is centred vertically in the
				// component: in a 20px-high cell its top is (20 - 16) / 2 = 2.
				g.fill3DRect(5, (c.getHeight() - h)/2, w - 5, h, true);
			} else {
				g.fillRect(5, (c.getHeight() - h)/2, w - 5, h);
			}
			
			g2.setPaint(oldPaint);
		}
		
	}
}
