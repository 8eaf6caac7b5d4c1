/*
 * Adapts a PropertyEditor to Swing's TableCellEditor for a PropertyTable. Each edit builds a fresh
 * panel. Its centre holds a combo box when the provider offers choices, otherwise the editor's own
 * component, otherwise the renderer's component. The right side holds the optional edit and clear
 * buttons. The constructor registers this adapter as the editor's editing listener, so
 * PropertyEditor.updateProperty and the clear button both end the edit through stopCellEditing.
 * That method pulls the inner editor's value, fires editingStopped so the table reads
 * getCellEditorValue, and then calls propertyChanged on the table's listeners.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.widget.enhance.AutoWidthComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell editor adapter
 */
public class PropertyEditorAdapter extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;

	/** The owner table of this cell editor */
	private PropertyTable ownerTable;
	
	/** A default cell renderer */
	private TableCellRenderer renderer;
	/** The edit button, which triggers the property editor */
	private JButton editButton;
	private JButton clearButton;
	private MouseListener dbClickListener;
	/** The cell editor layout panel */
	private JPanel editorPanel;
	/** The cell editor button panel */
	private JPanel buttonPanel;
	private boolean hasClearButton;
	private boolean hasEditButton;
	
	/** 
	 * The real property editor.
	 */
	private PropertyEditor propEditor;
	
	/**
	 * Both the edit and the clear button are shown by default.
	 */
	public PropertyEditorAdapter(PropertyTable ownerTable, TableCellRenderer renderer, PropertyEditor propEditor) {
		this(ownerTable, renderer, propEditor, true, true);
	}
	
	public PropertyEditorAdapter(PropertyTable ownerTable,
			TableCellRenderer renderer,	PropertyEditor propEditor,
			boolean hasEditButton, boolean hasClearButton) {
		this.ownerTable = ownerTable;
		this.renderer = renderer;
		this.propEditor = propEditor;
		this.hasEditButton = hasEditButton;
		this.hasClearButton = hasClearButton;
		
		this.propEditor.setEditingListener(this);
		
		final EditIcon icon = new EditIcon();
		editButton = new JButton(icon);
		// The buttons cannot take focus, so clicking them leaves keyboard focus on the table.
		editButton.setFocusable(false);

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The editor's action is deferred to a later event-queue pass, so it runs after
				// the button's own click processing has finished.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						PropertyEditorAdapter.this.propEditor.actionPerformed(e);				
					}
				});	
			}
		});
		
		ClearIcon clearIcon = new ClearIcon();
		clearButton = new JButton(clearIcon);
		clearButton.setFocusable(false);
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The value is cleared first, so the stop that follows hands null to the table
				// through getCellEditorValue. propertyCleared is sent only after stopCellEditing
				// has already sent propertyChanged.
				PropertyEditorAdapter.this.propEditor.clearCurrentValue();
				PropertyEditorAdapter.this.propEditor.getEditingListener().stopCellEditing();
				if (PropertyEditorAdapter.this.ownerTable != null) {
					PropertyTableModel model = (PropertyTableModel) PropertyEditorAdapter.this.ownerTable.getModel();
					PropertyProvider prov = model.getPropertyProvider();
					String propKey = (String) model.getValueAt(PropertyEditorAdapter.this.ownerTable.getSelectedRow(), PropertyTableModel.NAME_COLUMN);
					
					List<PropertyListener> listeners = PropertyEditorAdapter.this.ownerTable.getListeners();
					for (PropertyListener listener : listeners) {
						listener.propertyCleared(prov, propKey);
					}
				}
			}
		});
		
		// The button set is fixed here, and this same panel is placed in every editor panel built
		// later.
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		if (this.hasEditButton) {
			buttonPanel.add(editButton);
		}
		if (this.hasClearButton) {
			buttonPanel.add(clearButton);
		}
		
		// A double click on the renderer acts as the edit button, but only when that button is
		// present; doClick goes through the deferred action above.
		dbClickListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && PropertyEditorAdapter.this.hasEditButton) {
					PropertyEditorAdapter.this.editButton.doClick();
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Each button is as wide as the edit icon and as tall as the cell; for a 20px row both
		// become iconWidth x 20.
		int rowHeight = (int) table.getCellRect(row, column, false).getHeight();
		editButton.setPreferredSize(new Dimension(editButton.getIcon().getIconWidth(), rowHeight));
		clearButton.setPreferredSize(new Dimension(editButton.getIcon().getIconWidth(), rowHeight));
		this.propEditor.setTable(table);
		this.propEditor.setRow(row);
		this.propEditor.setCol(column);
		this.propEditor.setCurrentValue(value);
		// The button is re-enabled on every edit because a previous fixed-choice edit may have
		// disabled it.
		editButton.setEnabled(true);
		
		// A new panel is built per edit so components from earlier edits do not pile up.
		editorPanel = new JPanel();
		editorPanel.setLayout(new BorderLayout());
		editorPanel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		
		// The property key is read from the name column. Whether the provider returns choices for
		// it selects which of the three editor forms is used.
		final String propName = table.getValueAt(row, PropertyTableModel.NAME_COLUMN).toString();
		PropertyTableModel model = (PropertyTableModel) table.getModel();
		Object[] choices = model.getPropertyProvider().getPropertyChoices(propName);
		if (choices != null) {
			final AutoWidthComboBox combo = new AutoWidthComboBox(choices);

			boolean acceptCustomValue = !model.getPropertyProvider().mustUseChoice(propName); 
			combo.setEditable(acceptCustomValue);
			// select the current value, or nothing if there is none
			if (value != null) {
				combo.setSelectedItem(value);
			} else {
				combo.setSelectedIndex(-1);
			}

			// Picking an item calls updateProperty, which notifies propertyChanging, stores the
			// item and stops the edit.
			combo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PropertyEditorAdapter.this.propEditor.updateProperty(combo.getSelectedItem());
				}
			});
			editorPanel.add(combo, BorderLayout.CENTER);
			// With a fixed choice list the edit button stays visible but disabled.
			editButton.setEnabled(acceptCustomValue);
		} else if (propEditor.getEditorComp() == null) {
			// if no inner editor component is specified, use the renderer
			editorPanel.add(this.renderer.getTableCellRendererComponent(table, value, isSelected, true, row, column), BorderLayout.CENTER);
			// add double click listener to trigger edit button
			if (this.renderer instanceof Component) {
				// The listener is removed before being added, so repeated edits do not register it
				// several times, which would make one double click trigger the edit button
				// repeatedly.
				Component rendComp = (Component) this.renderer;
				rendComp.removeMouseListener(dbClickListener);
				rendComp.addMouseListener(dbClickListener);
			}
		} else {
			// add the inner edit component
			editorPanel.add(this.propEditor.getEditorComp(), BorderLayout.CENTER);
		}

		editorPanel.add(buttonPanel, BorderLayout.EAST);
		return editorPanel;
	}

	/**
	 * Get value of the edited property from the property editor
	 */
	@Override
	public Object getCellEditorValue() {
		// Returns whatever the editor holds: the value passed in when editing began, a value set
		// by updateProperty or the inner editor, or null after a clear.
		return this.propEditor.getCurrentValue();
	}

	@Override
	public boolean stopCellEditing() {
		// update value in inner editor component to the current value local variable
		if (this.propEditor.getEditorComp() != null) {
			// This runs before fireEditingStopped so that the table reads the inner editor's
			// latest value.
			this.propEditor.updateCurrentValueFromInnerEditor();
		}
		
		this.fireEditingStopped();
		// fire property changed event
		PropertyTableModel model = (PropertyTableModel) ownerTable.getModel();
		PropertyProvider prov = model.getPropertyProvider();
		// The key comes from the owner table's currently selected row, not from the row stored on
		// the editor.
		String propKey = (String) model.getValueAt(ownerTable.getSelectedRow(), PropertyTableModel.NAME_COLUMN);
		
		List<PropertyListener> listeners = ownerTable.getListeners();
		for (PropertyListener listener : listeners) {
			listener.propertyChanged(prov, propKey);
		}
		// The edit is never refused; true is returned after the listeners are notified.
		return true;
	}

	public PropertyEditor getPropEditor() {
		return propEditor;
	}

	public JButton getClearButton() {
		return clearButton;
	}

	public JButton getEditButton() {
		return editButton;
	}
}
