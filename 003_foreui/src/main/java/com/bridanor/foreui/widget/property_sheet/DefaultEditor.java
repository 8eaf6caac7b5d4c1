/*
 * Edits a String property in a text field that getEditorComp builds anew on each call. When the
 * field gains focus it reloads the current value and selects it. Each key release copies the text
 * into the current value. Pressing Enter passes the text to updateProperty.
 */
package com.bridanor.foreui.widget.property_sheet;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * <code>DefaultEditor</code>表示属性表中字符串型属性编辑器.
 * 
 */
public class DefaultEditor extends PropertyEditor {
	
	/**
	 * 属性类型.
	 */
	private Class propType;

	/**
	 * 构造方法.创建属性表中字符串型属性的编辑器.
	 */
	public DefaultEditor(Window parent) {
		super(parent);
	}

	/**
	 * 获取该编辑器.
	 */
	public Component getEditorComp() {
		final JTextField editor = new JTextField();
		editorComp = editor;
		editor.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				String val = (String) getCurrentValue();
                if(val == null){
                    editor.setText("");
                }else{
                    editor.setText(val);
                }
				// Selecting all the text lets the first keystroke replace it.
				editor.selectAll();
			}

			public void focusLost(FocusEvent e) {
                // On focus loss the selection is cleared, so the text stays but the highlight
                // goes.
                editor.select(0, 0);
			}
		});
		editor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				String oldVal = (String) getCurrentValue();
				try {
					// The current value tracks the text on every key release, so it is already up
					// to date before Enter is pressed.
					setCurrentValue(editor.getText());
				} catch (NumberFormatException ex) {
					setCurrentValue(oldVal);
				}
			}
		});
		editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String oldVal = (String) getCurrentValue();
				String newVal;
				try {
					newVal = editor.getText();
					updateProperty(newVal);
				} catch (Exception ex) {
					updateProperty(oldVal);
				}
			}
		});
		return editor;
	}

	/**
	 * 编辑器的动作监听器.
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * 设置编辑器的类型.
	 * 
	 * @param type
	 *            类型
	 */
	public void setPropertyType(Class type) {
		this.propType = type;
	}

	/**
	 * 返回编辑器的类型.
	 * 
	 * @return Class 类型
	 */
	public Class getPropertyType() {
		return this.propType;
	}

}
