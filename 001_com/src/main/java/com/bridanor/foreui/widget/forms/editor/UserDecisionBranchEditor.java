/*
 * Provides the editor body for a user decision branch. getCenterComponent builds a tips label
 * above a prompt-message field, prefilled from the entity, with a property insert button beside
 * it. getResultEntity writes the field text back into that same entity, so getCenterComponent must
 * run first because it is what creates msgEdit.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.UserDecisionBranch;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UserDecisionBranchEditor extends BaseEntityEditor {
	private JTextField msgEdit;
	
	public UserDecisionBranchEditor(BaseEntity entity, Plot plot) {
		super(entity, plot);
	}

	public JComponent getCenterComponent() {
		final UserDecisionBranch entity = (UserDecisionBranch) getInitEntity();

		final JPanel mainPane = new JPanel();
		// Two columns (a stretching field and a button at its preferred width) by two rows; the
		// tips label spans both columns in row 0.
		final TableLayout layout = new TableLayout(new double[][] { { TableLayout.FILL, TableLayout.PREFERRED }, { TableLayout.PREFERRED , TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		mainPane.setLayout(layout);
		mainPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));		
		mainPane.add(new JLabel(BUNDLE.getString("behavior.editor.branch.user.decision.tips")), "0, 0, 1, 0");
		this.msgEdit = new JTextField(40);
		this.msgEdit.setText(entity.getPromptMessage());
		mainPane.add(this.msgEdit, "0,1");
		mainPane.add(this.createPropertyInsertButton(this.msgEdit), "1,1");

		return mainPane;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.branch.user.decision.title");
	}

	public BaseEntity getResultEntity() {
		final UserDecisionBranch entity = (UserDecisionBranch) getInitEntity();
		// The entity returned by getInitEntity is changed in place rather than copied.
		entity.setPromptMessage(this.msgEdit.getText());

		return entity;
	}

	/**
	 * Any prompt text is accepted, including an empty one.
	 */
	public boolean isDataValid() {
		return true;
	}

}
