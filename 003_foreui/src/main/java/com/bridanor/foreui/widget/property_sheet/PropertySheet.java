package com.bridanor.foreui.widget.property_sheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The property sheet.
 */
public class PropertySheet extends JComponent implements Observer {
	private static final long serialVersionUID = 1L;
	// default table colors
	private static Color defaultTableBackground = null;
	private static Color defaultTableHeaderBackground = null;
	/** Property tables */
	private List<PropertyTable> propTables;
	/** 
	 * The property providers that provide values to be edited. 
	 */
	private List<PropertyProvider> propProviders;
	/** The parent window */
	private Window parentWindow;
	/** The panel to contain all property tables */
	private JPanel tablesContainer;
	/** Optional sorter for property providers */
	private Comparator<PropertyProvider> providerSorter;
	/** Property listeners */
	private List<PropertyListener> listeners;
	
	/**
	 * Create a property sheet
	 * @param parentWindow The owner window of the property sheet
	 * @param propProviders The property providers
	 */
	public PropertySheet(Window parentWindow, List<PropertyProvider> propProviders) {
		this.parentWindow = parentWindow;
		this.propProviders = propProviders;
		// This list is passed by reference to every PropertyTable, so later adds and removes reach
		// existing tables.
		this.listeners = new ArrayList<>();
		// The UI is built later on the event thread. Until then propTables and tablesContainer are
		// null, so stopEditing, update and similar calls must not run earlier.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				propTables = new ArrayList<PropertyTable>();
				tablesContainer = new JPanel();
				tablesContainer.setLayout(new BoxLayout(tablesContainer, BoxLayout.Y_AXIS));
				
				buildPropertySheet();
				
				tablesContainer.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						for (int i = 0; i < propTables.size(); i++) {
							PropertyTable tmpTable = propTables.get(i);

							if (tmpTable.isEditing()) {
								// the selected cell has not been released, stop editing and make it accepted
								tmpTable.getCellEditor().stopCellEditing();
							}
							tmpTable.clearSelection();
							// remove the focus on the table. This will prevent clicking two tables caused
							// by the second click to consume the real change action event by the second
							// table instead of by the first table
							tmpTable.setFocusable(false);
							tmpTable.setFocusable(true);
						}
					};
				});		
				
				setLayout(new BorderLayout(0, 0));
				add(tablesContainer, BorderLayout.CENTER);
			}
		});

	}
	
	/**
	 * Build the property sheet using all property providers
	 */
	private void buildPropertySheet() {
		// Tables are rebuilt from scratch, with their listeners attached again by linkTables.
		tablesContainer.removeAll();
		propTables.clear();

		for (int i = 0; i < propProviders.size(); i++) {
			PropertyTable table = createPropertyTable(propProviders.get(i));
			// backup default table background color of no table selected
			if (defaultTableBackground == null) {
				defaultTableBackground = table.getBackground();
			}
			if (defaultTableHeaderBackground == null) {
				defaultTableHeaderBackground = table.getTableHeader().getBackground();
			}
			
			propTables.add(table);
			tablesContainer.add(table.getTableHeader());
			tablesContainer.add(table);
		}
		
		linkTables();
	}
	
	/**
	 * Create property table for one property provider
	 * @param provider The property provider
	 * @return
	 */
	private PropertyTable createPropertyTable(PropertyProvider provider) {
		PropertyTable table = new PropertyTable(parentWindow, new PropertyTableModel(provider), listeners);
		
		// removed focus at beginning, to avoid the annoying default focus on first table, and solve part of the problem 
		// of cell editor lost real change to wrong table
		table.setFocusable(false);
		
		return table;
	}
	
	/**
	 * Linking property tables that they can have only one property table that has selected row(s)
	 */
	private void linkTables() {
		int size = propTables.size();
		for (int i = 0; i < size; i++) {
			PropertyTable tmpTable = propTables.get(i);
			
			// Pressing a table commits edits in every other table and clears their selection, so
			// at most one table keeps selected rows.
			tmpTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					for (int i = 0; i < propTables.size(); i++) {
						PropertyTable tmpTable = propTables.get(i);

						if (!tmpTable.equals(e.getSource())) {
							if (tmpTable.isEditing()) {
								// the selected cell has not been released, stop editing and make it accepted
								tmpTable.getCellEditor().stopCellEditing();
							}
							tmpTable.clearSelection();
							// remove the focus on the table. This will prevent clicking two tables caused
							// by the second click to consume the real change action event by the second
							// table instead of by the first table
							tmpTable.setFocusable(false);
							tmpTable.setFocusable(true);
						}
					}
				}
			});
			
			tmpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate drag events are skipped so listeners get one notification per
					// finished change.
					if (e.getValueIsAdjusting()) {
						return;
					}
					
					// Other tables are forced to commit only when this table gained a selection.
					// Listeners are told about every final change, including clearing.
					if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
						for (int i = 0; i < propTables.size(); i++) {
							PropertyTable tmpTable = propTables.get(i);
							if (!tmpTable.getSelectionModel().equals(e.getSource())) {
								if (tmpTable.isEditing()) {
									tmpTable.getCellEditor().stopCellEditing();
								}
							}
						}
					}
					
					if (listeners != null) {
						for (PropertyListener listener : listeners) {
							listener.propertySelectionChanged(getCurrentSelection());
						}
					}
				}
			});
			
			// A header press commits and clears all tables, including its own.
			tmpTable.getTableHeader().addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					for (int i = 0; i < propTables.size(); i++) {
						PropertyTable tmpTable = propTables.get(i);

						if (tmpTable.isEditing()) {
							// the selected cell has not been released, stop editing and make it accepted
							tmpTable.getCellEditor().stopCellEditing();
						}
						tmpTable.clearSelection();
					}
				}
			});
			
			// when one table's column widths change, apply the same widths to all other tables
			tmpTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
				}

				@Override
				public void columnRemoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
				}

				@Override
				public void columnMarginChanged(ChangeEvent e) {
					// Widths are copied by column index, so every other table needs at least this
					// many columns. Setting them fires those tables' own margin events. Those echo
					// back identical widths, and an unchanged width fires no event, so the cascade
					// stops.
					TableColumnModel sourceColumnModel = (TableColumnModel)e.getSource();
					TableColumn tc = null;
					int count = sourceColumnModel.getColumnCount();
					int[] currentWidth = new int[count];

					for (int i = 0; i < count; ++i) { 
						tc = sourceColumnModel.getColumn(i);
						currentWidth[i] = tc.getPreferredWidth();
					}

					for (int i = 0; i < propTables.size(); i++) {
						TableColumnModel otherTabColumnModel= propTables.get(i).getColumnModel();
						if (otherTabColumnModel.equals(sourceColumnModel))  {// don't handle current table self.
							continue;
						}	
						for (int j = 0; j < count; ++j) { 
							otherTabColumnModel.getColumn(j).setPreferredWidth(currentWidth[j]);
						}
					}
				}

				@Override
				public void columnAdded(TableColumnModelEvent e) {
				}
			});
		}
	}
	
	/**
	 * Update a given property and its value in the property table
	 * @param propTable
	 * @param propName
	 */
	private void updateTable(PropertyTable propTable, String propName) {
		// Nothing happens unless the provider lists this key.
		PropertyTableModel propModel = (PropertyTableModel) propTable.getModel();
		String[] keyList = propModel.getPropertyProvider().getPropertyKeys();
		boolean contains = false;
		for (int i = 0; i < keyList.length; i ++) {
			if (keyList[i].equals(propName)) {
				contains = true;
				break;
			}
		}
		
		if (contains) {
			// to avoid cell editor change, get the currently editing cell, and restore it after update
			// all underlying model
			boolean hasEdit = false;
			int editRow = -1;
			int editCol = -1;
			if (propTable.isEditing()) {
				hasEdit = true;
				editRow = propTable.getEditingRow();
				editCol = propTable.getEditingColumn();
				// The edit is cancelled, not stopped, so the unsaved editor value is discarded
				// rather than written. The cell is then reopened showing the provider's fresh
				// value.
				propTable.getCellEditor().cancelCellEditing();
			}
			
			int rowCount = propModel.getRowCount();
			
			for (int i = 0;i < rowCount; i++) {
				// Every row whose key matches gets the provider's current value.
				if (propName.equals(propModel.getValueAt(i, PropertyTableModel.NAME_COLUMN))) {
					Object value = propModel.getPropertyProvider().getPropertyValue(propName);
					propModel.setValueAt(value, i, PropertyTableModel.VALUE_COLUMN);
				}
			}
			
			// restore cell editor
			if (hasEdit && editRow != -1 && editCol != -1) {
				propTable.editCellAt(editRow, editCol);
			}
		}
	}
	
	/**
	 * Stop all edit cell editing and make it accepted (real change) if possible
	 */
	public void stopEditing() {
		for (int i = 0; i < propTables.size(); i++) {
			PropertyTable tmpTable = propTables.get(i);

			if (tmpTable.isEditing()) {
				tmpTable.getCellEditor().stopCellEditing();
			}
		}
	}
	
	/**
	 * DO NOT call this method frequently, it is very expensive.
	 * Use update(Observable, Object) method instead if call rebuild is not necessary.
	 */
	public void rebuiltPropertySheet() {
		// Rebuilding is queued on the event thread, so the sheet changes after this method
		// returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// TODO if the editing row is not changed, make it still in the edit mode
				if (providerSorter != null) {
					// sort property providers
					Collections.sort(propProviders, providerSorter);
				}
				buildPropertySheet();
				
				// Re-adding the same container at CENTER replaces it in place.
				add(tablesContainer, BorderLayout.CENTER);
				revalidate();
			}
		});
	}
	
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof String) {
			String key = (String) arg;

			// "curStateKey" triggers a full rebuild. Any other String is treated as a property key
			// and refreshed in every table. Non-String arguments are ignored.
			if (key.compareTo("curStateKey") == 0) {
				rebuiltPropertySheet();
			} else {
				for (int i = 0; i < propTables.size(); i++) {
					updateTable(propTables.get(i), key);
				}
			}
		}
	}
	
	/**
	 * Adjust all tables column width to the given value, must be called in UI thread
	 * @param column 0-based column index
	 * @param width
	 */
	public void setColumnWidth(int column, int width) {
		// The column index must exist in every table, otherwise getColumn throws.
		int size = propTables.size();
		TableColumn tableColumn = null;
		for (int i = 0; i < size; i++) {
			tableColumn = propTables.get(i).getColumnModel().getColumn(column);
			tableColumn.setPreferredWidth(width);
		}
	}
	
	/**
	 * Make a given property provider to be easily identified on the property panel.
	 * @param propProvider
	 */
	public void highlightPropertyProvider(PropertyProvider propProvider) {
		// Providers are matched by identity, and only the first matching table is highlighted.
		// Scrolling is queued on the event thread.
		int size = propTables.size();
		for (int i = 0; i < size; i++) {
			final PropertyTable table = propTables.get(i);
			if (((PropertyTableModel) table.getModel()).getPropertyProvider() == propProvider) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						tablesContainer.revalidate();
						Rectangle rect = table.getBounds();
						tablesContainer.scrollRectToVisible(rect);						
					}
				});
				// The table blinks three times with 500 ms per phase, holding the calling thread
				// for about 3 s. Each round ends with the static default colours restored.
				for (int r = 0; r < 3; r++) {
					table.setBackground(table.getSelectionBackground());
					table.getTableHeader().setBackground(table.getTableHeader().getBackground().darker());
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					table.setBackground(defaultTableBackground);
					table.getTableHeader().setBackground(defaultTableHeaderBackground);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	public PropertyProvider getPropertyProviderByName(String name) {
		for (PropertyProvider prov : propProviders) {
			// Returns the first provider with an equal name, or null when none matches.
			if (prov.getProviderName().equals(name)) {
				return prov;
			}
		}
		
		return null;
	}

	/**
	 * Add a property provider, make the change takes effects immediately on the sheet
	 * @param propProvider
	 */
	public void addPropertyProvider(PropertyProvider propProvider) {
		synchronized (propProviders) {
			propProviders.add(propProvider);
		}
		
		// The new provider appears only after the queued rebuild runs.
		rebuiltPropertySheet();
	}
	
	/**
	 * Remove a property provider from the provider list
	 * @param propProvider
	 */
	public void removePropertyProvider(PropertyProvider propProvider) {
		synchronized (propProviders) {
			propProviders.remove(propProvider);			
		}
	}

	/**
	 * Set the property provider sorter. Once set, it will take effect immediately
	 * @param providerSorter
	 */
	public void setProviderSorter(Comparator<PropertyProvider> providerSorter) {
		this.providerSorter = providerSorter;
		
		// sort the provider list
		Collections.sort(propProviders, providerSorter);
	}
	
	/**
	 * Add a property listener to the sheet
	 * @param listener
	 */
	public void addPropertyListener(PropertyListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Remove a property listener
	 * @param listener
	 */
	public void removePropertyListener(PropertyListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Clear all property listeners
	 */
	public void clearAllPropertyListener() {
		this.listeners.clear();
	}
	
	/**
	 * Return the current property selection in the property sheet, containing selected 
	 * property provider and its selected properties
	 * @return
	 */
	public Map<PropertyProvider, Set<String>> getCurrentSelection() {
		// Entries follow table order. Tables without selected rows are left out, so nothing
		// selected gives an empty map.
		Map<PropertyProvider, Set<String>> rtn = new LinkedHashMap<>();
		
		for (PropertyTable table : propTables) {
			int[] selRows = table.getSelectedRows();
			if (selRows.length > 0) {
				Set<String> propKeys = new LinkedHashSet<>();
				rtn.put(table.getPropertyProvider(), propKeys);
				
				for (int row : selRows) {
					propKeys.add(table.getPropertyKeyByRow(row));
				}
			}
		}
		
		return rtn;
	}
}
