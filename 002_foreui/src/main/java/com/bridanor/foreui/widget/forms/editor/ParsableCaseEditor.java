/*
 * Edits one case of a switch branch. It has an expression field with a button that inserts
 * expressions, and a string/number radio pair that sets how the case is compared.
 * getCenterComponent seeds the controls from the entity, and isDataValid refuses a blank
 * expression with a warning dialog. getResultEntity writes the trimmed expression and the chosen
 * type back into the same entity and also records the type in a static default.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ParsableCaseEditor extends BaseEntityEditor {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field is static and mutable, so all instances share one value. Each getResultEntity call
	 * overwrites it with the type just chosen, and nothing in this class reads it.
	 */
	public static boolean DEFAULT_NUMERIC = false;
	
	private JTextField caseEdit;
	private JRadioButton stringEdit;
	private JRadioButton numberEdit;
	
	public ParsableCaseEditor(BaseEntity init_entity, Plot host_plot) {
		super(init_entity, host_plot);
	}
	
	public JComponent getCenterComponent() {
		final ParsableCase init_entity = (ParsableCase) getInitEntity();
		
		JPanel result = new JPanel(new GridLayout(3, 1));
		
		result.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.tips")));
		
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p1);
		
		caseEdit = new JTextField(40);
		caseEdit.setText(init_entity.getExpression());
		p1.add(caseEdit);
		
		JButton btn = new JButton("...");
		btn.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String prop_id = PropertyChooserDialog
						.chooseExpression(getHostPlot());
				if (prop_id != null) caseEdit.replaceSelection(prop_id);
			}
		});
		p1.add(btn);
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		result.add(p2);
		p2.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.case.type")));
		
		stringEdit = new JRadioButton(BUNDLE
				.getString("behavior.editor.branch.switch.case.type.string"));
		numberEdit = new JRadioButton(BUNDLE
				.getString("behavior.editor.branch.switch.case.type.number"));
		p2.add(stringEdit);
		p2.add(numberEdit);
		
		// The group makes the two buttons exclusive, and the two setSelected calls below pass
		// opposite values, so exactly one type starts selected.
		ButtonGroup typeGroup = new ButtonGroup();
		typeGroup.add(stringEdit);
		typeGroup.add(numberEdit);
		
		stringEdit.setSelected(!init_entity.isNumeric());
		numberEdit.setSelected(init_entity.isNumeric());
		
		return result;
	}
	
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.branch.switch.case.title");
	}
	
	public BaseEntity getResultEntity() {
		ParsableCase init_entity = (ParsableCase) getInitEntity();
		// Trimming here matches isDataValid, which tests the trimmed text; "  x " is stored as
		// "x".
		init_entity.setExpression(caseEdit.getText().trim());
		init_entity.setNumeric(numberEdit.isSelected());
		
		DEFAULT_NUMERIC = numberEdit.isSelected();
		
		return init_entity;
	}
	
	public boolean isDataValid() {
		// Input that is only whitespace counts as empty: "   " trims to length 0 and is refused.
		if (caseEdit.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE
					.getString("behavior.editor.branch.switch.case.need.expression"),
					BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
}
