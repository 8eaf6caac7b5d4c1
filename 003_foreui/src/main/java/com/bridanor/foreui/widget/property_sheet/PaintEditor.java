/*
 * Edits a Paint property through the popup of a gradient colour button, opened below the edited
 * cell. Each paint the picker reports goes to updateProperty. setCurrentValue also pushes the
 * value into the picker, so the picker holds the same paint as the property.
 */
package com.bridanor.foreui.widget.property_sheet;

import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.widget.plot_area.color_picker.GradientColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.GradientColorButton.PaintListener;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * <code>PaintEditor</code>表示属性表中填充属性编辑器.
 *
 */
public class PaintEditor extends PropertyEditor {
	
	/**
	 * 构造方法.定制属性表中填充属性的编辑方式.创建一个填充属性的编辑器.
	 */
	public PaintEditor(Window parent) {
		super(parent);
		// The picker field initializer has run by the time the super constructor returns, so
		// picker is non-null here.
		picker.addPaintListener(new PaintListener() {

			public void paintChanged(Paint newPaint) {
				updateProperty(picker.getPaint());
			}
		});
	}

	/**
	 * 表示一个填充颜色的选择器.
	 */
	private GradientColorButton picker = new GradientColorButton(null,new EmptyElementCommand());

	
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
	 * 设置填充属性值.
	 * 
	 * @param val
	 *            填充对象
	 */
	public void setCurrentValue(Object val) {
		super.setCurrentValue(val);
		picker.setPaint((Paint) val);
	}
}
