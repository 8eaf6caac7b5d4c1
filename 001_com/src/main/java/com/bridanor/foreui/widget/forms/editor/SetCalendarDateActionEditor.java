/*
 * Edits a calendar-date action's value through a two-row grid: a tips label above a 40-column text
 * field with a property-insert button beside it. getCenterComponent creates the field from the
 * action's value. getResultEntity writes the raw field text back into the same action object, so
 * it depends on getCenterComponent having run first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetCalendarDateActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField valueEdit;

	public SetCalendarDateActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetCalendarDateAction action = (SetCalendarDateAction) this.getInitEntity();

		// GridLayout gives the label row and the field row equal height.
		JPanel panel = new JPanel(new GridLayout(2, 1));

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action." + "set.calendar.date.tips")));

		JPanel subPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(subPanel2);

		valueEdit = new JTextField(40);
		valueEdit.setText(action.getValue());

		subPanel2.add(valueEdit);
		subPanel2.add(this.createPropertyInsertButton(valueEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action." + "set.calendar.date.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetCalendarDateAction action = (SetCalendarDateAction) this.getInitEntity();
		action.setValue(valueEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Blank input is rejected after trimming: "   " becomes "" and fails, while " 5 " passes
		// but is stored with its spaces.
		return valueEdit.getText().trim().length() > 0;
	}

}
