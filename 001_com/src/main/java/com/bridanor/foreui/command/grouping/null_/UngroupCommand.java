/*
 * Dissolves each selected item whose element is a Group and leaves the other selected items
 * selected. The members go back into the surrounding container when that container is itself a
 * Group; otherwise they become new top-level PlotItems. As with grouping, the one-argument
 * constructor gives a factory instance, and createCommand copies the selection and the plot list.
 * execute records the container's embedded elements and text. undo restores them, resets the plot
 * list to its construction-time copy, and points each group's members back at their group.
 */
package com.bridanor.foreui.command.grouping.null_;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A command to ungroup a group that may be embedded within a composite element.
 * 
 */
public class UngroupCommand extends AbstractCommand implements ElementCommandFactory, EditableMarker, ToolMarker {
	private PlotEditPane plotEditPane;
	/**
	 * The plot's live element list, which execute changes in place.
	 */
	private List<PlotItem> plotElements;
	/**
	 * A copy of the selection, which may mix groups with non-group items.
	 */
	private List<PlotItem> elements;
	private PlotItem groupElement;
	private List<PlotItem> originalElements;
	private ContainerElement container;
	private List<BaseElement> savedMembers;
	private String savedText;

	/**
	 * Creates a command instance without elements, used as a factory.
	 * 
	 * @param plotEditPane
	 *            the plot pane whose selection will be updated.
	 */
	public UngroupCommand(PlotEditPane plotEditPane) {
		this(plotEditPane, null, null, null);
	}

	/**
	 * Creates a command that ungroups the given groups.
	 * 
	 * @param plotEditPane
	 *            the plot pane whose selection will be updated.
	 * @param plotElements
	 *            the plot's element list.
	 * @param elements
	 *            the selected elements, including the groups to ungroup.
	 * @param groupElement
	 *            the element whose container holds the groups (can be null).
	 */
	public UngroupCommand(PlotEditPane plotEditPane, List<PlotItem> plotElements, List<PlotItem> elements, PlotItem groupElement) {
		this.plotEditPane = plotEditPane;
		this.plotElements = plotElements;
		if (elements != null) {
			this.elements = new ArrayList<PlotItem>();
			this.elements.addAll(elements);
		}
		this.groupElement = groupElement;
		if (plotElements != null) {
			originalElements = new ArrayList<PlotItem>();
			originalElements.addAll(plotElements);
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.group.ungroup");
	}

	@Override
	public void execute() {
		// Null when groupElement is null or has no container, which means the groups being
		// dissolved are top-level items.
		container = groupElement == null ? null : groupElement.getElement().getContainer();
		savedMembers = new ArrayList<>();
		if (container != null) {
			savedMembers.addAll(container.getEmbeddedElements());
			if (container instanceof TextElement) {
				savedText = ((TextElement) container).getText();
			}
		}
		// The selection is cleared first so that every re-added member and every non-group item
		// builds up a fresh selection during the loop.
		plotEditPane.clearSelection();
		for (PlotItem item : elements) {
			if (item.getElement() instanceof Group) {
				if (container != null) {
					container.removeEmbeddedElement(item.getElement());
					plotEditPane.notifyElementClicked((BaseElement) container);
				} else {
					plotElements.remove(item);
				}
				for (BaseElement element : ((Group) item.getElement()).getMembers()) {
					// Members are re-embedded only when the container is a Group. For a null
					// container or a container of another type, each member is detached, given the
					// pane's plot as owner, wrapped in a new PlotItem and added at top level.
					if (container instanceof Group) {
						element.setContainer(container);
						container.embedElement(element);
						plotEditPane.selectEmbeddedElement(element);
					} else {
						element.setContainer(null);
						element.setOwnerPlot(plotEditPane.getPlot());
						PlotItem plotItem = new PlotItem(element, plotEditPane);
						plotElements.add(plotItem);
						plotEditPane.updateElements();
						plotEditPane.selectElement(plotItem);
					}
				}
			} else {
				// Non-group items are not changed; they are only selected again, in whichever way
				// matches where they live.
				if (container != null) {
					plotEditPane.selectEmbeddedElement(item.getElement());
				} else {
					plotEditPane.selectElement(item);
				}
			}
		}
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new TreeLeaf());
		}
	}

	@Override
	public void undo() {
		if (container != null) {
			// This local list shadows the field and is the container's own embedded list, refilled
			// from the snapshot taken in execute.
			List<BaseElement> elements = container.getEmbeddedElements();
			elements.clear();
			elements.addAll(savedMembers);
			if (container instanceof TextElement) {
				((TextElement) container).setText(savedText);
			}
		}
		// Resetting to the construction-time copy removes the added member items and brings back
		// the removed group items together.
		plotElements.clear();
		plotElements.addAll(originalElements);
		plotEditPane.updateElements();
		plotEditPane.clearSelection();
		// Each selected item and its proxy are pointed back at the container. A group's members
		// are pointed at the group again because execute reassigned their container.
		for (PlotItem item : elements) {
			item.getElement().setContainer(container);
			item.getProxyElement().setContainer(container);
			if (item.getElement() instanceof Group) {
				Group group = (Group) item.getElement();
				for (BaseElement element : group.getMembers()) {
					element.setContainer(group);
				}
			}
			if (container != null) {
				plotEditPane.selectEmbeddedElement(item.getElement());
			} else {
				plotEditPane.selectElement(item);
			}
		}
		if (groupElement != null) {
			if (container != null) {
				plotEditPane.selectEmbeddedElement(groupElement.getElement());
			} else {
				plotEditPane.selectElement(groupElement);
			}
		}
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new TreeLeaf());
		}
	}

	@Override
	public Command createCommand(
	        List<PlotItem> plotElements, List<PlotItem> elements, PlotItem groupElement, Object options) {
		if (!canApply(plotElements, elements, groupElement)) {
			return null;
		}
		return new UngroupCommand(plotEditPane, plotElements, elements, groupElement);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.group");
	}

	@Override
	public Object createContext(List<PlotItem> plotElements, List<PlotItem> elements, PlotItem groupElement) {
		return null;
	}

	@Override
	public boolean canApply(List<PlotItem> plotElements, List<PlotItem> elements, PlotItem groupElement) {
		// Only an item whose element class is exactly Group qualifies, so a selection holding only
		// Group subclasses is rejected. execute tests with instanceof, so once this check passes,
		// selected subclass instances are dissolved as well.
		if ((elements == null) || (groupElement == null)) {
			return false;
		}
		boolean containsGroup = false;
		for (PlotItem item : elements) {
			// only plain groups, not subclasses of Group
			if (item.getElement().getClass().getName().equals(Group.class.getName())) {
				containsGroup = true;
				break;
			}
		}
		return containsGroup;
	}

}
