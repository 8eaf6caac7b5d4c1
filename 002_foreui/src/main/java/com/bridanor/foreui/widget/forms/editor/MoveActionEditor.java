/*
 * Edits a move action. It has two text fields for the new X and Y, and each field has a button
 * that inserts an expression chosen from the host plot and a button that restores the entity's
 * stored value; a checkbox sets whether children are included. X and Y are kept as free text, so
 * expressions and plain numbers pass through unchecked. getResultEntity copies the three controls
 * back into the same entity, so getCenterComponent must have built them first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MoveActionEditor extends BaseEntityEditor {
	
	private static final long serialVersionUID = 1L;
	
	private JTextField newXEdit;
	private JTextField newYEdit;
	private JCheckBox includeChildrenEdit;
	
	public MoveActionEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}
	
	public JComponent getCenterComponent() {
		// This is final so the reset listeners can still read the entity after this method
		// returns.
		final MoveAction init_entity = (MoveAction) getInitEntity();
		
		// The grid has three equal-height rows: the X controls, the Y controls and the checkbox.
		JPanel result = new JPanel(new GridLayout(3, 1));
		
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p1);
		p1.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.x")));
		newXEdit = new JTextField(init_entity.getNewX());
		newXEdit.setColumns(20);
		p1.add(newXEdit);
		
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				// A null result means the chooser was closed without a pick, and the field is left
				// alone. Otherwise the expression replaces any selected text or goes in at the
				// caret; with "10+" typed and the caret at the end, it is appended after the plus.
				if (prop_id != null) newXEdit.replaceSelection(prop_id);
			}
		});
		p1.add(btn);
		
		btn = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The entity is read when the button is clicked. It changes only when
				// getResultEntity runs, so within one dialog this restores the value the dialog
				// opened with.
				newXEdit.setText(init_entity.getNewX());
			}
		});
		p1.add(btn);
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.y")));
		newYEdit = new JTextField(init_entity.getNewY());

		newYEdit.setColumns(20);
		p2.add(newYEdit);
		
		JButton btn2 = new JButton("...");
		btn2.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				if (prop_id != null) newYEdit.replaceSelection(prop_id);
			}
		});
		p2.add(btn2);
		
		btn2 = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
		btn2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newYEdit.setText(init_entity.getNewY());
			}
		});
		p2.add(btn2);
		
		includeChildrenEdit = new JCheckBox(BUNDLE
				.getString("behavior.editor.action.change.visibility.include.children"));
		includeChildrenEdit.setSelected(init_entity.getIncludeChildren());
		result.add(includeChildrenEdit);
		
		return result;
	}
	
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.move.title");
	}
	
	public BaseEntity getResultEntity() {
		MoveAction init_entity = (MoveAction) getInitEntity();
		// The text is stored exactly as typed, without trimming.
		init_entity.setNewX(newXEdit.getText());
		init_entity.setNewY(newYEdit.getText());
		init_entity.setIncludeChildren(includeChildrenEdit.isSelected());
		
		return init_entity;
	}
	
	public boolean isDataValid() {
		return true;
	}
	
}
