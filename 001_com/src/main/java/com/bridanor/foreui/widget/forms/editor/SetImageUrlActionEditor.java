/*
 * Edits the URL of an image action on one row made of a label, a 40-column field and a
 * property-insert button. getCenterComponent loads the action's URL. getResultEntity writes the
 * trimmed text back into the action, so it must follow getCenterComponent.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetImageUrlAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetImageUrlActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField urlEdit;

	public SetImageUrlActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetImageUrlAction action = (SetImageUrlAction) this.getInitEntity();

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action."
				+ "set.image.url.value")));

		urlEdit = new JTextField(40);
		urlEdit.setText(action.getUrl());
		if (urlEdit.getText().length() == 0) {
			urlEdit.setText("http://");
		}

		panel.add(urlEdit);
		panel.add(this.createPropertyInsertButton(urlEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action."
				+ "set.image.url.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetImageUrlAction action = (SetImageUrlAction) this.getInitEntity();
		// Trimmed before storing, so trailing spaces are not saved in the URL.
		action.setUrl(urlEdit.getText().trim());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// No check, so an empty field saves an empty URL.
		return true;
	}

}
