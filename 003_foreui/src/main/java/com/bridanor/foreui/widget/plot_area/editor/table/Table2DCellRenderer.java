/*
 * Renders Table2D cells by loading each cell's document into this one non-editable, opaque canvas.
 * Selected cells use the table's selection colors; other cells use colors set on the renderer, or
 * else the table's.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class Table2DCellRenderer extends Table2DCellCanvas implements TableCellRenderer {
    
	private static final long serialVersionUID = 1L;

	/** Color of unselected foreground. */
    private Color unselectedForeground;

	/** Color of unselected background. */
    private Color unselectedBackground;
    
    public Table2DCellRenderer() {
        super();
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setEditable(false);
    }
    
    /**
     * Any outside call records the color as the unselected color. That is why
     * getTableCellRendererComponent calls super.setForeground, so per-cell colors don't overwrite
     * it.
     */
    public void setForeground(Color fgcolor) {
        super.setForeground(fgcolor);
        this.unselectedForeground = fgcolor;
    }
    
    public void setBackground(Color color) {
        super.setBackground(color);
        this.unselectedBackground = color;
    }

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value,
			boolean isSelected, boolean hasFocus, final int row, final int column) {
        synchronized (table) {
    		// isSelected is passed on so that loadDocument leaves the text color unset and the
    		// selection foreground set below shows through.
    		setDocument(loadDocument((Table2D) table, row, column, isSelected));
        }
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            super.setForeground((unselectedForeground != null) ? unselectedForeground
                    : table.getForeground());
            super.setBackground((unselectedBackground != null) ? unselectedBackground
                    : table.getBackground());
        }
        return this;
	}
}
