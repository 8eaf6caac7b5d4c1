/*
 * Adapts a Table element to Swing's AbstractTableModel so a JTable can edit it. Cell text and
 * per-cell TableCellFormat objects are held as parallel lists of rows, fetched from the Table on
 * every call, together with a row-height map and a column-width map keyed by index. Reads and
 * writes go straight to those lists. Insert and delete keep both lists, the maps and the cached
 * size Dimension in step, and fire the matching model events. Moves swap neighbouring rows or
 * columns and rebuild the Table text themselves. Cell edits, format setters and insert or delete
 * leave the text alone until commitData serialises strings and formats back into it.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.element.Table.TableCellFormat;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 二维表表格模型
 */
public class Table2DModel extends AbstractTableModel
{

	private static final long serialVersionUID = 1L;

	/**
	 * 新增列的默认宽度
	 */
	public static final int NEW_COLUMN_WIDTH = 50;
	
	private static final Log LOG = LogFactory.getLog(Table2DModel.class);
	
	/**
	 * Backing element; only the two count methods guard against null, reporting 0.
	 */
	private Table table;

	public Table2DModel(Table table)
	{
		this.table = table;
	}

	public Table getTable()
	{
		return table;
	}

	public int getColumnCount()
	{
		if (table == null)
			return 0;
		
		Dimension dim = new Dimension();
		// The returned lists are ignored here; the column count is the width that getTableStrings
		// leaves in dim.
		table.getTableStrings(dim);
		
		return dim.width;
	}

	public int getRowCount()
	{
		if (table == null)
			return 0;

		Dimension dim = new Dimension();
		table.getTableStrings(dim);
		
		return dim.height;
	}

