/*
 * Edits the URL a set-iframe-URL action loads. A single row holds a label, a text field seeded
 * from the entity and a button that inserts an expression chosen from the host plot.
 * getResultEntity writes the trimmed field text back into the same entity it read from.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetIFrameURLAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetIFrameURLActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField urlEdit;

	public SetIFrameURLActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		SetIFrameURLAction action = (SetIFrameURLAction) getInitEntity();
		// The components sit in one left-aligned row with 5-pixel gaps between and around them.
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		JLabel tipsLabel = new JLabel(BUNDLE
				.getString("behavior.editor.action.set.iframe.url.value"));
		result.add(tipsLabel);

		urlEdit = new JTextField(40);
		urlEdit.setText(action.getUrl());
		result.add(urlEdit);

		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				// A null result means nothing was chosen. Otherwise the expression replaces the
				// selection or goes in at the caret.
				if (prop_id != null) urlEdit.replaceSelection(prop_id);
			}
		});
		result.add(btn);

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.iframe.url.title");
	}

	public BaseEntity getResultEntity() {
		SetIFrameURLAction action = (SetIFrameURLAction) getInitEntity();
		// Leading and trailing spaces are dropped, so " page.html " is stored as "page.html". A
		// blank field becomes an empty string, which isDataValid does not refuse.
		action.setUrl(urlEdit.getText().trim());

		return action;
	}

	public boolean isDataValid() {
		return true;
	}

}
