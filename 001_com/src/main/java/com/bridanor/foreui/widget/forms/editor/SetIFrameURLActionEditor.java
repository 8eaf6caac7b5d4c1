/*
 * Edits the URL of an iframe action on a single left-aligned row: label, 40-column URL field and
 * property-insert button. getResultEntity stores the field text trimmed into the action from
 * getInitEntity. It relies on getCenterComponent having created urlEdit.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetIFrameURLActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField urlEdit;

	public SetIFrameURLActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetIFrameURLAction action = (SetIFrameURLAction) this.getInitEntity();

		// Items sit left-aligned with 5-pixel horizontal and vertical gaps.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action."
				+ "set.iframe.url.value")));

		urlEdit = new JTextField(40);
		urlEdit.setText(action.getUrl());

		panel.add(urlEdit);
		panel.add(this.createPropertyInsertButton(urlEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action."
				+ "set.iframe.url.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetIFrameURLAction action = (SetIFrameURLAction) this.getInitEntity();
		// Trimming means "  a.html " is saved as "a.html".
		action.setUrl(urlEdit.getText().trim());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// No check, so an empty URL is accepted and stored as "".
		return true;
	}

}
