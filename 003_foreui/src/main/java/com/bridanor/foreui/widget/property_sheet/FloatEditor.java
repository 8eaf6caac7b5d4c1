/*
 * Edits a Float property in a text field. A parsed number is accepted only if the table model's
 * PropertyProvider approves it for the row's property name. Gaining focus loads the current value
 * and records it in oldVal, key releases keep the current value in step with valid text, and Enter
 * hands the value to updateProperty. updateCurrentValueFromInnerEditor reports the current value
 * to each PropertyListener of the PropertyTable. Unparsable or rejected input falls back to an
 * earlier value.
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
import java.util.Iterator;

import javax.swing.JTextField;

/**
 * <code>FloatEditor</code>表示属性表中浮点型属性编辑器.
 * 
 */
public class FloatEditor extends PropertyEditor {
	
	/**
	 * 表示上一次的值.
	 */
	private Float oldVal;

	/**
	 * 构造方法.创建属性表中浮点型属性的编辑器.
	 */
	public FloatEditor(Window parent) {
		super(parent);
	}

	/**
	 * 获取该编辑器.
	 */
	public Component getEditorComp() {
		final JTextField editor = new JTextField();
		editorComp = editor;
		// getTable() must already return a table backed by a PropertyTableModel. The provider is
		// read once here and kept for the life of this text field.
		final PropertyTableModel model = (PropertyTableModel) getTable()
				.getModel();
		final PropertyProvider provider = model.getPropertyProvider();
		editor.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Float val = (Float) getCurrentValue();
				oldVal = val;
                if(val == null){
                    editor.setText("");
                }else{
                    editor.setText(String.valueOf(val.floatValue()));
                }
				editor.selectAll();
			}

			public void focusLost(FocusEvent e) {
                editor.select(0, 0);
			}
		});
		editor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// This local oldVal shadows the field and holds the value from before this
				// keystroke.
				Float oldVal = (Float) getCurrentValue();
				try {
					// "1e3" parses to 1000.0, while "1,5" or an empty field throws, which restores
					// the previous value.
					float newVal = Float.parseFloat(editor.getText());
					if (provider.isValueAcceptable(model.getValueAt(
							getRow(), PropertyTableModel.NAME_COLUMN).toString(), newVal))
						setCurrentValue(newVal);
					else
						setCurrentValue(oldVal);
				} catch (NumberFormatException ex) {
					setCurrentValue(oldVal);
				}
			}
		});
		editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Float oldVal = (Float) getCurrentValue();
				Float newVal;
				try {
					newVal = Float
							.parseFloat(editor.getText());
					if (provider.isValueAcceptable(model
							.getValueAt(getRow(), PropertyTableModel.NAME_COLUMN).toString(), newVal)) {
						updateProperty(newVal);
					} else
						updateProperty(oldVal);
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
	 * 清空当前的编辑框中的信息.
	 * 
	 */
	public void clearCurrentValue() {
		// getEditorComp must have run first so that editorComp is the text field; otherwise the
		// cast or the setText call below fails.
		super.clearCurrentValue();
		((JTextField) editorComp).setText("");
	}

	/**
	 * 通过编辑框更新当前属性值.
	 * 
	 */
	public void updateCurrentValueFromInnerEditor() {
		PropertyTable propTable = (PropertyTable) getTable();
		PropertyTableModel model = (PropertyTableModel) getTable()
				.getModel();
		PropertyProvider provider = model.getPropertyProvider();
		try {
			Float newVal = (Float) getCurrentValue();
			if (provider.isValueAcceptable(model.getValueAt(
					getRow(), PropertyTableModel.NAME_COLUMN).toString(), newVal)) {
				String propertyName = (String) model.getValueAt(
						propTable.getSelectedRow(), PropertyTableModel.NAME_COLUMN);
				Iterator listeners = propTable.getListeners().iterator();
				while (listeners.hasNext()) {
					PropertyListener listener = (PropertyListener) listeners
							.next();
					// The old value passed here is the field set at the last focus gain, so
					// listeners see the change since the edit began, not since the last keystroke.
					listener.propertyChanging(provider, propertyName,
							oldVal, newVal);
				}
			} else
				setCurrentValue(oldVal);
		} catch (Exception ex) {
			ex.printStackTrace();
			setCurrentValue(oldVal);
		}
	}

}
