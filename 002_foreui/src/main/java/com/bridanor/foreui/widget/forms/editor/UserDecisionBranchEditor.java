/*
 * Edits the prompt message of a user-decision branch. One text field is filled from the branch,
 * and a "..." button inserts an expression picked from the host plot at the caret. getResultEntity
 * writes the text, untrimmed, straight into the initial branch, with no clone. isDataValid accepts
 * anything, including an empty message.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.UserDecisionBranch;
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

public class UserDecisionBranchEditor extends BaseEntityEditor {

private static final long serialVersionUID = 1L;

/**
 * Assigned in getCenterComponent and read in getResultEntity, so that call order is required.
 */
private JTextField msgEdit;

public UserDecisionBranchEditor(BaseEntity initEntity, Plot hostPlot) {
	super(initEntity, hostPlot);
}

@Override
public JComponent getCenterComponent() {
	UserDecisionBranch udb = (UserDecisionBranch)getInitEntity();

	// Two rows: the tip and the message field with its chooser button.
	JPanel p = new JPanel(new GridLayout(2, 1));

	p.add(new JLabel(BUNDLE.getString("behavior.editor.branch.user.decision.tips")));

	JPanel line1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line1);
	msgEdit = new JTextField(40);
	msgEdit.setText(udb.getPromptMessage());
	line1.add(msgEdit);
	JButton addPropButton = new JButton("...");
	addPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
	addPropButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String expr = PropertyChooserDialog.chooseExpression(getHostPlot());
			if(expr != null) {
				// Inserts at the caret or replaces the selected text; null from the chooser
				// changes nothing.
				msgEdit.replaceSelection(expr);
			}
		}
	});
	line1.add(addPropButton);

	return p;
}

protected String getEditorTitle() {
	return BUNDLE.getString("behavior.editor.branch.user.decision.title");
}

@Override
public BaseEntity getResultEntity() {
	UserDecisionBranch result = (UserDecisionBranch) getInitEntity();
	// Kept exactly as typed, surrounding spaces included.
	result.setPromptMessage(msgEdit.getText());
	return result;
}

@Override
public boolean isDataValid() {
	// No check is made, so an empty message passes.
	return true;
}

}
