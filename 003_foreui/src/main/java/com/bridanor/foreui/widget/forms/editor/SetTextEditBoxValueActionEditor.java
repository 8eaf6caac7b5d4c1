/*
 * Edits the value of a SetTextEditBoxValueAction with the same layout as the text box editor. A
 * tips label and a property-insert button sit on top, and a wrapping expression area, five rows by
 * forty columns, sits in a scroll pane below. The area is created and filled in
 * getCenterComponent, so that method has to run before getResultEntity reads the area back into
 * the init entity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;
import com.bridanor.foreui.widget.expression.text.ExpressionTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SetTextEditBoxValueActionEditor extends BaseEntityEditor {
	private ExpressionTextArea valueEdit;

	public SetTextEditBoxValueActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		SetTextEditBoxValueAction a = (SetTextEditBoxValueAction) this.getInitEntity();
		
		JPanel panel = new JPanel(new BorderLayout());
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(p1, BorderLayout.NORTH);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.tips")));
		valueEdit = new ExpressionTextArea(this.getInitEntity(),
						"value");
		// The insert button is created here, before the area's size and text are set, and it is
		// tied to this same area instance.
		p1.add(this.createPropertyInsertButton(valueEdit));
		valueEdit.setColumns(40);
		valueEdit.setRows(5);
		valueEdit.setLineWrap(true);
		valueEdit.setText(a.getValue());
		panel.add(new JScrollPane(valueEdit), BorderLayout.CENTER);
		// This is called once the text is in place, so the preview shows the stored value.
		valueEdit.updatePreview();
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.text.edit.box.value.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetTextEditBoxValueAction a = (SetTextEditBoxValueAction) this.getInitEntity();
		a.setValue(valueEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
}
