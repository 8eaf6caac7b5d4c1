/*
 * Edits the count and interval expressions of a CountLoop. getCenterComponent lays out two rows in
 * a four-column TableLayout, fills the fields from the entity and ties the count field to an
 * infinite checkbox that stands for the count text "-1". getResultEntity writes both values back,
 * trimmed, into the same CountLoop from getInitEntity, and isDataValid accepts every input.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.CountLoop;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 计数循环的编辑器<br>
 */
public class CountLoopEditor extends BaseEntityEditor {
	/**
	 * Disabled whenever the infinite checkbox is selected.
	 */
	private JTextField countEdit;
	private JTextField intervalEdit;
	/**
	 * When checked, the count is stored as "-1" whatever the count field holds.
	 */
	private JCheckBox infiniteEdit;

	/**
	 * 构造一个CountLoopEditor对象。
	 * 
	 * @param resultEntity - 编辑结果的实体
	 * @param owner - 实体所属Plot
	 */
	public CountLoopEditor(BaseEntity resultEntity, Plot owner) {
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
		// 次数设置
		JPanel centerPanel = new JPanel();
		TableLayout tl = new TableLayout(new double[][] {
				{ TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED }, { TableLayout.PREFERRED, TableLayout.PREFERRED } });
		tl.setHGap(5);
		tl.setVGap(5);
		centerPanel.setLayout(tl);
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

		centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.loop.count.count")), "0, 0");
		CountLoop cl = (CountLoop) getInitEntity();
		countEdit = new JTextField(cl.getCountExp());
		countEdit.setColumns(20);
		centerPanel.add(countEdit, "1, 0");
		centerPanel.add(this.createPropertyInsertButton(countEdit), "2, 0");
		infiniteEdit = new JCheckBox(BUNDLE.getString("behavior.editor.loop.count.infinite"));
		// Only an exact, untrimmed "-1" from the entity pre-selects the checkbox and disables the
		// count field.
		boolean isInfinite = "-1".equals(cl.getCountExp());
		infiniteEdit.setSelected(isInfinite);
		countEdit.setEnabled(!isInfinite);
		infiniteEdit.addActionListener(new ActionListener() {

			/* (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking writes "-1" into the now-disabled field; unchecking enables the field
				// again but leaves "-1" in it for the user to replace.
				countEdit.setEnabled(!infiniteEdit.isSelected());
				if (infiniteEdit.isSelected()) {
					countEdit.setText("-1");
				}
			}
		});
		centerPanel.add(infiniteEdit, "3, 0");

		// 循环间隔设置
		centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.loop.count.interval")), "0, 1");
		// The interval row mirrors the count row, with a unit label in column 3 where the count
		// row has the checkbox.
		intervalEdit = new JTextField(cl.getIntervalExp());
		intervalEdit.setColumns(20);
		centerPanel.add(intervalEdit, "1, 1");
		centerPanel.add(createPropertyInsertButton(intervalEdit), "2, 1");
		centerPanel.add(new JLabel(BUNDLE.getString("behavior.editor.loop.count.interval.unit")), "3, 1");
		return centerPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getEditorTitle
	 * ()
	 */
	@SuppressWarnings("javadoc")
	@Override
	protected String getEditorTitle() {
		return BUNDLE.getString("behavior.editor.loop.count.title");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#getResultEntity
	 * ()
	 */
	@SuppressWarnings("javadoc")
	@Override
	public BaseEntity getResultEntity() {
		// The checkbox decides the count: checked stores "-1", otherwise the trimmed field text is
		// stored, which may be empty because isDataValid does no checking; the interval is
		// likewise saved trimmed and possibly empty.
		CountLoop cl = (CountLoop) getInitEntity();
		// 计数项目
		if (infiniteEdit.isSelected()) {
			cl.setCountExp("-1");
		} else {
			cl.setCountExp(countEdit.getText().trim());
		}
		// 间隔
		cl.setIntervalExp(intervalEdit.getText().trim());
		return cl;
	}

	/* (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.editor.BaseEntityEditor#isDataValid() */
	@SuppressWarnings("javadoc")
	@Override
	public boolean isDataValid() {
		// 不检查数据是否为空
		return true;
	}
}
