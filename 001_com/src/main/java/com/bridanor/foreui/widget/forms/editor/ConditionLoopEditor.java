/*
 * Builds the editor for a ConditionLoop, which has a condition expression composed from
 * comparisons of a left operand, a comparator and a right operand, plus a loop interval expression
 * in the options panel. getCenterComponent creates every widget and must run before the other
 * methods, which read the fields it assigns. Pressing Add appends a comparison to the condition
 * area, joined with " && " when text is already there, and isDataValid triggers the same button
 * through doClick while the area is still blank. getResultEntity writes the trimmed condition and
 * the trimmed interval into the same ConditionLoop that getInitEntity returns. Any edit to the
 * three condition inputs updates whether the key-code table link is shown.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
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
 * 条件循环的条件编辑器<br>
 */
public class ConditionLoopEditor extends BaseEntityEditor {

	private static final long serialVersionUID = 1L;
	private JLabel leftExpLabel;
	private JTextField leftExpEdit;
	private JButton leftExpEditButton;
	private JLabel comparatorLabel;
	/**
	 * The full loop condition; getResultEntity saves this text, while the operand fields only feed
	 * the Add button.
	 */
	private JTextArea condExpEdit;
	private JScrollPane scroller;
	private JButton addCondButton;
	private JLabel tipsLabel;
	private JButton rightExpEditButton;
	private JTextField rightExpEdit;
	private JLabel rightExpLabel;
	/**
	 * Built from ConditionBranch.COMPARATOR_NAMES, and its selected index reads
	 * ConditionBranch.COMPARATOR_SYMBOLS, so the two arrays must stay parallel.
	 */
	private JComboBox comparatorEdit;
	/**
	 * Interval expression field, placed in the options panel rather than in the center layout.
	 */
	private JTextField intervalEdit;
	/**
	 * Shown only while the current-key-code expression appears in an operand field or in the
	 * condition area.
	 */
	private HyperLinkButton keyCodeTableLink;

	/**
	 * 构造一个ConditionLoopEditor对象。
	 * 
	 * @param resultEntity - 编辑结果的实体
	 * @param owner - 实体所属Plot
	 */
	public ConditionLoopEditor(BaseEntity resultEntity, Plot owner) {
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
		// Columns: label, stretching field, insert button, spacer, Add button; rows: tips, left
		// operand, comparator, right operand, condition area. Each constraint string gives column
		// then row, optionally followed by an end cell or an alignment.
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
		// Every text change in this field, in the right operand or in the area re-evaluates the
		// key-code link.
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

		// Spacer cell covering rows 1 to 3 of column 3, between the insert buttons and the tall
		// Add button.
		centerPanel.add(Box.createHorizontalStrut(20), "3, 1, 3, 3");

		addCondButton = new JButton(BUNDLE.getString("behavior.editor.branch.condition.add"));
		addCondButton.addActionListener(new ActionListener() {

			/* (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
			@Override
			public void actionPerformed(ActionEvent e) {
				// A missing operand produces a warning only when the user clicked; the silent
				// pre-check in isDataValid means that doClick reaches this point with both
				// operands present.
				if (isInputValid(true)) {
					String oper1 = unifyBooleanString(leftExpEdit.getText().trim());
					String oper2 = unifyBooleanString(rightExpEdit.getText().trim());
					String compare = ConditionBranch.COMPARATOR_SYMBOLS[comparatorEdit.getSelectedIndex()];
					// No separator goes before the first comparison; a blank area, even one
					// holding spaces, gets none, and its existing text is kept as is.
					String joinString = (condExpEdit.getText().trim().length() > 0) ? " && " : "";
					// Example: with area x==1, left y and right 0, the result is x==1 && y, then
					// the symbol of the selected comparator, then 0, with nothing inserted around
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

		// The area's initial text comes from the stored expression and is set before its listener
		// exists, so it raises no change event.
		ConditionLoop cond = (ConditionLoop) getInitEntity();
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
		// 次要面板中增加循环时间间隔设置
		JPanel optionsPanel = getOptionsPanel();
		optionsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.condition.interval")));
		// Prefilled from the stored interval expression, 10 columns wide; it is never validated,
		// so blank input is saved as an empty string.
		intervalEdit = new JTextField(cond.getIntervalExp());
		intervalEdit.setColumns(10);
		optionsPanel.add(intervalEdit);
		optionsPanel.add(this.createPropertyInsertButton(intervalEdit));
		optionsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.condition.interval.unit")));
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
		// Once the link is placed, the explicit call that follows fixes its starting visibility,
		// because the preloaded area text triggered no listener.
		optionsPanel.add(keyCodeTableLink);
		// 根据情况显示或隐藏键盘按键码表链接按钮
		showHideKeyCodeTableLink();
		return centerPanel;
	}

	/**
	 * 根据实际情况显示或隐藏键盘按键码表链接按钮<br>
	 * <br>
	 */
	private void showHideKeyCodeTableLink() {
		// Builds a CurrentKeyCode each time just to read its expression text, then does a plain
		// substring search in the three inputs; it assumes getCenterComponent has already created
		// all of them and the link.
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
		return BUNDLE.getString("behavior.editor.loop.condition.title");
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getResultEntity() */
	@SuppressWarnings("javadoc")
	@Override
	public BaseEntity getResultEntity() {
		// Changes and returns the same ConditionLoop from getInitEntity, saving the trimmed
		// condition and the trimmed interval; operands never added to the area are not saved.
		ConditionLoop cond = (ConditionLoop) getInitEntity();
		// 条件表达式
		cond.setExpression(condExpEdit.getText().trim());
		// 循环间隔表达式
		cond.setIntervalExp(intervalEdit.getText().trim());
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
		// The left operand is tested before the right, so only the first missing one is reported;
		// whitespace alone counts as missing.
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
		// Any non-blank condition passes, and any operand text still pending is then ignored.
		if (condExpEdit.getText().trim().length() <= 0) {
			// 尝试自动添加
			if (isInputValid(false)) {
				// When both operands are filled but were never added, the Add listener is run
				// programmatically to append them before the final check.
				addCondButton.doClick();
			}
			// A still-blank area means an operand was missing, so the warning is shown and the
			// editor reports invalid data.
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
