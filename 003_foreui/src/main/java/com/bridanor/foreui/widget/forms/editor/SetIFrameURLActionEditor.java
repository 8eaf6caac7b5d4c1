/*
 * Lets the user set the URL of a SetIFrameURLAction in one left-aligned row: a label, a 40-column
 * expression text field seeded with the action's URL, and a property-insert button. On result, the
 * field text is trimmed and written to the same action instance. isDataValid accepts anything, so
 * an empty URL is saved as an empty string.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetIFrameURLActionEditor extends BaseEntityEditor {

	private JTextField urlEdit;
	
	public SetIFrameURLActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetIFrameURLAction action = (SetIFrameURLAction)this.getInitEntity();
		
		// FlowLayout with 5-pixel horizontal and vertical gaps keeps the label, field and button
		// on one line when the dialog is wide enough.
		JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		JLabel urlLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.iframe.url.value"));
		dialogPanel.add(urlLabel);
		
		this.urlEdit = new ExpressionTextField(this.getInitEntity(), "url");
		this.urlEdit.setColumns(40);
		this.urlEdit.setText(action.getUrl());
		dialogPanel.add(this.urlEdit);
		dialogPanel.add(this.createPropertyInsertButton(this.urlEdit));
		
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		// The title comes from the shared resource bundle, so a missing key fails here when the
		// dialog is built.
		return BUNDLE.getString("behavior.editor.action.set.iframe.url.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetIFrameURLAction action = (SetIFrameURLAction)this.getInitEntity();
		action.setUrl(this.urlEdit.getText().trim());
		return action;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
}
