/*
 * Edits a MoveAction's new X and new Y expressions and its include-children flag, writing the
 * result back into the same action object. getCenterComponent loads the fields and must run before
 * getResultEntity or isDataValid use them. Each coordinate row has a text field, a helper button
 * and a reset button that reloads the field from the action. In this class the action changes only
 * in getResultEntity, so a reset restores the value the editor opened with.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.MoveAction;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MoveActionEditor extends BaseEntityEditor {
	//~ Static fields/initializers ---------------------------------------------
	private static final long serialVersionUID = 1L;
	//~ Instance fields --------------------------------------------------------
	private JTextField newXEdit;
	private JTextField newYEdit;
	private JCheckBox includeChildrenEdit;

	//~ Constructors -----------------------------------------------------------
	public MoveActionEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	//~ Methods ----------------------------------------------------------------
	@Override
	public JComponent getCenterComponent() {
		final MoveAction action = (MoveAction) getInitEntity();

		// init UI
		JPanel retPanel = new JPanel();
		// Four columns (label, stretching field, helper button, reset button) by three rows, for
		// X, Y and the checkbox.
		double[][] size = {
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
			{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}
		};
		TableLayout layout = new TableLayout(size);
		layout.setHGap(5);
		layout.setVGap(5);
		retPanel.setLayout(layout);

		// new X
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.x")), "0, 0");

		newXEdit = new JTextField(action.getNewX());
		newXEdit.setColumns(20);
		retPanel.add(newXEdit, "1, 0");

		retPanel.add(createPropertyInsertButton(newXEdit), "2, 0");

		JButton resetX = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
		// The listener reads getNewX when clicked, not a copy taken at build time, so it shows
		// whatever the action holds at that moment.
		resetX.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					newXEdit.setText(action.getNewX());
				}
			});
		retPanel.add(resetX, "3, 0");

		// new Y
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.action.move.y")), "0, 1");

		newYEdit = new JTextField(action.getNewY());
		newYEdit.setColumns(20);
		retPanel.add(newYEdit, "1, 1");

		retPanel.add(createPropertyInsertButton(newYEdit), "2, 1");

		JButton resetY = new JButton(BUNDLE.getString("behavior.editor.action.move.reset"));
		resetY.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					newYEdit.setText(action.getNewY());
				}
			});
		retPanel.add(resetY, "3, 1");

		// include children
		includeChildrenEdit = new JCheckBox(BUNDLE.getString("behavior.editor.action.change.visibility.include.children"));
		includeChildrenEdit.setSelected(action.getIncludeChildren());
		// Spans all four columns of the last row.
		retPanel.add(includeChildrenEdit, "0, 2, 3, 2");

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.action.move.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final MoveAction action = (MoveAction) getInitEntity();

		// Text is saved untrimmed, so " 10 " keeps its spaces even though isDataValid trims when
		// checking.
		action.setNewX(newXEdit.getText());
		action.setNewY(newYEdit.getText());
		action.setIncludeChildren(includeChildrenEdit.isSelected());

		return action;
	}

	@Override
	public boolean isDataValid() {
		// Both coordinates must be non-blank; for example X "5" with Y "  " is rejected.
		return (newXEdit.getText().trim().length() > 0) && (newYEdit.getText().trim().length() > 0);
	}
}

/* end class MoveActionEditor */
