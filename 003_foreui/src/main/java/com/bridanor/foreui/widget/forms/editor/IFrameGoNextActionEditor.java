/*
 * Shows a single fixed tip label for the iframe go-next action. The dialog has no input, so the
 * initial entity is returned unchanged and the data is always valid.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IFrameGoNextActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	public IFrameGoNextActionEditor(BaseEntity initEntity, Plot owner) {
		super(initEntity, owner);
	}

	@Override
	public JComponent getCenterComponent() {
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.iframe.go.next.tips")));
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.iframe.go.next.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		// Nothing is read from the form, since the panel holds only a label.
		return getInitEntity();
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

}
