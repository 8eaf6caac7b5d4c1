/*
 * Moves the selected wrappers one step forward in the plot area's wrapper order, as an undoable
 * command. The constructor takes a snapshot of that order and collects the selected wrappers in
 * it, reversed so the topmost comes first. Redo shifts each one place up, and undo restores the
 * snapshot. Both then run the plot area's element tasks and, when enabled, fire a command event
 * and a refresh event.
 */
package com.bridanor.foreui.command.order;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @brief 将元素前置命令
 */
public class OrderMoveForwardCommand extends AbstractCommand implements CommandTag{

	/** @brief 包装元素列表 */
	private List<ElementWrapper> movableElements;
	/** @brief 包装器容器 */
	private PlotArea plotArea;
	/** @brief 包装元素列表 */
	private List<ElementWrapper> originalOrder;
	
	/** @brief 构造函数 */
	public OrderMoveForwardCommand(PlotArea plotArea){
		this.plotArea = plotArea;
		this.originalOrder = new ArrayList<ElementWrapper>(plotArea.getElementWrappers());
		movableElements = new ArrayList<ElementWrapper>();
		for (ElementWrapper wrapper : plotArea.getElementWrappers()) {
			for (ElementWrapper selectedWrapper : plotArea.getSelectedWrappers()) {
				if (selectedWrapper.equals(wrapper)) {
					movableElements.add(selectedWrapper);
				}
			}
		}
		// Reversed so redo handles the topmost first; moving from the top down leaves each later
		// wrapper at its snapshot index.
		Collections.reverse(movableElements);
	}
	
	/** @brief 只检查最上层的选中元素 */
	public boolean canMoveForward(){
		for (ElementWrapper wrapper : movableElements) {
			if (this.originalOrder.indexOf(wrapper) < this.originalOrder.size() - 1) {
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void redo() {
		List<ElementWrapper> orderList = plotArea.getElementWrappers();
		for (ElementWrapper wrapper : movableElements) {
			// Example: with [A,B,C,D] and B,C selected, C at 2 gives [A,B,D,C], then B at 1 gives
			// [A,D,B,C]. A wrapper already last can only be the first one handled, so the break
			// stops before any move.
			int index = this.originalOrder.indexOf(wrapper);
			if (index < this.originalOrder.size() - 1) {
				orderList.remove(index);
				orderList.add(index + 1, wrapper);
			} else {
				break;
			}
		}
		plotArea.runTasksOnElements();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		List<ElementWrapper> orderList = plotArea.getElementWrappers();
		orderList.clear();
		orderList.addAll(originalOrder);
		plotArea.runTasksOnElements();
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.order.move.forward"); //$NON-NLS-1$
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return this.affectedElements;
	}

}
