/*
 * Provides the form for a SetProgressValueAction: tips on the first of two grid rows, and on the
 * second an expression text field with a property-insert button. The field's string override is
 * disabled and also set to false before the stored value is loaded. getResultEntity writes the
 * untrimmed text back into the same action. isDataValid always returns true, so an empty value is
 * accepted.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetProgressValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetProgressValueActionEditor extends BaseEntityEditor {

	private ExpressionTextField valueEdit;
	
	public SetProgressValueActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetProgressValueAction action = (SetProgressValueAction)this.getInitEntity();
		
		JPanel dialogPanel = new JPanel(new GridLayout(2, 1));
		JPanel tipsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(tipsPanel);
		
		JLabel tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.progress.value.tips"));
		tipsPanel.add(tipsLabel);
		
		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(valuePanel);
		this.valueEdit = new ExpressionTextField(this.getInitEntity(), "value"); 
		// Unlike the local-storage key field, which only disables string override, this field also
		// sets the override explicitly to false on the next line.
		this.valueEdit.setStringOverrideEnabled(false);
		this.valueEdit.setStringOverride(Boolean.valueOf(false));
		this.valueEdit.setColumns(40);
		// The text is loaded after the override settings, so the stored value enters a field
		// already configured.
		this.valueEdit.setText(action.getValue());
		valuePanel.add(this.valueEdit);
		valuePanel.add(this.createPropertyInsertButton(this.valueEdit));
				
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.progress.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetProgressValueAction action = (SetProgressValueAction)this.getInitEntity();
		// The text is stored as typed, surrounding spaces included.
		action.setValue(this.valueEdit.getText());
		return action;
	}

	@Override
	public boolean isDataValid() {
		return true; 
	}

}
