/*
 * Supplies the form for a SetComboBoxValueAction: a tips row above a row holding an expression
 * text field and a property-insert button. The field starts with the action's stored value.
 * getResultEntity copies the raw text back into that same action instance and returns it.
 * Validation accepts any value with at least one non-blank character.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetComboBoxValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetComboBoxValueActionEditor extends BaseEntityEditor {

	private JTextField valueEdit;
	
	public SetComboBoxValueActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetComboBoxValueAction action = (SetComboBoxValueAction)this.getInitEntity();
		
		// Two equal-height rows, filled in the order they are added: row 0 holds the tips panel
		// and row 1 the value panel.
		JPanel dialogPanel = new JPanel(new GridLayout(2, 1));
		JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(tipsPanel);
		
		JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.combobox.value.tips"));
		tipsPanel.add(tipsLabel);
		
		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(valuePanel);
		// This is the only assignment, so getResultEntity and isDataValid need this method to have
		// run first.
		this.valueEdit = new ExpressionTextField(this.getInitEntity(), "value");
		this.valueEdit.setColumns(40);
		this.valueEdit.setText(action.getValue());
		valuePanel.add(this.valueEdit);
		valuePanel.add(this.createPropertyInsertButton(this.valueEdit));
				
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.combobox.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetComboBoxValueAction action = (SetComboBoxValueAction)this.getInitEntity();
		action.setValue(this.valueEdit.getText());
		return action;
	}

	@Override
	public boolean isDataValid() {
		return (this.valueEdit.getText().trim().length() > 0);
	}

}
