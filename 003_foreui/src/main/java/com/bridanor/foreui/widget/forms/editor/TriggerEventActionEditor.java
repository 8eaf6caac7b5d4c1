/*
 * Builds the dialog body for editing a trigger-event action's event name and writes the edited
 * text back onto the entity from getInitEntity. getCenterComponent creates eventNameEdit, so it
 * must run before getResultEntity or isDataValid, which both read that field.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.TriggerEventAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TriggerEventActionEditor extends BaseEntityEditor {
	private JTextField eventNameEdit;

	public TriggerEventActionEditor(BaseEntity behaviorEntity, Plot plot) {
		super(behaviorEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		TriggerEventAction actionEntity = (TriggerEventAction) getInitEntity();

		JPanel panel = new JPanel();
		// Two columns: the field fills the spare width and the insert button keeps its preferred
		// width; row 0 holds the tip label, row 1 the field and button.
		TableLayout layout = new TableLayout(new double[][] {
				{ TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);

		// "0, 0, 1, 0" spans the label from column 0 to column 1 of row 0, above both the field
		// and the button.
		panel.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.trigger.custom.event.tips")),
				"0, 0, 1, 0");

		eventNameEdit = new ExpressionTextField(getInitEntity(), "eventName");
		eventNameEdit.setColumns(40);
		eventNameEdit.setText(actionEntity.getEventName());
		panel.add(eventNameEdit, "0,1");
		// The insert button is bound to the event name field.
		panel.add(createPropertyInsertButton(eventNameEdit), "1,1");

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE
				.getString("behavior.editor.action.trigger.custom.event.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		TriggerEventAction action = (TriggerEventAction) getInitEntity();

		// The raw field text is stored untrimmed; trimming happens only in the validity check.
		action.setEventName(eventNameEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Blank names fail: "  " trims to length 0, so this returns false.
		return eventNameEdit.getText().trim().length() > 0;
	}

}
