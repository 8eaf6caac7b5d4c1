/*
 * Edits a pause action's delay through a formatted field that takes whole numbers, shown next to a
 * unit label. getResultEntity parses the field's value back into the same entity and stores 1000
 * if parsing fails.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.PauseAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PauseActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JFormattedTextField delayEdit;

	public PauseActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		PauseAction init_entity = (PauseAction) getInitEntity();

		JPanel result = new JPanel(new GridLayout(2, 1));

		result.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.pause.tips")));

		JPanel editor = new JPanel(new BorderLayout());
		result.add(editor);
		editor.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.pause.unit")),
				BorderLayout.EAST);
		// The "#" pattern formats without grouping or decimals, so a committed value prints as
		// plain digits such as "1500", which Integer.parseInt can read.
		delayEdit = new JFormattedTextField(new DecimalFormat("#"));
		delayEdit.setValue(init_entity.getDelay());
		editor.add(delayEdit, BorderLayout.CENTER);

		result.setPreferredSize(new Dimension(200, 60));

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.pause.title");
	}

	public BaseEntity getResultEntity() {
		PauseAction init_entity = (PauseAction) getInitEntity();

		int val;
		try {
			// getValue returns the last committed value, not text that is still being typed. A
			// number beyond the int range, such as 3000000000, makes parseInt throw, and the delay
			// becomes 1000.
			val = Integer.parseInt(delayEdit.getValue().toString());
			init_entity.setDelay(val);
		} catch (NumberFormatException ex) {
			init_entity.setDelay(1000);
		}

		return init_entity;
	}

	public boolean isDataValid() {
		return true;
	}

}
