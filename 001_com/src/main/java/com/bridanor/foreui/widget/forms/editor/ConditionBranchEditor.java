/*
 * Builds the editor for a ConditionBranch expression, where the user composes comparisons from a
 * left operand, a comparator and a right operand and appends them to a free-text condition area.
 * getCenterComponent creates every widget, and it must run before any other method here, because
 * all fields are assigned only there. The Add button's listener joins each new comparison to
 * existing text with " && ", and isDataValid reuses that listener through doClick so that operands
 * still in the fields are added automatically. getResultEntity stores the trimmed area text back
 * into the same entity that getInitEntity returns. Every text change in the three inputs re-runs
 * showHideKeyCodeTableLink.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
 * 条件分枝的条件编辑器<br>
 */
public class ConditionBranchEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;
	private JLabel leftExpLabel;
	private JTextField leftExpEdit;
	private JButton leftExpEditButton;
	private JLabel comparatorLabel;
	/**
	 * Holds the whole condition expression; it is the only input that getResultEntity saves, and
	 * the operand fields only feed the Add button.
	 */
	private JTextArea condExpEdit;
	private JScrollPane scroller;
	private JButton addCondButton;
	private JLabel tipsLabel;
	private JButton rightExpEditButton;
	private JTextField rightExpEdit;
	private JLabel rightExpLabel;
	/**
	 * Its items come from ConditionBranch.COMPARATOR_NAMES, and its selected index is used to read
	 * ConditionBranch.COMPARATOR_SYMBOLS, so both arrays must list the same comparators in the
	 * same order.
	 */
	private JComboBox comparatorEdit;
	/**
	 * Link placed in the options panel; it is visible only while some input contains the
	 * current-key-code expression.
	 */
	private HyperLinkButton keyCodeTableLink;

	/**
	 * 构造一个ConditionBranchEditor对象。
	 * 
	 * @param resultEntity - 编辑结果的实体
	 * @param owner - 实体所属Plot
	 */
	public ConditionBranchEditor(BaseEntity resultEntity, Plot owner) {
		super(resultEntity, owner);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getCenterComponent
	 * ()
	 */
	@SuppressWarnings("javadoc")
	@Override
	public JComponent getCenterComponent() {
		JPanel centerPanel = new JPanel();
		// Five columns (label, stretching field, insert button, spacer, Add button) by five rows
		// (tips, left operand, comparator, right operand, condition area); the constraint strings
		// below give column then row, optionally followed by an end cell or an alignment.
		TableLayout tl = new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } });
		tl.setHGap(5);
		tl.setVGap(5);
		centerPanel.setLayout(tl);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		// 提示信息
		tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.tips"));
		centerPanel.add(tipsLabel, "0, 0, 4, 0");

		// 左表达式
		leftExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression1"));
		centerPanel.add(leftExpLabel, "0, 1");
		leftExpEdit = new JTextField();
		// Each of the three inputs re-checks the link's visibility on every insert, removal or
		// attribute change.
		leftExpEdit.getDocument().addDocumentListener(new DocumentListener() {

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		centerPanel.add(leftExpEdit, "1, 1");
		leftExpEditButton = createPropertyInsertButton(leftExpEdit);
		centerPanel.add(leftExpEditButton, "2, 1");

		// A 20-pixel spacer in column 3, spanning rows 1 to 3, keeps the tall Add button apart
		// from the insert buttons.
		centerPanel.add(Box.createHorizontalStrut(20), "3, 1, 3, 3");

		addCondButton = new JButton(BUNDLE.getString("behavior.editor.branch.condition.add"));
		addCondButton.setMargin(new Insets(10, 20, 10, 20));
		addCondButton.addActionListener(new ActionListener() {

			/* (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Warnings appear here only for a real click; isDataValid checks silently before
				// calling doClick, so that path always arrives with both operands present.
				if (isInputValid(true)) {
					String oper1 = unifyBooleanString(leftExpEdit.getText().trim());
					String oper2 = unifyBooleanString(rightExpEdit.getText().trim());
					String compare = ConditionBranch.COMPARATOR_SYMBOLS[comparatorEdit.getSelectedIndex()];
					// The separator is added only when the area already holds non-blank text, so
					// the first comparison has no leading " && "; an area holding only spaces
					// keeps those spaces and gets no separator.
					String joinString = (condExpEdit.getText().trim().length() > 0) ? " && " : "";
					// Example: with area a>1, left b and right 2, the area becomes a>1 && b, then
					// the symbol at the selected comparator index, then 2, with no spaces around
					// the symbol.
					condExpEdit.setText(condExpEdit.getText() + joinString + oper1 + compare + oper2);
				}
			}
		});
		centerPanel.add(addCondButton, "4, 1, 4, 3");

		comparatorLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.comparator"));
		centerPanel.add(comparatorLabel, "0, 2, R, C");
		comparatorEdit = new JComboBox(new DefaultComboBoxModel(ConditionBranch.COMPARATOR_NAMES));
		centerPanel.add(comparatorEdit, "1, 2");

		rightExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression2"));
		centerPanel.add(rightExpLabel, "0, 3");
		rightExpEdit = new JTextField();
		rightExpEdit.getDocument().addDocumentListener(new DocumentListener() {

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		centerPanel.add(rightExpEdit, "1, 3");
		rightExpEditButton = createPropertyInsertButton(rightExpEdit);
		centerPanel.add(rightExpEditButton, "2, 3");

		scroller = new JScrollPane();
		scroller.setPreferredSize(new Dimension(100, 100));
		centerPanel.add(scroller, "0, 4, 4, 4");

		// The area is filled from the entity's stored expression before its listener is attached,
		// so loading that text raises no document event.
		ConditionBranch cond = (ConditionBranch) getInitEntity();
		condExpEdit = new JTextArea(cond.getExpression());
		condExpEdit.getDocument().addDocumentListener(new DocumentListener() {

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}

			/* (non-Javadoc)
			 * 
			 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent) */
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		scroller.setViewportView(condExpEdit);
		// 键盘按键码表链接
		keyCodeTableLink = new HyperLinkButton(BUNDLE.getString("behavior.editor.common.keycode.table"));
		keyCodeTableLink.addActionListener(new ActionListener() {

			/* (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
			@Override
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL("http://www.docs.example/articles/Key_Code_Table.htm");
			}
		});
		// The link goes into the options panel, not the center panel; the call that follows sets
		// its starting visibility, which no listener can do because the preloaded area text fired
		// no event.
		getOptionsPanel().add(keyCodeTableLink);
		// 根据情况显示或隐藏键盘按键码表链接按钮
		showHideKeyCodeTableLink();
		return centerPanel;
	}

	/**
	 * 根据实际情况显示或隐藏键盘按键码表链接按钮<br>
	 * <br>
	 */
	private void showHideKeyCodeTableLink() {
		// Builds a fresh CurrentKeyCode on each call just to read its expression text, then does a
		// plain substring search in all three inputs, and any single match shows the link; it
		// needs getCenterComponent to have created the inputs and the link.
		CurrentKeyCode currentKeyCode = new CurrentKeyCode();
		String keyCode = currentKeyCode.getExpression();
		keyCodeTableLink.setVisible(leftExpEdit.getText().contains(keyCode)
				|| rightExpEdit.getText().contains(keyCode) || condExpEdit.getText().contains(keyCode));
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getEditorTitle() */
	@SuppressWarnings("javadoc")
	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.branch.condition.title");
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getResultEntity() */
	@SuppressWarnings("javadoc")
	@Override
	public BaseEntity getResultEntity() {
		// Changes and returns the same object obtained from getInitEntity; only the trimmed area
		// text is saved, so operands left in the fields are not part of the result.
		ConditionBranch cond = (ConditionBranch) getInitEntity();
		// 条件表达式
		cond.setExpression(condExpEdit.getText().trim());
		return cond;
	}

	/**
	 * 检测输入是否有效<br>
	 * <br>
	 * 
	 * @param showWarn - 是否显示警告信息框
	 * @return boolean - 返回true表示输入有效，返回false表示输入无效
	 */
	private boolean isInputValid(boolean showWarn) {
		// The left operand is tested first, so at most one warning appears per call;
		// whitespace-only text counts as empty.
		if (leftExpEdit.getText().trim().length() <= 0) {
			if (showWarn) {
				// 请输入左表达式
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE
						.getString("behavior.editor.branch.condition.need.expression1"), BUNDLE
						.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		if (rightExpEdit.getText().trim().length() <= 0) {
			if (showWarn) {
				// 请输入右表达式
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE
						.getString("behavior.editor.branch.condition.need.expression2"), BUNDLE
						.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#isDataValid()
	 */
	@SuppressWarnings("javadoc")
	@Override
	public boolean isDataValid() {
		// A non-blank area passes at once, whatever the operand fields hold.
		if (condExpEdit.getText().trim().length() <= 0) {
			// 尝试自动添加
			if (isInputValid(false)) {
				// When the area is blank but both operands are filled, the Add listener is run
				// programmatically to append the comparison, so a user who never pressed Add still
				// gets a valid condition.
				addCondButton.doClick();
			}
			// Re-read after the possible click: a blank area here means an operand was missing, so
			// the warning is shown and the result is false.
			if (condExpEdit.getText().trim().length() <= 0) {
				// 请输入条件表达式
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE
						.getString("behavior.editor.branch.condition.need.expression"), BUNDLE
						.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
