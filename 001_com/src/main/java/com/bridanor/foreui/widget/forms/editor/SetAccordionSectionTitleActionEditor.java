/*
 * Edits a SetAccordionSectionTitleAction through two text fields, a section index and a title
 * value, each with a helper button from createPropertyInsertButton. getCenterComponent fills them
 * from the action and must run before getResultEntity or isDataValid. Saving copies the raw field
 * text back into the same action object and returns it.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetAccordionSectionTitleAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetAccordionSectionTitleActionEditor extends BaseEntityEditor {
	//~ Static fields/initializers ---------------------------------------------
	private static final long serialVersionUID = 1L;
	//~ Instance fields --------------------------------------------------------
	private JTextField indexEdit;
	private JTextField valueEdit;

	//~ Constructors -----------------------------------------------------------
	public SetAccordionSectionTitleActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	//~ Methods ----------------------------------------------------------------
	@Override
	public JComponent getCenterComponent() {
		final SetAccordionSectionTitleAction action = (SetAccordionSectionTitleAction) getInitEntity();

		// Two equal-height rows, one for the index and one for the title value.
		JPanel retPanel = new JPanel(new GridLayout(2, 1));

		// section index
		JPanel indexPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		retPanel.add(indexPanel);

		indexPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.accordion.section.title.index")));
		indexEdit = new JTextField(action.getIndex(), 10);
		indexPanel.add(indexEdit);
		indexPanel.add(createPropertyInsertButton(indexEdit));

		// title value
		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		retPanel.add(valuePanel);

		valuePanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.accordion.section.title.value")), BorderLayout.WEST);
		valueEdit = new JTextField(action.getValue());
		valueEdit.setColumns(30);
		valuePanel.add(valueEdit);
		valuePanel.add(createPropertyInsertButton(valueEdit));

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.accordion.section.title.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final SetAccordionSectionTitleAction action = (SetAccordionSectionTitleAction) getInitEntity();

		// Neither value is trimmed, so " 1 " is stored with its spaces.
		action.setIndex(indexEdit.getText());
		action.setValue(valueEdit.getText());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Only the index is required; an empty title value is accepted.
		return indexEdit.getText().trim().length() > 0;
	}
}

/* end class SetAccordionSectionTitleActionEditor */
