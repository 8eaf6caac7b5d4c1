/*
 * Builds a Swing form for editing a button-text action: a label and property-insert button on a
 * top row, with a text field filling the rest, preloaded from the action's current text.
 * getResultEntity copies the field text, untrimmed, back into the object getInitEntity returns.
 * getCenterComponent must run first, or textEdit is still null.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetButtonTextActionEditor extends BaseEntityEditor {

	/**
	 * Created in getCenterComponent and read later by getResultEntity.
	 */
	private JTextField textEdit;

	public SetButtonTextActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetButtonTextAction action = (SetButtonTextAction) this.getInitEntity();

		JPanel panel = new JPanel(new BorderLayout());

		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(subPanel, BorderLayout.NORTH);
		subPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action."
				+ "set.button.text.tips")));

		textEdit = new JTextField();
		textEdit.setText(action.getText());
		subPanel.add(this.createPropertyInsertButton(textEdit));

		// BorderLayout.CENTER lets the field stretch to the panel's full width.
		panel.add(textEdit, BorderLayout.CENTER);

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.button.text.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetButtonTextAction action = (SetButtonTextAction) this.getInitEntity();
		action.setText(textEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// No check, so any text is accepted, including an empty string.
		return true;
	}

}
