/*
 * Edits a Boolean property with a checkbox and a text label in one panel, which getEditorComp
 * builds anew on each call. The panel is seeded from the current value. Each checkbox click flips
 * that value and passes it to updateProperty, and the label echoes the new value. A null current
 * value counts as false for the checkbox and for toggling, but it shows as an empty label.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>BooleanEditor</code>表示属性表中的布尔值属性编辑器.
 * 
 */
public class BooleanEditor extends PropertyEditor {

	public BooleanEditor(Window parent) {
		super(parent);
	}

	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public Component getEditorComp() {
		final LabelCheckBox editor = new LabelCheckBox();
		editorComp = editor;
		editor.getCheckbox().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new value comes from the stored current value, not from the checkbox state:
				// null or false gives true, and true gives false.
				Boolean val = (Boolean) getCurrentValue();
				if (val == null) {
					val = Boolean.FALSE;
				}
				boolean newval = !val;
				editor.getLabel().setText(String.valueOf(newval));
				updateProperty(new Boolean(newval));
			}
		});

		JCheckBox cb = editor.getCheckbox();
		JLabel lb = editor.getLabel();
		Boolean val = (Boolean) getCurrentValue();
		if (val == null) {
			lb.setText("");
			val = Boolean.FALSE;
		} else {
			lb.setText(String.valueOf(val));
		}
		// Auto-unboxing here is why null was replaced by false above.
		cb.setSelected(val);
		return super.getEditorComp();
	}

	/**
	 * 表示一个复选框和一个标签组成的面板.
	 * 
	 */
	private class LabelCheckBox extends JPanel {

		/**
		 * 表示序列化ID.
		 */
		private static final long serialVersionUID = 2744961085529303038L;

		/**
		 * 表示编辑值的复选框.
		 */
		private JCheckBox checkbox;

		/**
		 * 表示编辑值的标签.
		 */
		private JLabel label;

		/**
		 * 构造方法.完成复选框和标签组成面板的初始化操作.创建该面板，并初始化复选框和标签.
		 */
		public LabelCheckBox() {
			this.setLayout(new BorderLayout());
			checkbox = new JCheckBox();
			label = new JLabel();
			label.setFocusable(true);
			add(checkbox, BorderLayout.WEST);
			add(label, BorderLayout.CENTER);
		}

		/**
		 * 获取复选框.
		 * 
		 * @return JCheckBox 返回编辑值的复选框
		 */
		public JCheckBox getCheckbox() {
			return checkbox;
		}

		/**
		 * 获取标签.
		 * 
		 * @return JLabel 返回编辑值的标签
		 */
		public JLabel getLabel() {
			return label;
		}
	}

}
