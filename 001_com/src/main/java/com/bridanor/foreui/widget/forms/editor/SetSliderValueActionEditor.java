/*
 * Edits a slider-value action through a two-row grid: a tips label on top, then a 40-column value
 * field with a property-insert button. getCenterComponent fills the field from the action.
 * getResultEntity writes the raw text back into that same action object, so it needs valueEdit to
 * have been created first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSliderValueAction;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetSliderValueActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Free text; nothing here checks that it is numeric or within the slider's range.
	 */
	private JTextField valueEdit;

	public SetSliderValueActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);

	}

	@Override
	public JComponent getCenterComponent() {
		SetSliderValueAction action = (SetSliderValueAction) this.getInitEntity();

		JPanel panel = new JPanel(new GridLayout(2, 1));

		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(subPanel);

		subPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action."
				+ "set.slider.value.tips")));

		JPanel subPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(subPanel2);

		valueEdit = new JTextField();
		valueEdit.setColumns(40);
		valueEdit.setText(action.getValue());

		subPanel2.add(valueEdit);
		subPanel2.add(this.createPropertyInsertButton(valueEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action."
				+ "set.slider.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetSliderValueAction action = (SetSliderValueAction) this.getInitEntity();
		// Stored untrimmed, so " 7 " keeps its spaces.
		action.setValue(valueEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Requires at least one non-whitespace character; "   " fails and "x" passes.
		return valueEdit.getText().trim().length() > 0;
	}

}
