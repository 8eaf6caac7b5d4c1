/*
 * Builds the dialog body for editing the prompt message of a user-decision branch and writes the
 * edited text back onto the entity from getInitEntity. getCenterComponent creates msgEdit, so it
 * must run before getResultEntity reads that field.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.UserDecisionBranch;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UserDecisionBranchEditor extends BaseEntityEditor {
	private JTextField msgEdit;

	public UserDecisionBranchEditor(BaseEntity branchBE, Plot plot) {
		super(branchBE, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		UserDecisionBranch branchEntity = (UserDecisionBranch) getInitEntity();

		JPanel panel = new JPanel();
		// Two columns (field fills, button preferred) by two rows: the tip label in row 0, the
		// field and its insert button in row 1.
		TableLayout layout = new TableLayout(new double[][] {
				{ TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		// The empty border adds 10 pixels below the panel and none on the other sides.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		// "0, 0, 1, 0" spans the tip label across both columns of row 0.
		panel.add(
				new JLabel(BUNDLE
						.getString("behavior.editor.branch.user.decision.tips")),
				"0, 0, 1, 0");

		// The field is tied to the entity's "promptMessage" property and filled with its current
		// value.
		msgEdit = new ExpressionTextField(getInitEntity(), "promptMessage");
		msgEdit.setColumns(40);
		msgEdit.setText(branchEntity.getPromptMessage());
		panel.add(msgEdit, "0,1");
		panel.add(createPropertyInsertButton(msgEdit), "1,1");

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE
				.getString("behavior.editor.branch.user.decision.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		UserDecisionBranch branchEntity = (UserDecisionBranch) getInitEntity();

		// The text is copied as typed, including an empty string.
		branchEntity.setPromptMessage(msgEdit.getText());

		return branchEntity;
	}

	@Override
	public boolean isDataValid() {
		// Every input passes, so an empty or blank prompt is accepted.
		return true;
	}
}
