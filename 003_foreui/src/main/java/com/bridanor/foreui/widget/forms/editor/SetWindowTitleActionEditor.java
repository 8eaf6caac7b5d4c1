/*
 * Edits the window title of a SetWindowTitleAction through one left-aligned row that holds a
 * label, a forty-column expression field and a property-insert button. The field is filled from
 * the init entity when the component is built, and getResultEntity reads it back.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetWindowTitleAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetWindowTitleActionEditor extends BaseEntityEditor {
	private JTextField titleEdit;

	public SetWindowTitleActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetWindowTitleAction a = (SetWindowTitleAction) this.getInitEntity();
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.window.title.value")));
		titleEdit = new ExpressionTextField(this.getInitEntity(),
						"title");
		titleEdit.setColumns(40);
		titleEdit.setText(a.getTitle());
		panel.add(titleEdit);
		panel.add(this.createPropertyInsertButton(titleEdit));
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.window.title.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetWindowTitleAction a = (SetWindowTitleAction) this.getInitEntity();
		// Unlike the other editors here, this one trims the title before saving. For example, "
		// Home " is stored as "Home", and a title of only spaces becomes empty.
		a.setTitle(titleEdit.getText().trim());
		return a;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

}
