/*
 * Edits a ParsableCase: an expression text field, plus a string-or-number choice made with two
 * radio buttons in one ButtonGroup. getCenterComponent loads both from the case and must run
 * before getResultEntity or isDataValid. Saving writes the trimmed expression and the numeric flag
 * back into the same object. It also copies the flag into the static DEFAULT_NUMERIC.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ParsableCaseEditor extends BaseEntityEditor {
	//~ Static fields/initializers ---------------------------------------------

	private static final long serialVersionUID = 1L;
	// last selected case type
	public static boolean DEFAULT_NUMERIC = false;
	//~ Instance fields ------------------------------------------------
	private JTextField caseEdit;
	private JRadioButton stringEdit;
	private JRadioButton numberEdit;

	//~ Constructors -----------------------------------------------------------

	public ParsableCaseEditor(BaseEntity initEntity, Plot hostPlot) {
		super(initEntity, hostPlot);
	}

	//~ Methods ----------------------------------------------------------------

	@Override
	public JComponent getCenterComponent() {
		final ParsableCase action = (ParsableCase) getInitEntity();

		// Three equal-height rows: tip label, expression row and type row.
		JPanel retPanel = new JPanel(new GridLayout(3, 1));

		// case
		retPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.tips")));

		JPanel exprPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		retPanel.add(exprPanel);

		caseEdit = new JTextField(40);
		caseEdit.setText(action.getExpression());
		exprPanel.add(caseEdit);
		exprPanel.add(createPropertyInsertButton(caseEdit));

		// case type
		JPanel expressionTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		retPanel.add(expressionTypePanel);

		expressionTypePanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.type")));
		stringEdit = new JRadioButton(BUNDLE.getString("behavior.editor.branch.switch.case.type.string"));
		numberEdit = new JRadioButton(BUNDLE.getString("behavior.editor.branch.switch.case.type.number"));
		expressionTypePanel.add(stringEdit);
		expressionTypePanel.add(numberEdit);
		// The group keeps the two buttons mutually exclusive; the two setSelected calls below pick
		// one from the case's numeric flag.
		ButtonGroup group = new ButtonGroup();
		group.add(stringEdit);
		group.add(numberEdit);
		stringEdit.setSelected(!action.isNumeric());
		numberEdit.setSelected(action.isNumeric());

		return retPanel;
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.branch.switch.case.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		final ParsableCase action = (ParsableCase) getInitEntity();

		// Trimmed, so " 2 " is saved as "2".
		action.setExpression(caseEdit.getText().trim());
		action.setNumeric(numberEdit.isSelected());
		ParsableCaseEditor.DEFAULT_NUMERIC = numberEdit.isSelected();

		return action;
	}

	@Override
	public boolean isDataValid() {
		// A number case needs an expression, while a string case may be empty. On failure a
		// warning dialog appears over the window that holds the field, and then false is returned.
		if (numberEdit.isSelected() && (caseEdit.getText().trim().length() == 0)) {
			JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(caseEdit), BUNDLE.getString("behavior.editor.branch.switch.case.need.expression"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);

			return false;
		}

		return true;
	}
}

/* end class ParsableCaseEditor */
