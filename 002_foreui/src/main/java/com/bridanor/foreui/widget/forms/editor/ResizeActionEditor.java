/*
 * Edits a resize action, with the new width and new height as free text. Each row has a button
 * that inserts an expression chosen from the host plot and a button that puts back the value
 * stored in the entity. getResultEntity writes both texts into that same entity unchanged, so it
 * depends on getCenterComponent having created the fields. Nothing is validated, so empty text is
 * accepted.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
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

public class ResizeActionEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;

	private JTextField newWidthEdit;
	private JTextField newHeightEdit;

	public ResizeActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}

	public JComponent getCenterComponent() {
		// This is final so the reset listeners can read the entity after this method returns.
		final ResizeAction init_entity = (ResizeAction) getInitEntity();

		JPanel result = new JPanel(new GridLayout(2, 1));

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.width")));
		newWidthEdit = new JTextField(init_entity.getNewWidth());
		newWidthEdit.setColumns(20);
		p1.add(newWidthEdit);

		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				// A null result means the chooser was cancelled, and the field stays as it is.
				// Otherwise the chosen expression replaces the selected text or goes in at the
				// caret.
				if (prop_id != null) newWidthEdit.replaceSelection(prop_id);
			}
		});
		p1.add(btn);

		btn = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This restores what the entity holds when the button is clicked, which stays the
				// opening value until getResultEntity writes into the entity.
				newWidthEdit.setText(init_entity.getNewWidth());
			}
		});
		p1.add(btn);

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.resize.height")));
		newHeightEdit = new JTextField(init_entity.getNewHeight());

		newHeightEdit.setColumns(20);
		p2.add(newHeightEdit);

		// The height row uses its own variable, in the same way btn is reused within the width
		// row.
		JButton btn2 = new JButton("...");
		btn2.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				if (prop_id != null) newHeightEdit.replaceSelection(prop_id);
			}
		});
		p2.add(btn2);

		btn2 = new JButton(BUNDLE.getString("behavior.editor.action.resize.reset"));
		btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newHeightEdit.setText(init_entity.getNewHeight());
			}
		});
		p2.add(btn2);

		return result;
	}

	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.resize.title");
	}

	public BaseEntity getResultEntity() {
		ResizeAction init_entity = (ResizeAction) getInitEntity();
		// Both values are stored as typed, with no trimming.
		init_entity.setNewWidth(newWidthEdit.getText());
		init_entity.setNewHeight(newHeightEdit.getText());

		return init_entity;
	}

	public boolean isDataValid() {
		return true;
	}

}
