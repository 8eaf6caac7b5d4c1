/*
 * Edits a set-selected-index action on one row: a tips label, a 20-column index field and a
 * property-insert button. The label key depends on isSupportNoneSelection, switching to the
 * ".tips.clear" variant when it returns true. getResultEntity stores the untrimmed index text in
 * the action and needs getCenterComponent to have created the field.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetSelectedIndexActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * The index is held as text, not as an int.
	 */
	private JTextField indexEdit;

	public SetSelectedIndexActionEditor(BaseEntity entity, Plot hostPlot) {
		super(entity, hostPlot);
	}

	@Override
	public JComponent getCenterComponent() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		SetSelectedIndexAction action = (SetSelectedIndexAction) this
				.getInitEntity();
		panel.add(new JLabel(action.isSupportNoneSelection() ? BUNDLE
				.getString("behavior.editor.set.selected."
						+ "index.tips.clear") : BUNDLE
				.getString("behavior.editor.set.selected.index.tips")));

		indexEdit = new JTextField(20);
		indexEdit.setText(action.getIndex());
		panel.add(indexEdit);
		panel.add(this.createPropertyInsertButton(indexEdit));

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.set.selected."
				+ "index.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		SetSelectedIndexAction action = (SetSelectedIndexAction) this
				.getInitEntity();
		// Kept as a string with no numeric parsing here, so "abc" would be saved as typed.
		action.setIndex(indexEdit.getText());
		return action;
	}

	@Override
	public boolean isDataValid() {
		// Rejects input that is empty after trimming, e.g. "  ", but accepts any non-blank text.
		return indexEdit.getText().trim().length() > 0;
	}

}
