/*
 * Edits the text of a SetTextBoxTextAction in a wrapping expression area, five rows by forty
 * columns, inside a scroll pane, with a tips label and a property-insert button above it.
 * getCenterComponent builds the area and fills it from the init entity. getResultEntity writes the
 * area's text back into that same entity and returns it. Any text is accepted, including an empty
 * one.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextBoxTextAction;
import com.bridanor.foreui.widget.expression.text.ExpressionTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SetTextBoxTextActionEditor extends BaseEntityEditor {
	private ExpressionTextArea textEdit;

	public SetTextBoxTextActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetTextBoxTextAction a = (SetTextBoxTextAction) this.getInitEntity();
		
		JPanel panel = new JPanel(new BorderLayout());
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p1, BorderLayout.NORTH);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.box.text.tips")));
		textEdit = new ExpressionTextArea(this.getInitEntity(), "text");
		textEdit.setColumns(40);
		textEdit.setRows(5);
		textEdit.setLineWrap(true);
		textEdit.setText(a.getText());
		p1.add(this.createPropertyInsertButton(textEdit));
		panel.add(new JScrollPane(textEdit), BorderLayout.CENTER);
		// This runs after setText, so the preview is refreshed from the action's loaded text.
		textEdit.updatePreview();
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.text.box.text.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetTextBoxTextAction a = (SetTextBoxTextAction) this.getInitEntity();
		a.setText(textEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
}
