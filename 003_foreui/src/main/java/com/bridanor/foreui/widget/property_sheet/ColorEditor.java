/*
 * Edits a Color property through the popup of a colour button, opened just below the edited cell.
 * Each colour change the picker reports goes straight to updateProperty.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton.ColorChangeListener;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * <code>ColorEditor</code>表示属性表中颜色属性编辑器
 * 
 */
public class ColorEditor extends PropertyEditor {
	
	/**
	 * 构造方法.定制属性表中颜色属性的编辑方式.创建一个颜色编辑器.
	 */
	public ColorEditor(Window parent) {
		super(parent);

		// The picker field initializer has already run once the super constructor returns, so
		// picker is non-null here even though it is declared below.
		picker.addColorListener(new ColorChangeListener() {

			public void colorChanged(Color newColor) {
				updateProperty(picker.getColor());
			}

		});
	}

	/**
	 * 编辑器的动作监听器.
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		JTable table = getTable();
		Rectangle cellRect = table.getCellRect(getRow(), getCol(), false);
		picker.showPopup(table, cellRect.x, cellRect.y + cellRect.height);
	}

	/**
	 * 表示一个颜色按钮.
	 */
	private ColorButton picker = new ColorButton(null,new EmptyElementCommand());
}
