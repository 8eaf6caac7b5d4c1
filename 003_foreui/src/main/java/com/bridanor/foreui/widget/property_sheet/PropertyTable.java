/*
 * Shows a property provider's keys and values as a two-column Swing table and writes each cell
 * edit back to that provider. The constructor adds a model listener that forwards each changed
 * value under its row's key, then registers one renderer and one editor per value type.
 * getCellClass asks the provider for each row's type, and getCellRenderer and getCellEditor look
 * that type up in the registered maps. The provider therefore supplies the key, the class and the
 * read-only flag for every row.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.widget.property_sheet.datatype.ImageFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends JTable {
	private static final long serialVersionUID = 1L;

	private Window parentFrame;

	private List<PropertyListener> listeners;

	public PropertyTable(Window parentFrame, PropertyTableModel tableModel, List<PropertyListener> listeners) {
		super(tableModel);
		this.parentFrame = parentFrame;
		this.listeners = listeners;

		setRowHeight(24);

		// right click updates the row selection
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only the right button is handled here, so left clicks keep JTable's own
				// selection behaviour.
				if (e.getButton() == MouseEvent.BUTTON3) {
					// get row
					int row = rowAtPoint(e.getPoint());
					// A click below the last row gives -1 and clears the whole selection.
					if (row == -1) {
						clearSelection();
					}
					else {
						ListSelectionModel selectionModel = getSelectionModel();
						// Shift adds only the clicked row rather than a range, Control toggles
						// that row, and a plain right click replaces the selection with it.
						if (e.isShiftDown()) {
							selectionModel.addSelectionInterval(row, row);
						}
						else if (e.isControlDown()) {
							if (selectionModel.isSelectedIndex(row)) {
								selectionModel.removeSelectionInterval(row, row);
							}
							else {
								selectionModel.addSelectionInterval(row, row);
							}
						}
						else {
							selectionModel.setSelectionInterval(row, row);
						}
					}
				}
			}
		});

		// listen for data changed event
		tableModel.addTableModelListener(new TableModelListener() {
			// Runs after the model has stored a new value; because PropertyTableModel.setValueAt
			// skips equal values, the provider is written only when a cell really changes.
			public void tableChanged(TableModelEvent e) {
				int row = e.getFirstRow();
				int column = e.getColumn();

				PropertyTableModel model = (PropertyTableModel)e.getSource();
				PropertyProvider provider = model.getPropertyProvider();

				// get key to modified property
				String key = (String)model.getValueAt(row, PropertyTableModel.NAME_COLUMN);

				// The name column holds the provider key, so the new value goes back under the
				// same key it was read from when the model was built.
				provider.setPropertyValue(key, model.getValueAt(row, column));
			}
		});

		// sets table and header not reorderable and disable cell selection
		this.getTableHeader().setReorderingAllowed(false);
		// Selection works per row; the name and value cells of one property are always selected
		// together.
		PropertyTable.this.setColumnSelectionAllowed(false);
		PropertyTable.this.setRowSelectionAllowed(true);

		// draw table header
		JTableHeader header = this.getTableHeader();
		header.setDefaultRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if (table != null) {
					JTableHeader header = table.getTableHeader();
					if (header != null) {
						setForeground(header.getForeground());
						setBackground(header.getBackground());
						setFont(header.getFont());
					}
				}

				setText((value == null) ? "" : value.toString());
				setHorizontalAlignment(SwingConstants.LEFT);

				// Each header cell gets the look-and-feel header border plus 3 pixels of padding
				// on the left and right.
				Border outsideBorder = UIManager.getBorder("TableHeader.cellBorder");
				Border insideBorder = BorderFactory.createEmptyBorder(0, 3, 0, 3);
				setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

				return this;
			}
		});

		Font headerFont = header.getFont();
		// Bold and italic are ORed into the existing style, so a PLAIN (0) header font becomes
		// BOLD|ITALIC (3) with the same name and size.
		header.setFont(new Font(headerFont.getName(), headerFont.getStyle() | Font.BOLD | Font.ITALIC, headerFont.getSize()));

		ListSelectionModel selectModel = getSelectionModel();
		selectModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// This must run after parentFrame is assigned, because every editor built there receives
		// it.
		registerRendererAndEditor();
	}

	/**
	 * Boxed and primitive classes are registered separately because getDefaultEditor and
	 * getDefaultRenderer here match only the exact class that the provider reports. Color, Paint
	 * and ImageFile use the shorter PropertyEditorAdapter constructor, while the others pass false
	 * and true.
	 */
	private void registerRendererAndEditor() {
		// register Boolean
		setDefaultRenderer(Boolean.class, new BooleanRenderer());
		setDefaultEditor(Boolean.class, new PropertyEditorAdapter(this, new BooleanRenderer(), new BooleanEditor(parentFrame), false, true));

		// register boolean
		setDefaultRenderer(Boolean.TYPE, new BooleanRenderer());
		setDefaultEditor(Boolean.TYPE, new PropertyEditorAdapter(this, new BooleanRenderer(), new BooleanEditor(parentFrame), false, true));

		// register Integer
		setDefaultRenderer(Integer.class, new IntegerRenderer());
		setDefaultEditor(Integer.class, new PropertyEditorAdapter(this, new IntegerRenderer(), new IntegerEditor(parentFrame), false, true));

		// register int
		setDefaultRenderer(Integer.TYPE, new IntegerRenderer());
		setDefaultEditor(Integer.TYPE, new PropertyEditorAdapter(this, new IntegerRenderer(), new IntegerEditor(parentFrame), false, true));

		// register Float
		setDefaultRenderer(Float.class, new FloatRenderer());
		setDefaultEditor(Float.class, new PropertyEditorAdapter(this, new FloatRenderer(), new FloatEditor(parentFrame), false, true));

		// register float
		setDefaultRenderer(Float.TYPE, new FloatRenderer());
		setDefaultEditor(Float.TYPE, new PropertyEditorAdapter(this, new FloatRenderer(), new FloatEditor(parentFrame), false, true));

		// register Color
		setDefaultRenderer(Color.class, new ColorRenderer());
		setDefaultEditor(Color.class, new PropertyEditorAdapter(this, new ColorRenderer(), new ColorEditor(parentFrame)));

		// register Paint
		setDefaultRenderer(Paint.class, new PaintRenderer());
		setDefaultEditor(Paint.class, new PropertyEditorAdapter(this, new PaintRenderer(), new PaintEditor(parentFrame)));

		// register ImageFile
		setDefaultRenderer(ImageFile.class, new DefaultRenderer());
		setDefaultEditor(ImageFile.class, new PropertyEditorAdapter(this, new DefaultRenderer(), new ImageFileEditor(parentFrame)));

		// register Object
		setDefaultRenderer(Object.class, new DefaultRenderer());
		setDefaultEditor(Object.class, new PropertyEditorAdapter(this, new DefaultRenderer(), new DefaultEditor(parentFrame), false, true));
	}

	public String getPropertyKeyByRow(int row) {
		return (String)getModel().getValueAt(row, PropertyTableModel.NAME_COLUMN);
	}

	public PropertyProvider getPropertyProvider() {
		return ((PropertyTableModel)getModel()).getPropertyProvider();
	}

	/**
	 * Returning null for a read-only key means no editor opens for that row. If no editor is
	 * registered for the exact class, a new fallback adapter is built on every call, using the
	 * cell's current renderer. A DefaultEditor is shared by all rows of its class, so its property
	 * type is reset here on each call to match the row being edited.
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		// get key name for this row
		String key = getPropertyKeyByRow(row);
		PropertyProvider provider = getPropertyProvider();

		if (provider.isPropertyReadOnly(key)) {
			return null;
		}

		Class propClass = getCellClass(row, column);
		TableCellEditor editor = getDefaultEditor(propClass);
		if (editor == null) {
			editor = new PropertyEditorAdapter(this, getCellRenderer(row, column), new DefaultEditor(parentFrame), false, true);
		}

		if (editor instanceof PropertyEditorAdapter) {
			PropertyEditor propEditor = ((PropertyEditorAdapter)editor).getPropEditor();
			if (propEditor instanceof DefaultEditor) {
				((DefaultEditor)propEditor).setPropertyType(propClass);
			}
		}

		return editor;
	}

	/**
	 * Unlike JTable's lookup, this does not walk superclasses: a subclass of Color gets no editor,
	 * and the Object entry serves only properties whose class is exactly Object. A null class
	 * returns null.
	 */
	public TableCellEditor getDefaultEditor(Class<?> columnClass) {
		if (columnClass != null) {
			return (TableCellEditor)defaultEditorsByColumnClass.get(columnClass);
		}
		return null;
	}

	public TableCellRenderer getDefaultRenderer(Class<?> columnClass) {
		if (columnClass != null) {
			return (TableCellRenderer)defaultRenderersByColumnClass.get(columnClass);
		}
		return null;
	}

	/**
	 * If the cell's class has no registered renderer, a new DefaultRenderer is created on each
	 * call. Read-only rows are greyed only when the renderer is itself a Component.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer renderer = null;

		// get renderer for property
		renderer = getDefaultRenderer(getCellClass(row, column));

		// if renderer not found, use default renderer
		if (renderer == null) {
			renderer = new DefaultRenderer();
		}

		// gray out read only property
		PropertyProvider provider = getPropertyProvider();
		String key = getPropertyKeyByRow(row);
		if (provider.isPropertyReadOnly(key) && renderer instanceof Component) {
			((Component)renderer).setForeground(Color.LIGHT_GRAY);
		}

		return renderer;
	}

	/**
	 * The name column is always String. The value column's type comes from the provider, and a
	 * null key leaves the class null, so both lookups return null and use their fallbacks.
	 */
	public Class<?> getCellClass(int row, int column) {
		Class<?> cellClass = null;

		// name is string type
		if (column == PropertyTableModel.NAME_COLUMN) {
			cellClass = String.class;
		}
		else {
			// property value type depend on provider
			// get key for the row
			String key = getPropertyKeyByRow(row);
			if (key != null) {
				// get type class for this property
				PropertyProvider provider = getPropertyProvider();
				cellClass = provider.getPropertyClass(key);
			}
		}
		return cellClass;
	}

	public List<PropertyListener> getListeners() {
		return listeners;
	}
}
