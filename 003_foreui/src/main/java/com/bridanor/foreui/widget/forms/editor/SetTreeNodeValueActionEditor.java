/*
 * Builds a form for a SetTreeNodeValueAction, with a row expression field on the first grid row
 * and a value field on the second, each followed by a property-insert button. getCenterComponent
 * creates both fields and fills them from the init entity, so it must be called before
 * getResultEntity or isDataValid. What gets saved is the init entity itself, with its row and
 * value replaced by the raw field texts.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTreeNodeValueAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetTreeNodeValueActionEditor extends BaseEntityEditor {
	private ExpressionTextField rowEdit;
	private JTextField valueEdit;

	public SetTreeNodeValueActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetTreeNodeValueAction a = (SetTreeNodeValueAction) this.getInitEntity();
		
		JPanel panel = new JPanel(new GridLayout(2, 1));
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tree.node.value.row")));
		rowEdit = new ExpressionTextField(this.getInitEntity(), "row");
		// Only the row field has the string-override option disabled and set to false; the value
		// field keeps the defaults.
		rowEdit.setStringOverrideEnabled(false);
		rowEdit.setStringOverride(Boolean.valueOf(false));
		rowEdit.setText(a.getRow());
		rowEdit.setColumns(15);
		p1.add(rowEdit);
		p1.add(this.createPropertyInsertButton(rowEdit));
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.tree.node.value.value")),
				BorderLayout.WEST);
		valueEdit = new ExpressionTextField(this.getInitEntity(), "value");
		valueEdit.setText(a.getValue());
		valueEdit.setColumns(30);
		p2.add(valueEdit);
		p2.add(this.createPropertyInsertButton(valueEdit));
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.tree.node.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetTreeNodeValueAction a = (SetTreeNodeValueAction) this.getInitEntity();
		a.setRow(rowEdit.getText());
		a.setValue(valueEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		// A row made only of spaces trims to length zero and fails, while an empty value still
		// passes. For example, row " " returns false, and row "0" with no value returns true.
		if(rowEdit.getText().trim().length() > 0) {
			return true;
		}
		return false;
	}

}
