/*
 * Edits a ChangeOpacityAction's opacity as an integer percentage in a spinner starting from the
 * entity's current value. getResultEntity parses the spinner value back into the same entity
 * object, and isDataValid accepts every state, so OK always succeeds.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * 改变透明度动作编辑
 */
public class ChangeOpacityActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private SmartIntegerSpinner opacityEdit;

	public ChangeOpacityActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		ChangeOpacityAction action = (ChangeOpacityAction) getInitEntity();
		JPanel subPanel = new JPanel(new GridLayout(1, 1));

		JPanel xPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		subPanel.add(xPanel);
		xPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.opacity.value")));
		// Value 0, minimum 0, maximum 100, step 1; the starting value is replaced from the entity
		// right after.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 100, 1);
		opacityEdit = new SmartIntegerSpinner(spinnerModel);
		opacityEdit.setValue(action.getOpacity());
		xPanel.add(opacityEdit);
		xPanel.add(new JLabel("%"));

		return subPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.opacity.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		ChangeOpacityAction action = (ChangeOpacityAction) getInitEntity();
		try {
			// Converted through toString and parseInt, e.g. Integer 75 gives "75" and then 75; if
			// parsing fails, opacity falls back to 0.
			action.setOpacity(Integer.parseInt(opacityEdit.getValue().toString()));
		} catch (NumberFormatException ex) {
			action.setOpacity(0);
		}
		return action;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

}
