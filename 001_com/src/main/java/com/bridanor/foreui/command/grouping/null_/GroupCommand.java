/*
 * Gathers the selected plot items into a new Group and undoes the change by restoring the earlier
 * state. The group is built either in the plot's top-level element list or inside the container
 * that holds existingElement. The one-argument constructor gives a factory instance: canApply
 * checks a selection, and createCommand builds a working command that holds copies of the member
 * list and of the plot list. execute records the container's embedded elements and text before
 * moving any members. undo uses that record, or the plot-list copy taken at construction, to put
 * everything back.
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
 * A command to group elements that may reside within a composite element.
 * 
 */
public class GroupCommand extends AbstractCommand implements ElementCommandFactory, EditableMarker, ToolMarker {
	private PlotEditPane plotEditPane;
	private List<PlotItem> elements;
	private List<PlotItem> members;
	private PlotItem existingElement;
	/**
	 * Copy of the plot's element list taken when the command is constructed, not when it executes;
	 * in the top-level case undo puts back exactly this copy.
	 */
	private List<PlotItem> originalElements;
	/**
	 * Set by execute; null means the members sit at top level. Both execute and undo branch on it.
	 */
	private ContainerElement container;
	/**
	 * Embedded elements of the container before grouping, kept in their order so undo can refill
	 * the container list as it was.
	 */
	private List<BaseElement> savedMembers;
	private String savedText;
	private Group newGroup; // created during execution

	/**
	 * Creates a command instance without elements, used as a factory.
	 * 
	 * @param plotEditPane
	 *            the plot pane whose selection will be updated.
	 */
	public GroupCommand(PlotEditPane plotEditPane) {
		// The three trailing nulls leave no lists, so this instance is meant only for the factory
		// methods (canApply, createCommand).
		this(plotEditPane, null, null, null);
	}

	/**
	 * Creates a group that can later be ungrouped.
	 * 
	 * @param plotEditPane
	 *            the plot pane whose selection will be updated.
	 * @param plotElements
	 *            the plot's element list.
	 * @param members
	 *            the elements to group.
	 * @param existingElement
	 *            an element whose container holds the members (can be null).
	 */
	public GroupCommand(PlotEditPane plotEditPane, List<PlotItem> plotElements, List<PlotItem> members, PlotItem existingElement) {
		this.plotEditPane = plotEditPane;
		this.elements = plotElements;
		if (members != null) {
			this.members = new ArrayList<>();
			this.members.addAll(members);
		}
		this.existingElement = existingElement;
		if (plotElements != null) {
			originalElements = new ArrayList<>();
			originalElements.addAll(plotElements);
		}
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.group.group");
	}

	@Override
	public void execute() {
		// The container comes from existingElement's element. A null existingElement, or an
		// element with no container, sends the whole command down the top-level path.
		container = existingElement == null ? null : existingElement.getElement().getContainer();
		savedMembers = new ArrayList<BaseElement>();
		if (container != null) {
			// The snapshot must be taken before the loop below removes members from the container,
			// or undo would restore the reduced list.
			savedMembers.addAll(container.getEmbeddedElements());
			if (container instanceof TextElement) {
				savedText = ((TextElement) container).getText();
			}
		}
		newGroup = new Group();
		// Each member is detached from its current parent (the container, or the plot list) and
		// then added to the new group, so it is never held by both.
		for (PlotItem item : members) {
			if (container != null) {
				container.removeEmbeddedElement(item.getElement());
			} else {
				elements.remove(item);
			}
			newGroup.addElement(item.getElement());
		}
		// Only the second entry of the array returned by pack is used, as the group's z value.
		int[] zOffsets = newGroup.pack();
		newGroup.setZ(zOffsets[1]);
		newGroup.setOwnerPlot(plotEditPane.getPlot());
		PlotItem groupNode = new PlotItem(newGroup, plotEditPane);
		groupNode.setBounds(newGroup.getRect());
		// The new PlotItem's proxy element is cast to Group, refreshed and then marked, so the
		// proxy reflects the packed group before it is shown.
		Group group = (Group) groupNode.getProxyElement();
		groupNode.refreshProxy();
		group.markAsProxyGroup();
		// Inside a container the group is embedded and selected as an embedded element. At top
		// level a new PlotItem is appended to the plot list and selected instead.
		if (container != null) {
			container.embedElement(newGroup);
			plotEditPane.updateElements();
			plotEditPane.clearSelection();
			plotEditPane.selectEmbeddedElement(newGroup);
		} else {
			elements.add(groupNode);
			plotEditPane.updateElements();
			plotEditPane.clearSelection();
			plotEditPane.selectElement(groupNode);
		}
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new TreeLeaf());
		}
	}

	@Override
	public void undo() {
		// Points each member back at the container it came from (null at top level) before the
		// lists are restored.
		for (BaseElement element : newGroup.getMembers()) {
			element.setContainer(container);
		}
		if (container != null) {
			// This local `elements` shadows the field and refers to the container's own embedded
			// list, which is cleared and refilled in saved order.
			List<BaseElement> elements = container.getEmbeddedElements();
			elements.clear();
			elements.addAll(savedMembers);
			if (container instanceof TextElement) {
				((TextElement) container).setText(savedText);
			}
		} else {
			// Here `elements` is the field, the plot's live list. It is reset to the
			// construction-time copy, which removes the group node and brings back the members.
			elements.clear();
			elements.addAll(originalElements);
		}
		plotEditPane.updateElements();
		plotEditPane.clearSelection();
		// The members are reselected, then existingElement, so after undo the selection matches
		// the one the command was created from.
		for (PlotItem item : members) {
			if (container != null) {
				plotEditPane.selectEmbeddedElement(item.getElement());
			} else {
				plotEditPane.selectElement(item);
			}
		}
		if (existingElement != null) {
			if (container != null) {
				plotEditPane.selectEmbeddedElement(existingElement.getElement());
			} else {
				plotEditPane.selectElement(existingElement);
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
	        List<PlotItem> plotElements, List<PlotItem> members, PlotItem existingElement, Object options) {
		// Returns null rather than a command when the selection does not qualify.
		if (!canApply(plotElements, members, existingElement)) {
			return null;
		}
		return new GroupCommand(plotEditPane, plotElements, members, existingElement);
	}

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.group");
	}

	@Override
	public Object createContext(List<PlotItem> plotElements, List<PlotItem> members, PlotItem existingElement) {
		return null;
	}

	@Override
	public boolean canApply(List<PlotItem> plotElements, List<PlotItem> members, PlotItem existingElement) {
		// Grouping needs a member list and an existingElement, and a lone member is rejected. When
		// a container exists, selecting all of its embedded elements is refused. For example, with
		// 3 embedded elements, selecting all 3 gives false, while selecting 2 gives true.
		if ((members == null) || (existingElement == null)) {
			return false;
		}
		if (members.size() == 1) {
			return false;
		}
		ContainerElement container = existingElement.getElement().getContainer();
		if (container != null) {
			List<BaseElement> allEmbeddedElements = container.getEmbeddedElements();
			int numEmbeddedSiblings = 0;
			for (PlotItem member : members) {
				if (allEmbeddedElements.contains(member.getElement())) {
					numEmbeddedSiblings++;
				}
			}
			// grouping every embedded element of the container is not allowed
			if (numEmbeddedSiblings == allEmbeddedElements.size()) {
				return false;
			}
		}
		return true;
	}
}