	public Object getValueAt(int row, int col)
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);
		
		// Out-of-range cells read as null rather than throwing.
		if (row < 0 || row >= dim.height || col < 0 || col >= dim.width)
			return null;
		
		List<String> rrow = strings.get(row);
		String s = rrow.get(col);
		
		// Stored text holds line breaks as the two characters backslash and n; the regex turns
		// each pair into a real newline, so a stored a\nb displays as a, line break, b.
		return s.replaceAll("\\\\n", "\n");
	}

	public void setValueAt(Object aValue, int rowIndex, int colIndex)
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);
		
		if (rowIndex < 0 || rowIndex >= dim.height || colIndex < 0 || colIndex >= dim.width)
			return;
		
 		List<String> rrow = strings.get(rowIndex);

 		// The value goes in through String.valueOf, so a null edit becomes the text "null"; no
 		// model event is fired here.
 		rrow.set(colIndex, String.valueOf(aValue));
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	public void commitData()
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);
		List<List<TableCellFormat>> formats = table.getCellFormats();
		// Column counts are read from the first row of each list, and an empty list counts as 0
		// columns.
		int stringRowCount = strings.size();
		int stringColCount = stringRowCount > 0 ? strings.get(0).size() : 0;
		int formatRowCount = formats.size();
		int formatColCount = formatRowCount > 0 ? formats.get(0).size() : 0;

		// A size mismatch is only logged; serialisation still goes ahead with the lists as they
		// are.
		if (stringRowCount != formatRowCount)
			LOG.error("Table row count doesn't match format row count: " + stringRowCount + "/" + formatRowCount + ", table=" + table);

		if (stringColCount != formatColCount)
			LOG.error("Table column count doesn't match format column count: " + stringColCount + "/" + formatColCount + ", table=" + table);

		String tableData = Table.buildTableContent(strings, formats);
				
		// setText is skipped when the serialised content is unchanged, so committing an untouched
		// table leaves the Table as it was.
		if (!tableData.equals(table.getText()))
			table.setText(tableData);
	}

	/**
	 * Each format setter edits the cell's TableCellFormat in place with no bounds check, so
	 * List.get throws IndexOutOfBoundsException outside the grid. No event is fired, and the
	 * change reaches the text only when commitData or a move rebuilds it.
	 */
	public void setCellsAlignment(int rowIndex, int colIndex, Integer align)
	{
		List<List<TableCellFormat>> formats = table.getCellFormats();

		TableCellFormat tf = formats.get(rowIndex).get(colIndex);

		tf.align = align;
	}

	public void setCellsVerticalAlignment(int rowIndex, int colIndex, Integer valign)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.valign = valign;
	}

	public void setCellsBold(int rowIndex, int colIndex, Boolean bold)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.bold = bold;
	}

	public void setCellsItalic(int rowIndex, int colIndex, Boolean italic)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.italic = italic;
	}

	public void setCellsUnderline(int rowIndex, int colIndex, Boolean underline)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.underline = underline;
	}

	public void setCellsFontName(int rowIndex, int colIndex, String fname)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.fontName = fname;
	}

	public void setCellsFontSize(int rowIndex, int colIndex, Float fsize)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.fontSize = fsize;
	}

	public void setCellsTextColor(int rowIndex, int colIndex, Color color)
	{
		TableCellFormat tf = table.getCellFormats().get(rowIndex).get(colIndex);

		tf.color = color;
	}

	public void insertRow(int idx)
	{
		List<List<String>> strings = table.getTableStrings(null);
		List<List<TableCellFormat>> formats = table.getCellFormats();

		Dimension dim = table.getCachedColRowCount();

		List<String> sl = new ArrayList<String>();
		List<TableCellFormat> fl = new ArrayList<TableCellFormat>();

		// The new row gets one single-space cell and one default format per current column, so
		// strings and formats stay rectangular.
		for (int i = 0; i < dim.width; i++)
		{
			sl.add(" ");
			fl.add(new TableCellFormat());
		}

		strings.add(idx, sl);
		formats.add(idx, fl);

		// Heights at idx and above shift to the next key and idx gets a null entry; dim.height is
		// then raised on the cached Dimension so it counts the new row.
		addRowHeightToMap(idx, null);
		dim.height++;

		fireTableRowsInserted(idx, idx);
	}

	public void insertColumn(int idx)
	{
		List<List<String>> strings = table.getTableStrings(null);
		List<List<TableCellFormat>> formats = table.getCellFormats();
		Dimension dim = table.getCachedColRowCount();

		// Every existing row gets a blank cell and a default format at idx, so all rows keep the
		// same width.
		for (int i = 0; i < dim.height; i++)
		{
			List<String> sRow = strings.get(i);
			List<TableCellFormat> fRow = formats.get(i);

			sRow.add(idx, " ");
			fRow.add(idx, new TableCellFormat());
		}

		// The new column also gets NEW_COLUMN_WIDTH in the preferred widths and a null width-map
		// entry at idx, with later keys shifted right.
		table.getPreferredColumnWidths().add(idx, NEW_COLUMN_WIDTH);

		addColumnWidthToMap(idx, null);

		dim.width++;

		// A structure event rather than a row event, because JTable must rebuild its columns.
		fireTableStructureChanged();
	}

	public void deleteRows(int[] idxs)
	{
		List<List<String>> strings = table.getTableStrings(null);
		List<List<TableCellFormat>> formats = table.getCellFormats();
		Dimension dim = table.getCachedColRowCount();

		// Indices are handled from last to first so that each removal leaves the pending indices
		// valid. This needs idxs sorted ascending: {1,3} removes row 3, then row 1.
		for (int i = idxs.length - 1; i >= 0; i--)
		{
			strings.remove(idxs[i]);
			formats.remove(idxs[i]);

			removeRowHeightFromMap(idxs[i]);

			dim.height--;

			fireTableRowsDeleted(idxs[i], idxs[i]);
		}

		// 即使所有的行都被删除，也至少要留一行
		if (dim.height == 0)
		{
			// The replacement row has dim.width blank cells, so deleting every row leaves a
			// one-row table of the same width.
			List<String> sl = new ArrayList<String>();
			List<TableCellFormat> fl = new ArrayList<TableCellFormat>();

			for (int i = 0; i < dim.width; i++)
			{
				sl.add(" ");
				fl.add(new TableCellFormat());
			}

			strings.add(sl);
			formats.add(fl);

			dim.height = 1;

			fireTableRowsInserted(0, 0);
		}
	}

	/**
	 * Drops the entry for idx, then moves every higher key down by one. Keys are walked in
	 * ascending order so each target key is already free: {1:20, 3:30, 4:40} with idx 1 loses key
	 * 1, then 3 becomes 2, then 4 becomes 3.
	 */
	private void removeRowHeightFromMap(int idx)
	{
		Map<Integer, Integer> map = table.getRowHeightMap();

		map.remove(idx);

		List<Integer> keys = new ArrayList<Integer>();

		keys.addAll(map.keySet());
		Collections.sort(keys);

		for (Integer i : keys)
		{
			if (i > idx)
				map.put(i - 1, map.remove(i));
		}
	}

	/**
	 * Opens a gap at idx by moving every key at or above idx up by one, starting from the highest
	 * so nothing is overwritten. {2:20, 3:30} with idx 2 becomes {3:20, 4:30}, and then idx is set
	 * to value.
	 */
	private void addRowHeightToMap(int idx, Integer value)
	{
		Map<Integer, Integer> map = table.getRowHeightMap();

		List<Integer> keys = new ArrayList<Integer>();

		keys.addAll(map.keySet());

		Collections.sort(keys);
		Collections.reverse(keys);

		for (Integer i : keys)
		{
			if (i >= idx)
				map.put(i + 1, map.remove(i));
		}

		map.put(idx, value);
	}

	public void deleteColumns(int[] idxs)
	{
		List<List<String>> strings = table.getTableStrings(null);
		List<List<TableCellFormat>> formats = table.getCellFormats();
		Dimension dim = table.getCachedColRowCount();

		// Same last-to-first order as deleteRows, so idxs must be ascending; each pass strips the
		// column from every row and then shifts the width map.
		for (int i = idxs.length - 1; i >= 0; i--)
		{
			// Remove the cell
			for (int j = 0; j < dim.height; j++)
			{
				List<String> sRow = strings.get(j);
				List<TableCellFormat> fRow = formats.get(j);

				sRow.remove(idxs[i]);
				fRow.remove(idxs[i]);
			}

			removeColumnWidthFromMap(idxs[i]);

			dim.width--;
		}

		// At least leave one
		if (dim.width == 0)
		{
			for (int i = 0; i < dim.height; i++)
			{
				strings.get(i).add(" ");
				formats.get(i).add(new TableCellFormat());
			}

			dim.width = 1;
		}

		// One structure event covers all the deletions and any refilled column.
		fireTableStructureChanged();
	}

	/**
	 * Column counterpart of removeRowHeightFromMap: keys above idx move down by one, in ascending
	 * order.
	 */
	private void removeColumnWidthFromMap(int idx)
	{
		Map<Integer, Integer> map = table.getColumnWidthMap();

		map.remove(idx);

		List<Integer> keys = new ArrayList<Integer>();

		keys.addAll(map.keySet());

		Collections.sort(keys);

		for (Integer i : keys)
		{
			if (i > idx)
				map.put(i - 1, map.remove(i));
		}
	}

	/**
	 * Column counterpart of addRowHeightToMap: keys at or above idx move up by one, from the
	 * highest key down.
	 */
	private void addColumnWidthToMap(int idx, Integer value)
	{
		Map<Integer, Integer> map = table.getColumnWidthMap();

		List<Integer> keys = new ArrayList<Integer>();

		keys.addAll(map.keySet());

		Collections.sort(keys);
		Collections.reverse(keys);

		for (Integer i : keys)
		{
			if (i >= idx)
				map.put(i + 1, map.remove(i));
		}

		map.put(idx, value);
	}

	public void moveRowsDown(int[] idxs)
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);

		// Nothing moves if idxs is empty or its last entry is already the bottom row. idxs is
		// taken as ascending, so that last entry is the lowest selected row.
		if (idxs.length <= 0 || idxs[idxs.length - 1] >= dim.height - 1)
			return;

		List<List<TableCellFormat>> formats = table.getCellFormats();

		Map<Integer, Integer> map = table.getRowHeightMap();
		Integer vLower = null;
		Integer vUpper = null;

		// Walking bottom-up lets a contiguous block move as one: {2,3} swaps row 3 with 4, then
		// row 2 with 3. Height entries are swapped too, and a missing height becomes an explicit
		// null key.
		for(int i = idxs.length - 1; i >= 0; i--)
		{
			int r = idxs[i];

			strings.add(r + 1, strings.remove(r));
			formats.add(r + 1, formats.remove(r));

			vLower = map.get(r);
			vUpper = map.get(r + 1);
			map.put(r, vUpper);
			map.put(r + 1, vLower);
		}

		// The update range runs from the first selected row to the row below the last one.
		fireTableRowsUpdated(idxs[0], idxs[idxs.length - 1] + 1);

		// Unlike edits and inserts, moves rebuild and store the Table text at once.
		String tableData = Table.buildTableContent(strings, formats);

		if (!tableData.equals(table.getText()))
			table.setText(tableData);
	}

	public void moveRowsUp(int[] idxs)
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);

		// Mirror of moveRowsDown: stops if the first selected row is row 0, and walks top-down, so
		// {2,3} swaps row 2 with 1, then row 3 with 2.
		if (idxs.length <= 0 || idxs[0] <= 0 )
			return;

		List<List<TableCellFormat>> formats = table.getCellFormats();

		Map<Integer, Integer> map = table.getRowHeightMap();
		Integer vLower = null;
		Integer vUpper = null;

		for(int i = 0; i < idxs.length; i++)
		{
			int r = idxs[i];

			strings.add(r - 1, strings.remove(r));
			formats.add(r - 1, formats.remove(r));

			vUpper = map.get(r);
			vLower = map.get(r - 1);
			map.put(r, vLower);
			map.put(r - 1, vUpper);
		}

		fireTableRowsUpdated(idxs[0] - 1, idxs[idxs.length - 1]);

		String tableData = Table.buildTableContent(strings, formats);

		if (!tableData.equals(table.getText()))
			table.setText(tableData);
	}

	public void moveColsRight(int[] idxs)
	{
		Dimension dim = new Dimension();
	
		List<List<String>> strings = table.getTableStrings(dim);

		if (idxs.length <= 0 || idxs[idxs.length -1] >= dim.width - 1)
			return;

		List<List<TableCellFormat>> formats = table.getCellFormats();

		// The outer loop runs over rows and the inner loop over selected columns from the
		// rightmost. The width map is swapped only while row 0 is handled, so each column's width
		// moves once, not once per row.
		for(int j = 0; j < dim.height; j++)
		{
			List<String> sl = strings.get(j);
			List<TableCellFormat> fl = formats.get(j);

			for(int i = idxs.length - 1; i >= 0; i--)
			{
				int c = idxs[i];

				sl.add(c + 1, sl.remove(c));
				fl.add(c + 1, fl.remove(c));

				if (j == 0)
				{
					Map<Integer, Integer> map = table.getColumnWidthMap();
					Integer vLeft = map.get(c);
					Integer vRight = map.get(c + 1);

					map.put(c, vRight);
					map.put(c + 1, vLeft);
				}

				fireTableCellUpdated(j, c);
				fireTableCellUpdated(j, c + 1);
			}
		}

		String tableData = Table.buildTableContent(strings, formats);

		if (!tableData.equals(table.getText()))
			table.setText(tableData);
	}

	public void moveColsLeft(int[] idxs)
	{
		Dimension dim = new Dimension();
		List<List<String>> strings = table.getTableStrings(dim);

		// Mirror of moveColsRight: stops if column 0 is selected, and walks the selected columns
		// from left to right.
		if (idxs.length <= 0 || idxs[0] <= 0)
			return;

		List<List<TableCellFormat>> formats = table.getCellFormats();

		for(int j = 0; j < dim.height; j++)
		{
			List<String> sl = strings.get(j);
			List<TableCellFormat> fl = formats.get(j);

			for(int i = 0; i < idxs.length; i++)
			{
				int c = idxs[i];

				sl.add(c - 1, sl.remove(c));
				fl.add(c - 1, fl.remove(c));

				if (j == 0)
				{
					Map<Integer, Integer> map = table.getColumnWidthMap();
					Integer vRight = map.get(c);
					Integer vLeft = map.get(c - 1);

					map.put(c, vLeft);
					map.put(c - 1, vRight);
				}

				fireTableCellUpdated(j, c);
				fireTableCellUpdated(j, c - 1);
			}
		}

		String tableData = Table.buildTableContent(strings, formats);

		if (!tableData.equals(table.getText()))
			table.setText(tableData);
	}
}
