/*
 * Edits an InsertTableRowAction through two text fields, a row index and row data, each paired
 * with a button from createPropertyInsertButton. getCenterComponent fills the fields from the
 * action and must run before getResultEntity or isDataValid, which read them. Saving writes the
 * trimmed text back into the same action object and returns it.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.InsertTableRowAction;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InsertTableRowActionEditor extends BaseEntityEditor {
	private static final long serialVersionUID = 1L;
	private JTextField rowIndexEdit;
	private JTextField rowDataEdit;

	public InsertTableRowActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		final InsertTableRowAction action = (InsertTableRowAction) getInitEntity();
		JPanel retPanel = new JPanel();
		// PAGE_AXIS stacks the index row, the data label and the data row vertically; each child
		// sets alignment X to 0 so all three line up on the left edge.
		retPanel.setLayout(new BoxLayout(retPanel, BoxLayout.PAGE_AXIS));

		// row index
		JPanel indexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		indexPanel.setAlignmentX(0.0F);
		retPanel.add(indexPanel);

		indexPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.insert.table.row.index")));

		rowIndexEdit = new JTextField(15);
		rowIndexEdit.setText(action.getRowIndex());
		indexPanel.add(rowIndexEdit);
		indexPanel.add(createPropertyInsertButton(rowIndexEdit));

		// row data
		JLabel dataLabel = new JLabel(BUNDLE.getString("behavior.editor.action.insert.table.row.value"));
		dataLabel.setAlignmentX(0.0F);
		// The 5-pixel left inset lines the label up with the 5-pixel gap inside the flow panels
		// above and below it.
		dataLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		retPanel.add(dataLabel);

		JPanel dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		dataPanel.setAlignmentX(0.0F);
		retPanel.add(dataPanel);

		rowDataEdit = new JTextField(30);
		rowDataEdit.setText(action.getRowData());
		dataPanel.add(rowDataEdit);
		dataPanel.add(createPropertyInsertButton(rowDataEdit));

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.insert.table.row.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final InsertTableRowAction action = (InsertTableRowAction) getInitEntity();

		// Both values are trimmed, so " 3 " is saved as "3"; the row data may end up empty.
		action.setRowIndex(rowIndexEdit.getText().trim());
		action.setRowData(rowDataEdit.getText().trim());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Only the row index is required; blank row data is accepted.
		return rowIndexEdit.getText().trim().length() > 0;
	}
}

/* end class InsertTableRowActionEditor */
