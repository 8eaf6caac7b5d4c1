/*
 * Edits the source of an image action on one row made of a label, a 40-column field and a
 * property-insert button. getCenterComponent preloads the action's src. getResultEntity trims the
 * field and writes it back into the action from getInitEntity, so the field must already exist.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetImageSourceActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField srcEdit;

	public SetImageSourceActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetImageSourceAction action = (SetImageSourceAction) this.getInitEntity();

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action."
				+ "set.image.source.value")));

		srcEdit = new JTextField(40);
		srcEdit.setText(action.getSrc());
		// When the action has no src the field shows "img0"; the action itself changes only when
		// getResultEntity runs.
		if (srcEdit.getText().length() == 0) {
			srcEdit.setText("img0");
		}

		panel.add(srcEdit);
		panel.add(this.createPropertyInsertButton(srcEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action."
				+ "set.image.source.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetImageSourceAction action = (SetImageSourceAction) this.getInitEntity();
		// Whitespace around the typed source is dropped before storing.
		action.setSrc(srcEdit.getText().trim());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Never rejects input, so clearing the field saves an empty src.
		return true;
	}

}
