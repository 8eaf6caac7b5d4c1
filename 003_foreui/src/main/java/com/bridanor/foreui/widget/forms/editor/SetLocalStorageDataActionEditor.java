/*
 * Builds a two-field form for a SetLocalStorageDataAction: a key and a value, each an expression
 * text field with its own property-insert button, laid out in a TableLayout grid. getResultEntity
 * trims the key but keeps the value verbatim, and writes both into the same action instance.
 * isDataValid requires a non-blank key and, unless the value field is in expression mode, a
 * non-blank value. getCenterComponent must run first, because it creates both fields.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetLocalStorageDataAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetLocalStorageDataActionEditor extends BaseEntityEditor {

	private ExpressionTextField keyEdit;
	private ExpressionTextField valueEdit;
	
	public SetLocalStorageDataActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot); 
	}

	@Override
	public JComponent getCenterComponent() {
		SetLocalStorageDataAction action = (SetLocalStorageDataAction)this.getInitEntity();
		
		// Three columns (label, stretching field, button) and four rows (tips, key, value,
		// remarks); only the middle column grows with the dialog.
		TableLayout tableLayout = new TableLayout(new double[][] {
		{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
		{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED} });
		tableLayout.setHGap(5);
		tableLayout.setVGap(5);
		JPanel panel = new JPanel(tableLayout);
		
		JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.local.storage.data.tips"));
		// The constraint "0, 0, 2, 0" spans the tips label across columns 0 to 2 of row 0; the
		// remarks label uses the same span on row 3.
		panel.add(tipsLabel, "0, 0, 2, 0");
		
		JLabel keyLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.local.storage.data.key")); // 键（字符串） 
		panel.add(keyLabel, "0, 1");
		this.keyEdit = new ExpressionTextField(this.getInitEntity(), "key");
		this.keyEdit.setColumns(40);
		this.keyEdit.setText(action.getKey());
		// String override is disabled on the key field only; the value field keeps its
		// ExpressionTextField defaults.
		this.keyEdit.setStringOverrideEnabled(false);
		panel.add(this.keyEdit, "1, 1");
		panel.add(this.createPropertyInsertButton(this.keyEdit), "2, 1");
		
		JLabel valueLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.local.storage.data.value")); // 值（字符串）
		panel.add(valueLabel, "0, 2");
		this.valueEdit = new ExpressionTextField(this.getInitEntity(), "value");
		this.valueEdit.setColumns(40);
		this.valueEdit.setText(action.getValue());
		panel.add(this.valueEdit, "1, 2");
		panel.add(this.createPropertyInsertButton(this.valueEdit), "2, 2");
		
		JLabel remarksLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.local.storage.data.remarks")); 
		panel.add(remarksLabel, "0, 3, 2, 3");
		
		// The empty border adds 10 pixels of space below the remarks row only.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.local.storage.data.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetLocalStorageDataAction action = (SetLocalStorageDataAction)this.getInitEntity();
		action.setKey(this.keyEdit.getText().trim());
		action.setValue(this.valueEdit.getText());
		return action;
	}

	@Override
	public boolean isDataValid() {
		// The key is checked first, so a blank key fails regardless of the value.
		if (this.keyEdit.getText().trim().length() == 0) {
			return false;
		}
		// In expression mode an empty value passes; otherwise "" or "  " makes the form invalid.
		if (!this.valueEdit.isExpressionMode()) { // 值可以为空，不做校验
			if (this.valueEdit.getText().trim().length() == 0) {
				return false;
			}  
		}
		return true;
	}

}
