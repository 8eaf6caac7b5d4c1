/*
 * Builds a Swing form for editing a ConditionBranch's condition. The user fills a left expression,
 * picks a comparator and fills a right expression, and the add button appends that clause to a
 * free-text area, joining clauses with " && ". getCenterComponent must run first, because it
 * creates every widget that the listeners, the validity checks and getResultEntity read. Any edit
 * in the three text components re-evaluates whether a key-code help link in the options panel is
 * shown. On commit, isDataValid may append a pending clause, and getResultEntity writes the
 * trimmed area text back into the initial entity.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.LinkLabel;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ConditionBranch editor
 */
public class ConditionBranchEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * All widgets are created in getCenterComponent, not in the constructor, so they stay null
	 * until that method has run.
	 */
	private JLabel leftExpLabel;
	private JTextField leftExpEdit;
	private JButton leftExpEditButton;
	
	private JLabel comparatorLabel;
	private JTextArea condExpEdit;
	private JScrollPane scroller;
	private JButton addCondButton;
	
	private JLabel tipsLabel;
	
	private JButton rightExpEditButton;
	private JTextField rightExpEdit;
	
	private JLabel rightExpLabel;
	/**
	 * The selected item index is used directly as an index into
	 * ConditionBranch.COMPARATOR_SYMBOLS, so the name list and the symbol list must stay in the
	 * same order.
	 */
	private JComboBox comparatorEdit;
	
	/**
	 * The link sits in the options panel rather than in the returned panel, and its visibility is
	 * driven only by showHideKeyCodeTableLink.
	 */
	private LinkLabel keyCodeTableLink;

	public ConditionBranchEditor(BaseEntity _initEntity, Plot _hostPlot) {
		super(_initEntity, _hostPlot);
	}
	
	@Override
	public JComponent getCenterComponent() {

		JPanel panel = new JPanel(new GridLayout(3,1));
		// There are five rows: tips at 60 px, then the left expression, the comparator and the
		// right expression at 30 px each, then the clause area at 90 px. The add button spans rows
		// 1 to 3 in column 4, and nothing is placed in the 5 px column 3, so that column only
		// separates the "..." buttons from the add button.
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
		gbl_panel.rowHeights = new int[] { 60, 30, 30, 30, 90 };
		gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
		gbl_panel.columnWidths = new int[] { 100, 300, 30, 5, 70 };
		panel.setLayout(gbl_panel);

		leftExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression1"));
		panel.add(leftExpLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		leftExpEdit = new JTextField();
		// Each of the three text components recomputes the link visibility on every insert, remove
		// or attribute change, so typing or deleting the key-code expression shows or hides the
		// link immediately.
		leftExpEdit.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}});
		panel.add(leftExpEdit, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		leftExpEditButton = new JButton("...");
		leftExpEditButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		panel.add(leftExpEditButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		leftExpEditButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chosen expression replaces the current selection or is inserted at the
				// caret, so it can be spliced into existing text; a null result leaves the field
				// untouched.
				String exp = PropertyChooserDialog.chooseExpression(getHostPlot());
				if(exp != null)
					leftExpEdit.replaceSelection(exp);
			}});

		comparatorEdit = new JComboBox(new DefaultComboBoxModel(ConditionBranch.COMPARATOR_NAMES));
		panel.add(comparatorEdit, new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		comparatorLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.comparator"));
		panel.add(comparatorLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		
		rightExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression1"));
		panel.add(rightExpLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		rightExpEdit = new JTextField();
		rightExpEdit.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}});
		panel.add(rightExpEdit, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		rightExpEditButton = new JButton("...");
		rightExpEditButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
		panel.add(rightExpEditButton, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		rightExpEditButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String exp = PropertyChooserDialog.chooseExpression(getHostPlot());
				if(exp != null)
					rightExpEdit.replaceSelection(exp);
			}});

		tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.tips"));
		panel.add(tipsLabel, new GridBagConstraints(0, 0, 5, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		addCondButton = new JButton(BUNDLE.getString("behavior.editor.branch.condition.add"));
		panel.add(addCondButton, new GridBagConstraints(4, 1, 1, 3, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

		addCondButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With showWarning true, a blank side pops a warning and the clause is not
				// appended.
				if(isInputValid(true)) {
					String leftExp = unifyBooleanString(leftExpEdit.getText().trim());
					String rightExp = unifyBooleanString(rightExpEdit.getText().trim());
					// Example: with an empty area, left "a", right "b" and selected symbol s, the
					// area becomes "a"+s+"b". Adding "c", t, "d" next gives "a"+s+"b && c"+t+"d".
					String comp = ConditionBranch.COMPARATOR_SYMBOLS[comparatorEdit.getSelectedIndex()];
					// The test uses trimmed text, so an area holding only whitespace counts as
					// empty and gets no leading " && ", although that whitespace is kept in front
					// of the new clause.
					String connOp = (condExpEdit.getText().trim().length() > 0) ? " && " : "";
					condExpEdit.setText(condExpEdit.getText() + connOp + leftExp + comp + rightExp);
				}
			}
		});

		scroller = new JScrollPane();
		panel.add(scroller, new GridBagConstraints(0, 4, 5, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		final ConditionBranch entity = (ConditionBranch)this.getInitEntity();
		condExpEdit = new JTextArea(entity.getExpression());
		// The area is filled from the stored expression before this listener is attached, so the
		// initial text fires no document event.
		condExpEdit.getDocument().addDocumentListener(new DocumentListener(){
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}});
		scroller.setViewportView(condExpEdit);

		keyCodeTableLink = new LinkLabel(BUNDLE.getString("behavior.editor.common.keycode.table"));
		keyCodeTableLink.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				BrowserLauncher.openUrl("http://www.prototyper.example/articles/Key_Code_Table.htm");
			}});
		getOptionsPanel().add(keyCodeTableLink);
		// This call sets the initial link visibility, since loading the stored expression
		// triggered no listener. It has to come after all three text components and the link
		// exist, because the method reads each of them.
		showHideKeyCodeTableLink();
		
		return panel;
	}
	
	/**
	 * If it has any key code related expression, show the keycode table link,
	 *    otherwise hide it.
	 */
	private void showHideKeyCodeTableLink() {
		// A new CurrentKeyCode is built on each call only to read its expression string. The link
		// shows when that string appears as a substring in either field or in the clause area,
		// even in a clause that has not been added yet.
		CurrentKeyCode key = new CurrentKeyCode();
		String keyExp = key.getExpression();
		if(leftExpEdit.getText().contains(keyExp)
				|| rightExpEdit.getText().contains(keyExp)
				|| condExpEdit.getText().contains(keyExp)){
			keyCodeTableLink.setVisible(true);
		} else {
			keyCodeTableLink.setVisible(false);
		}
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.branch.condition.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		// This mutates and returns the same object obtained from getInitEntity. Only the trimmed
		// area text is stored, so text left in the two fields is lost unless isDataValid already
		// moved it into the area.
		ConditionBranch entity = (ConditionBranch)getInitEntity();
		entity.setExpression(condExpEdit.getText().trim());
		return entity;
	}
	
	/**
	 * The check covers only non-blank sides after trimming. With showWarning false it fails
	 * silently, which lets isDataValid probe without showing a dialog.
	 */
	private boolean isInputValid(boolean showWarning) {
		if(leftExpEdit.getText().trim().length() <= 0) {
			if (showWarning) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression1"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		if(rightExpEdit.getText().trim().length() <= 0) {
			if (showWarning) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression2"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean isDataValid() {
		// A non-empty area is accepted whatever the fields hold. An empty area is rescued when
		// both fields are filled: doClick runs the add listener, whose own isInputValid(true) now
		// passes without a dialog. Example: area empty, left "a", right "b" gives area
		// "a"+symbol+"b", and true is returned. If either field is blank, nothing is appended, the
		// general need-expression warning appears and false is returned.
		if (condExpEdit.getText().trim().length() <=0) {
			if(isInputValid(false)) {
				this.addCondButton.doClick();
			}
			if (condExpEdit.getText().trim().length() <=0) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}
}
