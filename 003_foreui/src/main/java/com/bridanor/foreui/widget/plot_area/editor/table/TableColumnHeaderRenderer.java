/*
 * Renders the editor's column header cells. Selected columns are drawn with a bold font and a
 * raised bevel border; the rest use the plain header font and a TableHeaderBorder, in fixed grey
 * colours with centred text. The constructor repaints the header on every change of the row or
 * column selection, so the highlight follows the selection. For a Table2D, each header shows
 * either a localised auto-size label or the column's current pixel width.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * 二维表编辑器列头渲染器
 */
public class TableColumnHeaderRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private static final Color HEADER_BACKGROUND = new Color(238, 238, 238);
	private static final Color HEADER_FOREGROUND = new Color(128, 128, 128);
	
	private Border selectedBorder;
	private Border normalBorder;
	private Font selectedFont;
	private Font normalFont;

	/**
	 * 构造函数
	 * @param header  所属表格的列头
	 */
	public TableColumnHeaderRenderer(final JTableHeader header)
	{
		header.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				header.repaint();
			}
		});
		
		header.getTable().getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				header.repaint();
			}
		});

		normalBorder = new TableHeaderBorder();
		selectedBorder = BorderFactory.createRaisedBevelBorder();

		normalFont = header.getFont();
		// Bold is OR-ed into the header's own style, so an italic header font stays italic when
		// selected.
		selectedFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD);

		setForeground(HEADER_FOREGROUND);
        setBackground(HEADER_BACKGROUND);
		setOpaque(true);

        setHorizontalAlignment( SwingConstants.CENTER );
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		boolean equalsShow = false;

		// Check whether this column is among the table's selected columns
		int[] idxs = table.getSelectedColumns();

		for (int i = 0; i < idxs.length; i++)
		{
			if (idxs[i] == column)
			{
				equalsShow = true;
				break;
			}
		}

		// Both branches set font and border because this one component is reused for every header
		// cell.
		if (equalsShow)
		{
			setFont(selectedFont);
			setBorder(selectedBorder);
		}
		else
		{
			setFont(normalFont);
			setBorder(normalBorder);
		}

		if (table instanceof Table2D)
		{
			Table t = ((Table2D) table).getTable();

			// A null width means no width is set, so the auto label is shown. Otherwise the text
			// is the width getCellRect reports, which is the column's current pixel width, not the
			// stored value.
			Integer w = t.getSpecifiedColumnWidth(column);

			if(w == null)
			{
				setText(BUNDLE.getString("table.editor.size.auto"));
			}
			else
			{
				Rectangle r = table.getCellRect(row, column, true);

				setText(String.valueOf(r.width));
			}
		}

		return this;
	}
}
