/*
 * Edits a set-table-cell-value action with row and column spinners and a value text field. A
 * button next to the field inserts an expression from the property chooser. getCenterComponent
 * creates the controls from the entity's row, column and value, and must run before
 * getResultEntity, which copies them back into the same entity. isDataValid accepts every state,
 * and the spinners alone keep row and column within range.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTableCellValueAction;
import com.bridanor.foreui.widget.controls.NumberSpinner;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class SetTableCellValueActionEditor extends BaseEntityEditor
{
	private static final long serialVersionUID = 1L;

	private NumberSpinner rowEdit;
	private NumberSpinner colEdit;
	private JTextField valueEdit;

	public SetTableCellValueActionEditor(BaseEntity pae, Plot p)
	{
		super(pae, p);
	}

	@Override
	public JComponent getCenterComponent()
	{
		SetTableCellValueAction pae = (SetTableCellValueAction) getInitEntity();
		JPanel mainPanel = new JPanel(new GridLayout(2, 1));

		JPanel rcPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(rcPanel);

		rcPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.row")));
		// Rows and columns here start at 1 and range up to 9999 in steps of 1. A stored row or
		// column of 0 makes the model constructor throw IllegalArgumentException.
		SpinnerNumberModel model = new SpinnerNumberModel(pae.getRow(), 1, 9999, 1);
		rowEdit = new NumberSpinner(model);
		rcPanel.add(rowEdit);

		rcPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.col")));
		SpinnerNumberModel model2 = new SpinnerNumberModel(pae.getCol(), 1, 9999, 1);
		colEdit = new NumberSpinner(model2);
		rcPanel.add(colEdit);

		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(valuePanel);
		valuePanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.value")), BorderLayout.WEST);
		valueEdit = new JTextField(pae.getValue());
		valueEdit.setColumns(30);
		valuePanel.add(valueEdit);
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chosen expression replaces the selected text, or is inserted at the caret
				// when nothing is selected. A null result leaves the field unchanged.
				String propName = PropertyChooserDialog.chooseExpression(getHostPlot());
				if (propName != null)
				{
					valueEdit.replaceSelection(propName);
				}
			}
		});
		valuePanel.add(btn);
		return mainPanel;
	}

	@Override
	protected String getEditorTitle()
	{
		return BUNDLE.getString("behavior.editor.action.set.table.cell.value.title");
	}

	@Override
	public BaseEntity getResultEntity()
	{
		SetTableCellValueAction pae = (SetTableCellValueAction) getInitEntity();
		// The casts rely on the spinners holding Integer values, which the int-built models above
		// produce.
		pae.setRow((Integer) rowEdit.getValue());
		pae.setCol((Integer) colEdit.getValue());
		pae.setValue(valueEdit.getText());
		return pae;
	}

	@Override
	public boolean isDataValid()
	{
		return true;
	}

}
