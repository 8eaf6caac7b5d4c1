/*
 * Edits an Integer property in a text field. The table model's PropertyProvider must approve the
 * parsed input for the row's property name. Focus gain reloads the field from the current value
 * and records oldVal, each key release stores valid text as the current value, and Enter sends it
 * through updateProperty. updateCurrentValueFromInnerEditor announces the current value to each
 * PropertyListener of the PropertyTable. Bad or rejected input restores an earlier value.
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
 * <code>IntegerEditor</code>表示属性表中整型属性编辑器.
 * 
 */
public class IntegerEditor extends PropertyEditor {

	/**
	 * 表示上一次的值.
	 */
	private Integer oldVal;

	/**
	 * 构造方法.创建属性表中整型属性的编辑器.
	 */
	public IntegerEditor(Window parent) {
		super(parent);
	}

	/**
	 * 获取该编辑器.
	 * 
	 */
	public Component getEditorComp() {
		final JTextField editor = new JTextField();
		editorComp = editor;
		// The table and its PropertyTableModel must exist when the component is built. The model
		// and provider are captured here for all three listeners.
		final PropertyTableModel model = (PropertyTableModel) getTable()
				.getModel();
		final PropertyProvider provider = model.getPropertyProvider();
		editor.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Integer val = (Integer) getCurrentValue();
				oldVal = val;
                if(val == null){
                    editor.setText("");
                }else{
                    editor.setText(String.valueOf(val.intValue()));
                }
				editor.selectAll();
			}

			public void focusLost(FocusEvent e) {
                editor.select(0, 0);
			}
		});
		editor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// This shadows the oldVal field and holds the value from before the current
				// keystroke.
				Integer oldVal = (Integer) getCurrentValue();
				try {
					// Integer.parseInt takes "+7" or "-7", but "3.0", "12a" or "2147483648"
					// (beyond the int range) throw, which restores the previous value.
					int newVal = Integer.parseInt(editor.getText());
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
				Integer oldVal = (Integer) getCurrentValue();
				Integer newVal;
				try {
					newVal = Integer.parseInt(editor.getText());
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
		// Requires getEditorComp to have run, so that editorComp is the text field cleared below.
		super.clearCurrentValue();
		((JTextField) editorComp).setText("");
	}

	/**
	 * 通过编辑框更新当前属性值.
	 */
	public void updateCurrentValueFromInnerEditor() {
		PropertyTable propTable = (PropertyTable) getTable();
		PropertyTableModel model = (PropertyTableModel) getTable()
				.getModel();
		PropertyProvider provider = model.getPropertyProvider();
		try {
			Integer newVal = (Integer) getCurrentValue();
			if (provider.isValueAcceptable(model.getValueAt(
					getRow(), PropertyTableModel.NAME_COLUMN).toString(), newVal)) {
				String propertyName = (String) model.getValueAt(
						propTable.getSelectedRow(), PropertyTableModel.NAME_COLUMN);
				Iterator listeners = propTable.getListeners().iterator();
				while (listeners.hasNext()) {
					PropertyListener listener = (PropertyListener) listeners
							.next();
					// oldVal here is the field recorded at focus gain, so it pairs the value from
					// the start of the edit with the accepted new one.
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
