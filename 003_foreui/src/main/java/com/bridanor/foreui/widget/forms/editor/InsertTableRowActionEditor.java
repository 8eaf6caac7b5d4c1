package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.InsertTableRowAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit dialog for 'Insert Table Row' action.
 * 
 *
 */
public class InsertTableRowActionEditor extends BaseEntityEditor
{
	private ExpressionTextField rowIndexEdit;
		
	private JTextField rowDataEdit;
		
	/**
	 * Constructor to create the dialog.
	 * 
	 * @param owner - the owner Plot of the initial entity
	 * @param initEntity - the initial entity to show in dialog
	 */
	public InsertTableRowActionEditor(BaseEntity initEntity, Plot owner)
	{
		super(initEntity, owner);
	}

	/**
	 * Get the center component of dialog.
	 * 
	 * @return the edit component
	 */
	@Override
	public JComponent getCenterComponent()
	{
		final InsertTableRowAction action =
			(InsertTableRowAction)getInitEntity();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		
		JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		actionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(actionPanel);
		actionPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.insert.table.row.index")));
		// Row index field with parsing off and expression mode off, filled from the stored index.
		rowIndexEdit = new ExpressionTextField(getInitEntity(), "rowIndex");
		rowIndexEdit.setStringOverrideEnabled(false);
		rowIndexEdit.setStringOverride(Boolean.valueOf(false));
		rowIndexEdit.setColumns(20);
		rowIndexEdit.setText(action.getRowIndex());
		actionPanel.add(rowIndexEdit);
		actionPanel.add(createPropertyInsertButton(rowIndexEdit));
		
		JLabel valueLabel = new JLabel(BUNDLE.getString("behavior.editor.action.insert.table.row.value"));
		valueLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		valueLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		panel.add(valueLabel);
		
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel1.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(panel1);
		
		// Unlike the index field, parsing and expression mode are left at this field's defaults.
		rowDataEdit = new ExpressionTextField(getInitEntity(), "rowData");
		rowDataEdit.setColumns(30);
		rowDataEdit.setText(action.getRowData());
		panel1.add(rowDataEdit);
		panel1.add(createPropertyInsertButton(rowDataEdit));
		
		return panel;
	}

	/**
	 * Get the editor title.
	 * 
	 * @return the editor name
	 */
	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.insert.table.row.title");
	}

	/**
	 * Get the resulting entity which combines the information the user
	 * entered into this dialog and original entity.
	 * 
	 * @return the result entity
	 */
	@Override
	public BaseEntity getResultEntity()
	{
		InsertTableRowAction action = (InsertTableRowAction)getInitEntity();
		// Both values are trimmed before storing, e.g. " 2 " is saved as "2".
		action.setRowIndex(rowIndexEdit.getText().trim());
		action.setRowData(rowDataEdit.getText().trim());
		return action;
	}
	
	/**
	 * Validate the current editor data.
	 * 
	 * @return true if a row index is given, false otherwise
	 */
	@Override
	public boolean isDataValid()
	{
		// Only the row index is required; empty row data is accepted.
		if (rowIndexEdit.getText().trim().length() == 0)
		{
			return false;
		}
		
		return true;
	}
}
