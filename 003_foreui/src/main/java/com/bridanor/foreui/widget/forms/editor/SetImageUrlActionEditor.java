package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetImageUrlAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for a SetImageUrlAction with one URL field, created in getCenterComponent.
 */
public class SetImageUrlActionEditor extends BaseEntityEditor {

	private JTextField urlEdit;
	
	public SetImageUrlActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetImageUrlAction action = (SetImageUrlAction)this.getInitEntity();
		
		JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		
		JLabel urlLabel = new JLabel(BUNDLE.getString("behavior.editor.action.set.image.url.value"));
		dialogPanel.add(urlLabel);
		
		this.urlEdit = new ExpressionTextField(this.getInitEntity(), "url");
		this.urlEdit.setColumns(40);
		this.urlEdit.setText(action.getUrl());
		if (this.urlEdit.getText().length() == 0) {
			this.urlEdit.setText("http://");
		}
		dialogPanel.add(this.urlEdit);
		dialogPanel.add(this.createPropertyInsertButton(this.urlEdit));
		
		return dialogPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.image.url.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetImageUrlAction action = (SetImageUrlAction)this.getInitEntity();
		// Trimmed before storing.
		action.setUrl(this.urlEdit.getText().trim());
		return action;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

}
