/*
 * Builds and runs an undoable command that sets the z value of each element in a group to one less
 * than a figure read from the element's paired map value. The command holds cloned before and
 * after copies of the elements for the base class to apply and revert. Each run posts an int_ when
 * if__2() holds.
 */
package com.bridanor.foreui.command.oOOo.X;

import com.bridanor.foreui.A.int_;
import com.bridanor.foreui.command.oOOo.B_2;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.B;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Object extends B_2 {
	/**
	 * Returns null, meaning no command, when the map is empty, when any target z would be
	 * negative, when no z actually changes, or when an exception is logged. For example, a value
	 * whose ø00000() is 3 gives a z of 2, and an element already at z 2 counts as unchanged.
	 */
	public static Object o00000(
			Map<B, B> elements) {
		// 没有元素时不生成命令
		if (elements.size() == 0) {
			return null;
		}
		// 准备数据
		boolean hasChanged = false;
		try {
			List<B> items = new ArrayList<B>();
			List<BaseElement> originElements = new ArrayList<BaseElement>();
			List<BaseElement> newElements = new ArrayList<BaseElement>();

			for (Iterator<B> it = elements.keySet()
					.iterator(); it.hasNext();) {
				B item = it.next();
				items.add(item);
				// Two separate clones are taken: one keeps the original state for undo, and the
				// other is edited, so the live element is not changed here.
				originElements.add(item.ØO0000().clone());

				BaseElement element = item.ØO0000().clone();
                newElements.add(element);
				// 操作修改
				B container = elements.get(item);
				int z = container.ø00000() - 1;
				if(z < 0) return null;
				if (element.getZ() != z) {
					element.setZ(z);
					hasChanged = true;
				}
			}
			if (hasChanged) {
				return new Object(items, originElements,
						newElements);
			} else {
				return null;
			}
		} catch (Exception e) {
			Õ00000.error(e.getMessage(), e);
			return null;
		}
	}

	public Object(List<B> items,
			List<BaseElement> oldElements, List<BaseElement> newElements) {
		super(items, oldElements, newElements);
	}

	@Override
	public String Ø00000() {
		return ô00000
				.getString("command.layer.adjust.down");
	}

	@Override
	public void Ô00000() {
		super.Ô00000();
		// The int_ is posted only after the base class has applied or reverted the element states.
		if(if__2())
			new__2().super__3(new int_());
	}

	@Override
	public void Ó00000() {
		super.Ó00000();
		if(if__2())
			new__2().super__3(new int_());
	}
}
