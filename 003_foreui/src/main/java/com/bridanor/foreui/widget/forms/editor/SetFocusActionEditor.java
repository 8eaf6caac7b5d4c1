/*
 * Edits a SetFocusAction, which takes no parameters: the dialog body is a single label saying so,
 * the result is the unchanged initial entity, and validation always passes.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetFocusAction;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetFocusActionEditor extends BaseEntityEditor {
	private static final long serialVersionUID = 1L;
	
	public SetFocusActionEditor(BaseEntity sourceEntity, Plot plot) {
		super(sourceEntity, plot);
	}

	@Override  
	public JComponent getCenterComponent() {
		JPanel dialogPanel = new JPanel(new GridLayout(1, 1));
		JLabel noParametersLabel = new JLabel(BUNDLE.getString(
				"behavior.editor.common.no.parameters"));
		dialogPanel.add(noParametersLabel);
		return dialogPanel;
	}
 
	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.setfocus.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		// The cast checks that the editor was built for a SetFocusAction; any other entity type
		// throws ClassCastException here.
		return (SetFocusAction)this.getInitEntity();
	}

	@Override
	public boolean isDataValid() {
		return true;
	} 
}
