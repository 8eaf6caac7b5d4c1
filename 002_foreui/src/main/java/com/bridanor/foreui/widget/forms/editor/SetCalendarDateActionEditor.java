/*
 * Edits the value a set-calendar-date action applies, using one free-text field that can mix typed
 * text with expressions picked from the host plot. getCenterComponent shows a hint and the field,
 * seeded with the entity's stored value. getResultEntity writes the field text back into the same
 * entity, untrimmed and unchecked.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SetCalendarDateActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField valueEdit;

	public SetCalendarDateActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		SetCalendarDateAction init_entity = (SetCalendarDateAction) getInitEntity();

		JPanel result = new JPanel(new GridLayout(2, 1));

		result.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.set.calendar.date.tips")));

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p1);

		// Forty columns sets only the preferred width, and longer text still fits and scrolls.
		valueEdit = new JTextField(40);
		valueEdit.setText(init_entity.getValue());
		p1.add(valueEdit);

		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				// A null result means nothing was chosen. Otherwise the expression replaces the
				// selected text or goes in at the caret, so several expressions can be combined in
				// one value.
				if (prop_id != null) valueEdit.replaceSelection(prop_id);
			}
		});
		p1.add(btn);

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.set.calendar.date.title");
	}

	public BaseEntity getResultEntity() {
		SetCalendarDateAction init_entity = (SetCalendarDateAction) getInitEntity();
		// This needs getCenterComponent to have created valueEdit first. An empty field is stored
		// as an empty string.
		init_entity.setValue(valueEdit.getText());

		return init_entity;
	}

	public boolean isDataValid() {
		return true;
	}

}
