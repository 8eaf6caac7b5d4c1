/*
 * Dissolves selected groups on a plot area as an undoable command, placing the members either in
 * the enclosing container or at the top level of the plot. createCommand builds a configured
 * instance from the full element list, the selected elements and an enclosing group wrapper. redo
 * snapshots that group's container contents and text, then moves each selected group's members out
 * and reselects them. undo puts the snapshots back and restores parent links and selection. undo
 * depends on state that only redo sets, so redo must run first.
 */
package com.bridanor.foreui.command.edit.group;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消组合命令
 */
public class UngroupCommand extends AbstractCommand implements OptionSource,
		CommandMarker, CommandTag {

	/**
	 * 创建一个取消组合命令
	 * 
	 * @param plotArea
	 */
	public UngroupCommand(PlotArea plotArea) {
		// Leaves every list and the group null; redo and undo iterate affectedElements, so only
		// instances built with the four-argument form can run them.
		this(plotArea, null, null, null);
	}

	/**
	 * 创建一个取消组合命令
	 * 
	 * @param plotArea
	 * @param elements
	 * @param affected
	 * @param group
	 */
	public UngroupCommand(PlotArea plotArea, List<ElementWrapper> elements, List<ElementWrapper> affected, ElementWrapper group) {
		this.plotArea = plotArea;
		this.elements = elements;
		if (affected != null) {
			// The selection is copied, so later changes to the caller's list do not change what
			// redo and undo iterate.
			this.affectedElements = new ArrayList<ElementWrapper>();
			affectedElements.addAll(affected);
		}
		this.group = group;
		if (elements != null) {
			// elements stays the live list that redo edits, while this copy is the state undo
			// writes back into it.
			originalElements = new ArrayList<ElementWrapper>();
			originalElements.addAll(elements);
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.group.ungroup"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		// 记录组合信息
		container = group == null ? null : group.getElement().getContainer();
		// The snapshot is retaken on every redo, so undo always returns to the state just before
		// the latest redo.
		originalEmbedded = new ArrayList<BaseElement>();
		if (container != null) {
			originalEmbedded.addAll(container.getEmbeddedElements());
			if (container instanceof TextElement) {
				originalText = ((TextElement) container).getText();
			}
		}
		plotArea.clearSelection();

		// 取消组合
		for (ElementWrapper wrapper : affectedElements) {
			// Only groups are dissolved; other selected elements are just selected again or
			// re-added as wrappers.
			if (wrapper.getElement() instanceof Group) {
				if (container != null) {
					container.removeEmbeddedElement(wrapper.getElement());
					plotArea.onElementUpdated((BaseElement) container);
				} else {
					elements.remove(wrapper);
				}
				// 逐个选中
				for (BaseElement element : ((Group) wrapper.getElement()).getMembers()) {
					// Members stay embedded only when the container is a Group; with no container
					// or any other container kind, they become top-level wrappers on the plot.
					if (container instanceof Group) {
						element.setContainer(container);
						container.embedElement(element);
						plotArea.selectEmbeddedElement(element);
					} else {
						element.setContainer(null);
						element.setOwnerPlot(plotArea.getPlot());
						// Made on the first redo and reused, since later commands in the redo list
						// hold these wrappers.
						ElementWrapper newWrapper = memberWrappers.get(element);
						if (newWrapper == null) {
							newWrapper = new ElementWrapper(element, plotArea);
							memberWrappers.put(element, newWrapper);
						}
						elements.add(newWrapper);
						plotArea.runTasksOnElements();
						plotArea.addWrapper(newWrapper);
					}
				}
			} else {
				if (container != null) {
					plotArea.selectEmbeddedElement(wrapper.getElement());
				} else {
					plotArea.addWrapper(wrapper);
				}
			}
		}
		// The model is already changed at this point; the enabled flag only decides whether
		// listeners are notified.
		if (!isEnabled()) {
			return;
		}
		getCommandManager().fireEvent(new CommandEvent(this));
		getCommandManager().fireEvent(new RefreshEvent());
		getCommandManager().fireEvent(new RefreshCommand());
	}

	@Override
	public void undo() {
		// 恢复组合信息
		if (container != null) {
			// Refilling the list in place brings back the removed groups and drops the moved
			// members, because the container's own list object is edited.
			List embeddedElements = container.getEmbeddedElements();
			embeddedElements.clear();
			embeddedElements.addAll(originalEmbedded);
			if (container instanceof TextElement) {
				((TextElement) container).setText(originalText);
			}
		}
		elements.clear();
		elements.addAll(originalElements);
		plotArea.runTasksOnElements();
		plotArea.clearSelection();

		// 恢复选中的元素
		for (ElementWrapper wrapper : affectedElements) {
			// Undoes the container changes redo made: each wrapper and its proxy point back at the
			// container, and group members point back at their group.
			wrapper.getElement().setContainer(container);
			wrapper.getProxy().setContainer(container);
			if (wrapper.getElement() instanceof Group) {
				Group group = (Group)wrapper.getElement();
				for (BaseElement element : group.getMembers()) {
					element.setContainer(group);
				}
			}
			if (container != null) {
				plotArea.selectEmbeddedElement(wrapper.getElement());
			} else {
				plotArea.addWrapper(wrapper);
			}
		}
		// The enclosing group wrapper is restored or reselected last, after the affected elements.
		if (group != null) {
			if (container != null) {
				plotArea.selectEmbeddedElement(group.getElement());
			} else {
				plotArea.addWrapper(group);
			}
		}
		if (!isEnabled()) {
			return;
		}

		getCommandManager().fireEvent(new CommandEvent(this));
		getCommandManager().fireEvent(new RefreshEvent());
		getCommandManager().fireEvent(new RefreshCommand());
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper group, Object value) {
		if (!isApplicable(allElements, selectedElements, group)) {
			return null;
		}
		// The full list becomes the list redo() edits and undo() restores; the selected list becomes
		// the affected elements.
		return new UngroupCommand(plotArea, allElements, selectedElements, group);
	}

	@Override
	public String getCategory() {
		return "edit"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper group) {
		return null;
	}

	/**
	 * 仅当受影响的元素中含有组合时可用
	 */
	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper group) {
		// For example, a selection holding one Group and one plain shape gives true, but without
		// an enclosing group wrapper the result is false even when groups are selected.
		if (selectedElements == null || group == null) {
			return false;
		}
		boolean found = false;
		for (ElementWrapper w : selectedElements){
			// The exact class names are compared, so a subclass of Group does not qualify here,
			// although redo's instanceof test would treat it as a group.
			if (w.getElement().getClass().getName().equals(Group.class.getName())){
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Getter of the property <tt>affectedElements</tt>
	 * 
	 * @return Returns the affectedElements.
	 */
	@Override
	public List<BaseElement> getAffectedElements() {
		// Unwraps each affected wrapper to its element and keeps the selection order.
		List list = new ArrayList(affectedElements.size());
		for (ElementWrapper wrapper : affectedElements) {
			list.add(wrapper.getElement());
		}
		return list;
	}

	private PlotArea plotArea;
	private List<ElementWrapper> elements;
	private List<ElementWrapper> affectedElements;
	private List<ElementWrapper> originalElements;
	private ElementWrapper group;
	private ContainerElement container;
	private List<BaseElement> originalEmbedded;
	private String originalText;
	/**
	 * Keys are compared by reference, so two members that are equal but distinct still get
	 * separate wrappers.
	 */
	private Map<BaseElement, ElementWrapper> memberWrappers = new IdentityHashMap<BaseElement, ElementWrapper>();
}
