/*
 * Builds the dialog body for editing a visit-URL action: a URL field and an editable target combo,
 * each with an insert button. getCenterComponent creates urlEdit and targetEdit, so it must run
 * before isDataValid or getResultEntity. isDataValid checks that the URL is non-blank and the
 * target is non-null and non-blank. getResultEntity then writes both values back onto the entity
 * from getInitEntity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.widget.forms.editor.ExpressionComboEditor;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class VisitURLActionEditor extends BaseEntityEditor {
	private JTextField urlEdit;
	private JComboBox targetEdit;

	public VisitURLActionEditor(BaseEntity urlBE, Plot plot) {
		super(urlBE, plot);
	}

	@Override
	public JComponent getCenterComponent() {
		VisitURLAction actionEntity = (VisitURLAction) getInitEntity();

		JPanel panel = new JPanel();
		// Three columns (label or field, filling field, button) by three rows: tip, URL, target.
		TableLayout layout = new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL,
						TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED,
						TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		// "0, 0, 2, 0" spans the tip label across all three columns of row 0.
		panel.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.visit.url.tips")),
				"0, 0, 2, 0");

		urlEdit = new ExpressionTextField(getInitEntity(), "url");
		urlEdit.setColumns(40);
		urlEdit.setText(actionEntity.getUrl());
		// "0,1,1,1" spans the URL field over columns 0 and 1, leaving column 2 for its button.
		panel.add(urlEdit, "0,1,1,1");
		panel.add(createPropertyInsertButton(urlEdit), "2,1");

		panel.add(
				new JLabel(BUNDLE
						.getString("behavior.editor.action.visit.url.target")),
				"0,2");
		// The five entries are only suggestions; because the combo is editable, any typed text is
		// accepted.
		targetEdit = new JComboBox(new Object[] { "_blank", "_parent",
				"_search", "_self", "_top" });
		targetEdit.setEditor(new ExpressionComboEditor(getInitEntity(),
				"target"));
		targetEdit.setEditable(true);
		// Only the width is forced to 250; the height stays at the combo's preferred height.
		Dimension dim = targetEdit.getPreferredSize();
		dim.width = 250;
		targetEdit.setPreferredSize(dim);
		// On an editable combo, a stored target that is not in the list still becomes the shown
		// value.
		targetEdit.setSelectedItem(actionEntity.getTarget());
		panel.add(targetEdit, "1,2");
		// The cast requires the editor component set above to be a JTextComponent.
		panel.add(
				createPropertyInsertButton((JTextComponent) targetEdit
						.getEditor().getEditorComponent()), "2,2");

		return panel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.visit.url.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		VisitURLAction action = (VisitURLAction) getInitEntity();

		action.setUrl(urlEdit.getText());
		// toString on the selected item relies on isDataValid having already ruled out null.
		action.setTarget(targetEdit.getSelectedItem().toString());

		return action;
	}

	@Override
	public boolean isDataValid() {
		return urlEdit.getText().trim().length() > 0
				&& targetEdit.getSelectedItem() != null
				&& targetEdit.getSelectedItem().toString().trim().length() > 0;
	}

}
