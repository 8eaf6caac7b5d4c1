/*
 * Builds the dialog body for editing a SetCalendarDateAction's value, then writes the edited text
 * back into that same action object. getCenterComponent must run before getResultEntity or
 * isDataValid, because it is the only place valueEdit is assigned. The text field starts with the
 * action's current value and sits beside a property-insert button supplied by the base editor.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetCalendarDateActionEditor extends BaseEntityEditor {

	private JTextField valueEdit;
	
	public SetCalendarDateActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetCalendarDateAction action = (SetCalendarDateAction)this.getInitEntity();
		JPanel dialogPanel = new JPanel(new GridLayout(2, 1));
		JLabel descLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.calendar.date.tips"));
		dialogPanel.add(descLabel);
		
		JPanel valueEditPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dialogPanel.add(valueEditPanel);
		this.valueEdit = new ExpressionTextField(this.getInitEntity(), "value");
		this.valueEdit.setColumns(40);
		this.valueEdit.setText(action.getValue());
		valueEditPanel.add(this.valueEdit);
		valueEditPanel.add(this.createPropertyInsertButton(this.valueEdit));
		
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.calendar.date.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetCalendarDateAction action = (SetCalendarDateAction)this.getInitEntity();
		// The text is stored untrimmed, unlike the iframe and image editors, which trim before
		// saving.
		action.setValue(this.valueEdit.getText());
		return action;
	}

	@Override
	public boolean isDataValid() {
		// Whitespace-only input trims to empty, so "   " fails validation while " x " passes.
		return (this.valueEdit.getText().trim().length() > 0);
	}

}
