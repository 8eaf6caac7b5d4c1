/*
 * Lets the user pick one of eight fixed cursor names for a global cursor action.
 * getCenterComponent preselects the name stored in the entity. getResultEntity writes the chosen
 * name back into the same entity object and stores "default" if reading the selection fails.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.GlobalCursorAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GlobalCursorActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JComboBox cursorEdit;

	public GlobalCursorActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		GlobalCursorAction init_entity = (GlobalCursorAction) getInitEntity();

		JPanel result = new JPanel(new GridLayout(2, 1));

		result.add(new JLabel(BUNDLE
				.getString("behavior.editor.action.global.cursor.tips")));

		JPanel editor = new JPanel(new BorderLayout());
		result.add(editor);
		// The model selects its first item, "default", when it is created. A stored name outside
		// this list leaves that selection in place, because a non-editable JComboBox ignores
		// setSelectedItem for items it does not hold.
		DefaultComboBoxModel model = new DefaultComboBoxModel(new String[] {
				"default", "wait", "pointer", "text", "move", "progress",
				"help", "crosshair" });
		cursorEdit = new JComboBox(model);
		cursorEdit.setSelectedItem(init_entity.getCursor());
		editor.add(cursorEdit, BorderLayout.CENTER);

		result.setPreferredSize(new Dimension(200, 60));

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.global.cursor.title");
	}

	public BaseEntity getResultEntity() {
		GlobalCursorAction init_entity = (GlobalCursorAction) getInitEntity();

		String val;
		try {
			// With no selection, getSelectedItem returns null and the toString call throws, so the
			// catch stores "default".
			val = cursorEdit.getSelectedItem().toString();
			init_entity.setCursor(val);
		} catch (Exception ex) {
			init_entity.setCursor("default");
		}

		return init_entity;
	}

	public boolean isDataValid() {
		return true;
	}

}
