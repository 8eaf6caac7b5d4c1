/*
 * Records a move of elements through ElementListCommand, using the element attributes from the
 * start and end of the move, and adds only its display name.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.C.element.ElementListCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.util.List;

/**
 * 移动元素命令。
 */
public class MoveCommand extends ElementListCommand {

	/**
	 * 构造函数。
	 * @param proxies 发生移动的元素的代理
	 * @param fromElements 移动时元素开始处的属性
	 * @param toElements 移动时元素结束处的属性
	 */
	public MoveCommand(List<ElementProxy> proxies, List<BaseElement> fromElements, List<BaseElement> toElements) {
		// Both lists go to the superclass unchanged; they pair with proxies by position.
		super(proxies, fromElements, toElements);
	}
	
	public String getName() {
		return Messages.getString("command.edit.move");
	}
}
