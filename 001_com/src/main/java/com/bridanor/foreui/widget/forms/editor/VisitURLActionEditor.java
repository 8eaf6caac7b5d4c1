/*
 * Builds and reads back the form for a visit-URL action. A URL field and an editable target combo
 * are prefilled from the entity, and each has a property insert button. getResultEntity writes
 * both values into that same entity, and isDataValid reads both widgets, so getCenterComponent
 * must run before either of them.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;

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
	private static final long serialVersionUID = 1L;

	private JTextField urlEdit;
	private JComboBox targetEdit;

	public VisitURLActionEditor(BaseEntity entity, Plot plot) {
		super(entity, plot);
	}

	public JComponent getCenterComponent() {
		final VisitURLAction entity = (VisitURLAction) getInitEntity();

		final JPanel mainPane = new JPanel();
		// The three columns are label, stretching field and button. The URL field spans columns 0
		// and 1, so it lines up with the target label plus the combo in row 2.
		final TableLayout layout = new TableLayout(new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		mainPane.setLayout(layout);
		mainPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		mainPane.add(new JLabel(BUNDLE.getString("behavior.editor.action.visit.url.tips")), "0,0, 2, 0");
		this.urlEdit = new JTextField(40);
		this.urlEdit.setText(entity.getUrl());
		mainPane.add(this.urlEdit, "0,1,1,1");
		mainPane.add(this.createPropertyInsertButton(this.urlEdit), "2,1");
		mainPane.add(new JLabel(BUNDLE.getString("behavior.editor.action.visit.url.target")), "0,2");
		
		// The combo is editable, so a target outside these presets can be typed, and
		// setSelectedItem below can show a stored target that is not in the list.
		this.targetEdit = new JComboBox(new Object[]{"_blank","_parent","_search","_self","_top"});
		this.targetEdit.setEditable(true);
		// Only the width is forced; the height keeps the combo's own preferred value.
		final Dimension d = this.targetEdit.getPreferredSize();
		d.width = 250;
		this.targetEdit.setPreferredSize(d);
		this.targetEdit.setSelectedItem(entity.getTarget());
		mainPane.add(this.targetEdit, "1,2");

		// This cast relies on the combo being editable, since the insert button needs the editor's
		// text component to write into.
		mainPane.add(this.createPropertyInsertButton((JTextComponent) this.targetEdit.getEditor().getEditorComponent()), "2,2");

		return mainPane;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.visit.url.title");
	}

	public BaseEntity getResultEntity() {
		final VisitURLAction entity = (VisitURLAction) getInitEntity();
		entity.setUrl(this.urlEdit.getText());
		entity.setTarget(this.targetEdit.getSelectedItem().toString());

		return entity;
	}

	/**
	 * Valid only when the URL and the target are both non-blank after trimming; a null target also
	 * fails.
	 */
	public boolean isDataValid() {
		return this.urlEdit.getText().trim().length() > 0 && this.targetEdit.getSelectedItem() != null
				&& this.targetEdit.getSelectedItem().toString().trim().length() > 0;
	}
}
