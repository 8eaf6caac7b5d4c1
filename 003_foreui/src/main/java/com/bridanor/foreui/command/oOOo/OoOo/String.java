/*
 * Moves each selected element one step toward the front of its container's embedded element list,
 * as an undoable command. The constructor captures the container, a snapshot of its element order,
 * and the matching selected items ordered front-most first. Redo shifts those items forward one
 * slot each, working from the snapshot indices, and records every swap. Undo restores the snapshot
 * and reports each recorded swap back to the container with its direction reversed. Both redo and
 * undo then call plotArea.OO0000() and, when if__2() holds, post a K and an M through new__2().
 */
package com.bridanor.foreui.command.oOOo.OoOo;

import com.bridanor.foreui.A.K;
import com.bridanor.foreui.A.M;
import com.bridanor.foreui.command.B;
import com.bridanor.foreui.command.oOOO;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.D;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class String extends B implements
		oOOO {
	private D plotArea;
	/**
	 * Starts empty, so when no item qualifies the constructor's second loop adds nothing and
	 * selectedItems stays empty.
	 */
	private List<BaseElement> elements = new ArrayList<BaseElement>();
	private List<com.bridanor.foreui.widget.plot_area.B> selectedItems;
	private ContainerElement container;
	/**
	 * Each Point records one swap, with x as the old index and y as the new index, in the order
	 * the swaps were made.
	 */
	private Stack<Point> moves;

	/**
	 * 将元素向前移动
	 * 
	 * @param plotArea
	 */
	public String(D plotArea) {
		this.plotArea = plotArea;
		moves = new Stack<Point>();

		// Only the first item for which return__2() is true supplies the container; the items
		// after it are not checked.
		for (Iterator<com.bridanor.foreui.widget.plot_area.B> itItem = plotArea.ÔÒ0000().iterator(); itItem
				.hasNext();) {
			com.bridanor.foreui.widget.plot_area.B item = itItem.next();
			if (item.return__2()) {
				// container of the selected item
				container = item.ØO0000().getContainer();
				elements = new ArrayList<BaseElement>(container
						.getEmbeddedElements());
				break;
			}
		}

		selectedItems = new ArrayList<com.bridanor.foreui.widget.plot_area.B>();
		// Walking the elements in container order collects the matching items back to front; for
		// example, elements [a,b,c,d] with b and c selected give [b,c].
		for (Iterator<BaseElement> itElement = elements.iterator(); itElement
				.hasNext();) {
			BaseElement element = itElement.next();
			for (Iterator<com.bridanor.foreui.widget.plot_area.B> okItem = plotArea.ÔÒ0000().iterator(); okItem
					.hasNext();) {
				com.bridanor.foreui.widget.plot_area.B item = okItem.next();
				if (item.ØO0000().equals(element))
					selectedItems.add(item);
			}
		}
		// 逆向排序
		Collections.reverse(selectedItems);
	}

	public boolean ÕO0000() {
		// 只检查最前面的选中元素：已在最顶部(index=size-1)时不能前移
		for (Iterator<com.bridanor.foreui.widget.plot_area.B> itItem = selectedItems.iterator(); itItem.hasNext();) {
			com.bridanor.foreui.widget.plot_area.B item = itItem.next();
			int index = elements.indexOf(item.ØO0000());

			if (index < elements.size() - 1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void Ô00000() {
		if (container == null) {
			// no container choose, nothing to do
			return;
		}
		// Cleared so that a repeated redo does not add its swaps on top of those from an earlier
		// run.
		moves.clear();
		List<BaseElement> container_elements = container
				.getEmbeddedElements();
		for (Iterator<com.bridanor.foreui.widget.plot_area.B> itItem = selectedItems.iterator(); itItem.hasNext();) {
			com.bridanor.foreui.widget.plot_area.B item = itItem.next();
			// Indices come from the unchanged snapshot, not the live list; this works because undo
			// always restores the snapshot before the next redo.
			int index = elements.indexOf(item.ØO0000());

			// Trace for [a,b,c,d] with [c,b]: c at index 2 moves to 3, giving [a,b,d,c], then b at
			// index 1 moves to 2, giving [a,d,b,c]. If the front-most selected item is already
			// last, the loop stops at once and nothing moves.
			if (index < elements.size() - 1) {
				container_elements.remove(index);
				container_elements.add(index + 1, item.ØO0000());

				// 通知容器元素顺序已变化
				container.onEmbeddedElementOrderChanged(index, index + 1);

				moves.push(new Point(index, index + 1));
				plotArea.void__4(item.ØO0000());
			} else {
				break;
			}
		}

		plotArea.OO0000();
		if (if__2()) {
			new__2().super__3(
					new K(this));
			new__2().super__3(
					new M());
		}
	}

	@Override
	public void Ó00000() {
		if (container == null) {
			// no container choose, nothing to do
			return;
		}
		List<BaseElement> container_elements = container
				.getEmbeddedElements();
		// The whole live order is replaced by the snapshot instead of undoing the swaps one by
		// one.
		container_elements.clear();
		container_elements.addAll(elements);
		// Stack iterates from bottom to top, so the swaps are reported in the order they were
		// made, each with its indices swapped.
		for (Iterator<Point> itPoint = moves.iterator(); itPoint.hasNext();) {
			Point point = itPoint.next();
			// 通知容器元素顺序已变化
			container.onEmbeddedElementOrderChanged(point.y, point.x);
		}

		plotArea.OO0000();
		if (if__2()) {
			new__2().super__3(
					new K(this));
			new__2().super__3(
					new M());
		}
	}

	@Override
	public java.lang.String Ø00000() {
		return ô00000.getString("command.order.move.forward");
	}

	@Override
	public List<BaseElement> ô00000() {
		// When no container was found the shared o00000 is returned; otherwise the container
		// itself is the single affected element.
		if (container == null)
			return o00000;
		else
			return Arrays.asList((BaseElement) container);
	}

}
