/*
 * Lets the user build the condition of a loop entity and the interval at which it repeats. A left
 * expression, a comparator and a right expression are joined into one clause and appended to a
 * multi-line area, with " && " between clauses. The interval is a separate expression field in the
 * options panel. getCenterComponent creates every control and must run before the other methods.
 * isDataValid appends the pending clause when the area is empty, and getResultEntity writes the
 * trimmed condition and interval into the entity the editor was opened with. A key-code table link
 * appears only while a condition field mentions the current key code expression.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.expression.text.ExpressionTextArea;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class ConditionLoopEditor extends BaseEntityEditor {

	public ConditionLoopEditor(BaseEntity entity, Plot plot) {
		super(entity, plot);
	}
	
	//按键代码查询表链接按钮
	private HyperLinkButton keyCodeTableLink;
	
	private JLabel tipsLabel; //提示标签
	private JLabel leftExpLabel; //左表达式标签
	private JTextField leftExpEdit; //左表达式编辑
	private JButton leftExpEditButton;
	private JLabel comparatorLabel; //比较符标签
	/**
	 * The items sit in the same order as ConditionBranch.COMPARATOR_SYMBOLS, and the add button
	 * reads that array by the selected position.
	 */
	private JComboBox<Object> comparatorEdit; //比较符编辑
	private JLabel rightExpLabel; //右表达式标签
	private JTextField rightExpEdit; //右表达式编辑
	private JButton rightExpEditButton;
	private JButton addCondButton; //添加条件按钮
	private JScrollPane scroller; //滚动窗格控件
	private ExpressionTextArea condExpEdit; //条件多行文本框
	/**
	 * Bound to the entity's "intervalExp" property. It is saved trimmed, with no check in
	 * isDataValid, and it does not affect the key-code link.
	 */
	private ExpressionTextField intervalEdit; //循环间隔编辑框

	@Override
	public JComponent getCenterComponent() {
		JPanel panel = new JPanel();
		// Five columns: label, stretching editor, insert button, spacer, add button. Five rows:
		// tips, left expression, comparator, right expression, condition area.
		double[][] size = {
				{ TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } };
		TableLayout layout = new TableLayout(size);
		layout.setHGap(5);
		layout.setVGap(5);
		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		//第零行的控件 --------------------------------
		tipsLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.tips")); //提示说明
		// The tips label spans columns 0 to 4 of row 0, so it covers the full width.
		panel.add(tipsLabel, "0, 0, 4, 0");
		
		//第一行的控件 --------------------------------
		leftExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression1")); //左表达式标签
		panel.add(leftExpLabel, "0, 1");
		leftExpEdit = new JTextField();
		// Each of the three condition text fields re-checks the key-code link on every edit.
		leftExpEdit.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		panel.add(leftExpEdit, "1, 1");
		leftExpEditButton = createPropertyInsertButton(leftExpEdit);
		panel.add(leftExpEditButton, "2, 1");
		// A 20-pixel strut in column 3, across rows 1 to 3, keeps the add button apart from the
		// insert buttons.
		panel.add(Box.createHorizontalStrut(20), "3, 1, 3, 3");

		//添加条件按钮
		addCondButton = new JButton(BUNDLE.getString("behavior.editor.branch.condition.add"));
		addCondButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With warn set, a blank side shows its own warning and nothing is appended.
				if (isInputValid(true)) {
					String left = unifyBooleanString(leftExpEdit.getText().trim());
					String right = unifyBooleanString(rightExpEdit.getText().trim());
					// The loop uses the branch comparator table. The selected position picks the
					// symbol at the same index as the displayed name.
					String cmp = ConditionBranch.COMPARATOR_SYMBOLS[comparatorEdit.getSelectedIndex()];
					// Example: the area holds "n<5", left is "k", the chosen symbol is S and right
					// is "0", giving "n<5 && kS0". Only the trimmed length decides the prefix, and
					// the untrimmed text is kept.
					String prefix = (condExpEdit.getText().trim().length() > 0) ? " && " : "";
					condExpEdit.setText(condExpEdit.getText() + prefix + left + cmp + right);
				}
			}
		});
		// The add button fills column 4 over rows 1 to 3, beside all three input rows.
		panel.add(addCondButton, "4, 1, 4, 3");

		//第二行的控件 --------------------------------
		comparatorLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.comparator"));
		// "R, C" aligns the label right and centres it vertically in its cell.
		panel.add(comparatorLabel, "0, 2, R, C");
		comparatorEdit = new JComboBox<Object>(new DefaultComboBoxModel<Object>(ConditionBranch.COMPARATOR_NAMES));
		panel.add(comparatorEdit, "1, 2");

		//第三行的控件 --------------------------------
		rightExpLabel = new JLabel(BUNDLE.getString("behavior.editor.branch.condition.expression2")); //右表达式标签
		panel.add(rightExpLabel, "0, 3");
		rightExpEdit = new JTextField();
		rightExpEdit.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		panel.add(rightExpEdit, "1, 3");
		rightExpEditButton = createPropertyInsertButton(rightExpEdit);
		panel.add(rightExpEditButton, "2, 3");

		//第四行的控件 --------------------------------
		scroller = new JScrollPane();
		scroller.setPreferredSize(new Dimension(100, 100));
		panel.add(scroller, "0, 4, 4, 4");
		// The cast requires the editor to have been opened on a ConditionLoop. The same reference
		// is used below for both the condition and the interval.
		ConditionLoop loop = (ConditionLoop) getInitEntity();
		condExpEdit = new ExpressionTextArea(getInitEntity(), "expression");
		condExpEdit.setStringOverrideEnabled(false);
		condExpEdit.setStringOverride(Boolean.valueOf(false));
		// The text is loaded before the listener is attached. The listener would call
		// showHideKeyCodeTableLink while keyCodeTableLink is still null.
		condExpEdit.setText(loop.getExpression());
		condExpEdit.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				showHideKeyCodeTableLink();
			}
		});
		scroller.setViewportView(condExpEdit); //加入
		condExpEdit.updatePreview();
		
		//选项面板中的控件 --------------------------------
		JPanel optionsPanel = getOptionsPanel();
		optionsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.condition.interval")));
		intervalEdit = new ExpressionTextField(getInitEntity(), "intervalExp");
		intervalEdit.setStringOverrideEnabled(false);
		intervalEdit.setStringOverride(Boolean.valueOf(false));
		// The field starts from the entity's stored interval expression. setColumns fixes its
		// preferred width, because the options panel gives it no stretching cell.
		intervalEdit.setText(loop.getIntervalExp());
		intervalEdit.setColumns(15);
		optionsPanel.add(intervalEdit);
		optionsPanel.add(createPropertyInsertButton(intervalEdit));
		optionsPanel.add(new JLabel(BUNDLE.getString("behavior.editor.branch.condition.interval.unit")));
		
		//按键代码查询表链接按钮
		keyCodeTableLink = new HyperLinkButton(BUNDLE.getString("behavior.editor.common.keycode.table"));
		keyCodeTableLink.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UrlAccess.visitURL("http://www.uidesigner.example/articles/Key_Code_Table.htm");
			}
		});
		optionsPanel.add(keyCodeTableLink);
		// Sets the first visibility from the loaded condition, because no edit event has fired
		// yet.
		showHideKeyCodeTableLink();
		
		return panel;
	}
	
	/**
	 * Builds the current key code expression with quotes and without, and tests both forms against
	 * the three condition fields. The interval field is not checked.
	 */
	private void showHideKeyCodeTableLink() {
		//显示/隐藏按键代码查询表链接按钮
		String quotedKeyCode = (new CurrentKeyCode()).getExpression(true);
		String plainKeyCode = (new CurrentKeyCode()).getExpression(false);
		keyCodeTableLink.setVisible(leftExpEdit.getText().contains(quotedKeyCode) ||
				rightExpEdit.getText().contains(quotedKeyCode) ||
				condExpEdit.getText().contains(quotedKeyCode) ||
				leftExpEdit.getText().contains(plainKeyCode) ||
				rightExpEdit.getText().contains(plainKeyCode) ||
				condExpEdit.getText().contains(plainKeyCode));
	}

	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.loop.condition.title");
	}

	@Override
	public BaseEntity getResultEntity() {
		// Changes and returns the initial entity itself. Text left in the left and right fields is
		// not read, so a clause that was never added is lost unless isDataValid added it.
		ConditionLoop entity = (ConditionLoop) getInitEntity();
		entity.setExpression(condExpEdit.getText().trim()); //设置循环条件
		entity.setIntervalExp(intervalEdit.getText().trim()); //设置循环间隔
		return entity;
	}

	//判断输入是否合法（不为空)
	private boolean isInputValid(boolean warn) {
		if (leftExpEdit.getText().trim().length() <= 0) {
			if (warn) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression1"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		if (rightExpEdit.getText().trim().length() <= 0) {
			if (warn) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression2"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
		return true;
	}
	
	//数据有效性判断（条件为空时尝试自动添加条件）
	@Override
	public boolean isDataValid() {
		// A non-blank area passes at once, even when the left and right fields still hold a clause
		// that was never added. The interval is not validated.
		if (condExpEdit.getText().trim().length() <= 0) {
			// warn is false, so the per-field warnings stay hidden and the single general warning
			// below is shown instead.
			if (isInputValid(false)) {
				// doClick runs the add listener synchronously, so the recheck below already sees
				// the appended clause.
				addCondButton.doClick();
			}
			if (condExpEdit.getText().trim().length() <= 0) {
				JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString("behavior.editor.branch.condition.need.expression"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
