/*
 * Edits the address a visit-URL action opens. One text field is filled from the action, and a
 * "..." button inserts an expression picked from the host plot at the caret. getResultEntity
 * writes the text, untrimmed, straight into the initial action, with no clone. isDataValid never
 * rejects the input, so an empty address is accepted.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VisitURLActionEditor extends BaseEntityEditor {

private static final long serialVersionUID = 1L;

/**
 * Assigned in getCenterComponent; getResultEntity reads it, so it needs that call first.
 */
private JTextField urlEdit;

public VisitURLActionEditor(BaseEntity initEntity, Plot hostPlot) {
	super(initEntity, hostPlot);
}

@Override
public JComponent getCenterComponent() {
	VisitURLAction vuah = (VisitURLAction)getInitEntity();

	// Two rows: the tip and the address field with its chooser button.
	JPanel p = new JPanel(new GridLayout(2, 1));

	p.add(new JLabel(BUNDLE.getString("behavior.editor.action.visit.url.tips")));

	JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line2);
	urlEdit = new JTextField(40);
	urlEdit.setText(vuah.getUrl());
	line2.add(urlEdit);
	JButton addPropButton = new JButton("...");
	addPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
	addPropButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String expr = PropertyChooserDialog.chooseExpression(getHostPlot());
			if(expr != null) {
				// Inserts at the caret or replaces the selected text; a null choice leaves the
				// field unchanged.
				urlEdit.replaceSelection(expr);
			}
		}
	});
	line2.add(addPropButton);

	return p;
}

protected String getEditorTitle() {
	return BUNDLE.getString("behavior.editor.action.visit.url.title");
}

@Override
public BaseEntity getResultEntity() {
	VisitURLAction result = (VisitURLAction) getInitEntity();
	
	// Stored as typed, with no trimming or format check.
	result.setUrl(urlEdit.getText());

	return result;
}

@Override
public boolean isDataValid() {
	// Always true, so any text, even an empty one, is accepted.
	return true;
}

}
