/*
 * Edits the message of a ShowMessageAction on a TableLayout grid. A tips label spans both columns
 * on top, and below it the forty-column message field sits beside its property-insert button.
 * getCenterComponent fills the field from the init entity. getResultEntity writes the untrimmed
 * text back into that same entity and returns it, and any text is accepted.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ShowMessageActionEditor extends BaseEntityEditor {
	private JTextField msgEdit;

	public ShowMessageActionEditor(BaseEntity init, Plot forePlot) {
		super(init, forePlot);
	}

	@Override
	public JComponent getCenterComponent() {
		ShowMessageAction a = (ShowMessageAction) this.getInitEntity();
		
		JPanel panel = new JPanel();
		// In TableLayout, -1 means FILL and -2 means PREFERRED. So the field's column takes the
		// spare width, while the button column and both rows keep their preferred size.
		double[] hSplitWidths = {-1, -2};
		TableLayout layout = new TableLayout(new double[][]{hSplitWidths, {-2, -2}});
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.show.message.tips")), "0, 0, 1, 0");
		msgEdit = new ExpressionTextField(this.getInitEntity(), "message");
		msgEdit.setColumns(40);
		String initText = a.getMessage();
		msgEdit.setText(initText);
		panel.add(msgEdit, "0, 1");
		panel.add(this.createPropertyInsertButton(msgEdit), "1, 1");
		
		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.show.message.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		ShowMessageAction a = (ShowMessageAction) this.getInitEntity();
		a.setMessage(msgEdit.getText());
		return a;
	}

	@Override
	public boolean isDataValid() {
		return true;
	}
}
