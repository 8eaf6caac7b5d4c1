/*
 * Groups the selected plot items into one Group as an undoable command. The group goes either into
 * the top-level item list or into the container that holds the focus item's element. The
 * constructor copies the selection and snapshots the item list. redo snapshots the container's
 * embedded elements and text, moves each selected element into a new Group, wraps the group in a
 * PlotItem and inserts it. undo restores those snapshots and re-adds the original items. The
 * constructor that takes only a PlotArea builds the factory instance, whose createCommand checks
 * isApplicable first.
 */
package com.bridanor.foreui.command.S.null_;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ElementCommand;
import com.bridanor.foreui.command.GroupingCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.plot_area.A.CommandSpec;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupCommand extends AbstractCommand implements CommandSpec,
		GroupingCommand, ElementCommand {

	private PlotArea plotArea;
	private List<PlotItem> elements, selectedElements;
	private PlotItem item;
	/**
	 * A copy of the item list taken before grouping; undo rebuilds the list from it in the
	 * top-level case.
	 */
	private List<PlotItem> savedItems;
	private ContainerElement container;
	/**
	 * Container state snapshotted on every redo and put back by undo.
	 */
	private List<BaseElement> savedEmbeddedElements;
	private String savedText;
	private Group group;

	public GroupCommand(PlotArea plot) {
		this(plot, null, null, null);
	}

	/**
	 * 创建一个新命令
	 */
	public GroupCommand(PlotArea plot, List<PlotItem> elements,
			List<PlotItem> selectedElements, PlotItem item) {
		this.plotArea = plot;
		this.elements = elements;
		// The selection is copied so that later changes to the caller's list do not change which
		// items get grouped.
		if (selectedElements != null) {
			this.selectedElements = new ArrayList<PlotItem>();
			this.selectedElements.addAll(selectedElements);
		}
		this.item = item;
		if (this.elements != null) {
			this.savedItems = new ArrayList<PlotItem>();
			savedItems.addAll(elements);
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.group.group"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		// A null container means the grouping happens at top level in the item list.
		container = item == null ? null : item.getElement().getContainer();
		savedEmbeddedElements = new ArrayList<BaseElement>();
		if (container != null) {
			savedEmbeddedElements.addAll(container.getEmbeddedElements());
			if (container instanceof TextElement) {
				savedText = ((TextElement) container).getText();
			}
		}
		group = new Group();
		// Each selected element is removed from the container or from the item list, then added to
		// the group.
		for (PlotItem selectedItem : selectedElements) {
			if (container != null) {
				container.removeEmbeddedElement(selectedItem.getElement());
			} else {
				elements.remove(selectedItem);
			}
			group.addElement(selectedItem.getElement());
		}
		// pack returns a pair of ints, and the second one becomes the group's z value.
		int[] zrange = group.pack();
		group.setZ(zrange[1]);
		group.setOwnerPlot(plotArea.getPlot());
		PlotItem newItem = new PlotItem(group, plotArea);
		newItem.setBounds(group.getRect());
		// The proxy is taken from the new item and marked as a proxy group only after the item has
		// been refreshed.
		Group g = (Group) newItem.getProxy();
		newItem.refresh();
		g.markAsProxyGroup();
		// Inside a container the group is embedded and the area updates the element. At top level
		// the new item is appended and added to the area.
		if (container != null) {
			container.embedElement(group);
			plotArea.clearCache();
			plotArea.relayout();
			plotArea.updateElement(group);
		} else {
			elements.add(newItem);
			plotArea.clearCache();
			plotArea.relayout();
			plotArea.addItem(newItem);
		}
		if (isNotifyEnabled()) {
			getEventBus().post(new CommandEvent(this));
			getEventBus().post(new RefreshEvent());
			getEventBus().post(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		// Points every member back at the saved container, which is null for top-level groups.
		for (BaseElement element : group.getMembers())
			element.setContainer(container);
		if (container != null) {
			// The live embedded list is cleared and refilled in place rather than replaced.
			List<BaseElement> elems = container.getEmbeddedElements();
			elems.clear();
			elems.addAll(savedEmbeddedElements);
			if (container instanceof TextElement) {
				((TextElement) container).setText(savedText);
			}
		} else {
			// Restoring from savedItems drops the group's item and brings back the removed items
			// in their earlier order.
			elements.clear();
			elements.addAll(savedItems);
		}
		plotArea.clearCache();
		plotArea.relayout();
		for (PlotItem selectedItem : selectedElements) {
			if (container != null) {
				plotArea.updateElement(selectedItem.getElement());
			} else {
				plotArea.addItem(selectedItem);
			}
		}
		if (item != null) {
			if (container != null) {
				plotArea.updateElement(item.getElement());
			} else {
				plotArea.addItem(item);
			}
		}
		if (isNotifyEnabled()) {
			getEventBus().post(new CommandEvent(this));
			getEventBus().post(new RefreshEvent());
			getEventBus().post(new RefreshEvent());
		}
	}

	@Override
	public Command createCommand(List<PlotItem> items,
			List<PlotItem> selectedItems, PlotItem item, Object newValue) {
		if (!isApplicable(items, selectedItems, item))
			return null;
		// The new command uses this factory's plotArea, not a value from the arguments.
		return new GroupCommand(plotArea, items, selectedItems, item);
	}

	@Override
	public String getCategory() {
		return "edit";
	}

	@Override
	public Object getValue(List<PlotItem> items,
			List<PlotItem> selectedElements, PlotItem item) {
		return null;
	}

	@Override
	public boolean isApplicable(List<PlotItem> items,
			List<PlotItem> selectedElems, PlotItem item) {
		// Rejects a null selection, a null focus item, or a selection of exactly one item.
		if (selectedElems == null || item == null || selectedElems.size() == 1)
			return false;
		ContainerElement container = item.getElement().getContainer();
		if (container != null) {
			List<BaseElement> lst = container.getEmbeddedElements();
			int count = 0;
			for (PlotItem itm : selectedElems) {
				if (lst.contains(itm.getElement())) {
					count++;
				}
			}
			// Grouping every embedded element of a container is refused. Example: with 3 embedded
			// elements and all 3 selected, count is 3, which equals the size, so the result is
			// false; with 2 selected it is true.
			if (count == lst.size()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Before the first redo no group exists, so the inherited list is returned; afterwards
		// only the new group is reported.
		if (group == null) {
			return affectedElements;
		}
		return Arrays.asList(new BaseElement[] { group });
	}

}
