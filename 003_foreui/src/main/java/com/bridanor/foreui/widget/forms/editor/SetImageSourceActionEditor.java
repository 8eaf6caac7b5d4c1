/*
 * Edits the image source of a SetImageSourceAction in one row with a label, an expression text
 * field and a property-insert button. If the field is empty after loading, it is prefilled with
 * "img0". getResultEntity then trims the text and stores it on the same action. No validation is
 * done.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetImageSourceAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetImageSourceActionEditor extends BaseEntityEditor {

	private JTextField srcEdit;
	
	public SetImageSourceActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetImageSourceAction action = (SetImageSourceAction)this.getInitEntity();
		
		JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		JLabel sourceLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.image.source.value"));
		dialogPanel.add(sourceLabel);
		
		this.srcEdit = new ExpressionTextField(this.getInitEntity(), "src");
		this.srcEdit.setColumns(40);
		this.srcEdit.setText(action.getSrc());
		// The check reads the field rather than the action, so an empty stored source gets the
		// default. A stored value of " " is kept, because untrimmed spaces count as non-empty.
		if (this.srcEdit.getText().length() == 0) { // default src
			this.srcEdit.setText("img0");
		}
		dialogPanel.add(this.srcEdit);
		dialogPanel.add(this.createPropertyInsertButton(this.srcEdit));
		
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.image.source.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetImageSourceAction action = (SetImageSourceAction)this.getInitEntity();
		// Trimming here means " img1 " is saved as "img1".
		action.setSrc(this.srcEdit.getText().trim());
		return action;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
}
