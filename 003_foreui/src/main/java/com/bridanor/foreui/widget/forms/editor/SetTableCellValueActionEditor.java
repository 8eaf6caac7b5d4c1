/*
 * Builds a two-row form for a SetTableCellValueAction. The first row holds row and column
 * expression fields, and the second row holds a value field; each field has a property-insert
 * button. getCenterComponent creates the fields and loads them from the init entity, so it must
 * run before getResultEntity or isDataValid, because both of those read the fields.
 * getResultEntity copies the three texts back into the same entity it started from, and
 * isDataValid accepts them only when the row and column are non-blank.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTableCellValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTableCellValueActionEditor extends BaseEntityEditor {
	private ExpressionTextField rowEdit, colEdit;
	private JTextField valueEdit;

	public SetTableCellValueActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetTableCellValueAction a = (SetTableCellValueAction) this.getInitEntity();
		
		JPanel panel = new JPanel(new GridLayout(2, 1));
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.row")));
		rowEdit = new ExpressionTextField(this.getInitEntity(), "rowExp");
		// The row and column fields switch the string-override option off and set it to false,
		// while the value field keeps both settings at their defaults.
		rowEdit.setStringOverrideEnabled(false);
		rowEdit.setStringOverride(Boolean.valueOf(false));
		rowEdit.setText(a.getRowExp());
		rowEdit.setColumns(15);
		p1.add(rowEdit);
		p1.add(this.createPropertyInsertButton(rowEdit));
		
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.col")));
		colEdit = new ExpressionTextField(this.getInitEntity(), "colExp");
		colEdit.setStringOverrideEnabled(false);
		colEdit.setStringOverride(Boolean.valueOf(false));
		colEdit.setText(a.getColExp());
		colEdit.setColumns(15);
		p1.add(colEdit);
		p1.add(this.createPropertyInsertButton(colEdit));
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.table.cell.value.value")),
				BorderLayout.WEST);
		valueEdit = new ExpressionTextField(this.getInitEntity(), "value");
		valueEdit.setText(a.getValue());
		valueEdit.setColumns(35);
		p2.add(valueEdit);
		p2.add(this.createPropertyInsertButton(valueEdit));
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.table.cell.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetTableCellValueAction a = (SetTableCellValueAction) this.getInitEntity();
		a.setRowExp(rowEdit.getText());
		a.setColExp(colEdit.getText());
		// The texts are saved untrimmed, so any spaces around what was typed in a field are stored
		// as they are.
		a.setValue(valueEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		// Both row and column must contain a non-space character. For example, row "2" with column
		// "  " trims to an empty column, so this returns false. The value may be empty.
		if(rowEdit.getText().trim().length() > 0 && colEdit.getText().trim().length() > 0) {
			return true;
		}
		return false;
	}

}
