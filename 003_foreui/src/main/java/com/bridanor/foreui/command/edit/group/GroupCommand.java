/*
 * Groups the selected element wrappers into one Group, either inside the container that holds the
 * current element or in the plot's top-level element list. The plot-only constructor makes a
 * factory instance: createCommand checks isApplicable and builds a working command with copied
 * lists. On redo, the command snapshots the container's embedded list and text, removes the
 * members, and packs the group. It then inserts the group and selects it. Undo restores those
 * snapshots, or the top-level list saved at construction, and reselects the former members.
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
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupCommand extends AbstractCommand implements OptionSource,
		CommandMarker, CommandTag {

	private PlotArea plot;
	private List<ElementWrapper> elements;
	/**
	 * A copy of the caller's list, so later changes to that list do not change the members; the
	 * wrappers themselves are shared.
	 */
	private List<ElementWrapper> selected;
	private ElementWrapper currentElement;
	/**
	 * The top-level list as it was at construction; undo restores exactly this content and order.
	 */
	private List<ElementWrapper> originalElements;
	private ContainerElement container;
	private List<BaseElement> savedEmbedded;
	private String savedText;
	private Group group;
	private ElementWrapper groupWrapper;

	/**
	 * Only usable as a factory through createCommand, since redo and undo need the lists given to
	 * the other constructor.
	 */
	public GroupCommand(PlotArea plot) {
		this(plot, null, null, null);
	}

	public GroupCommand(PlotArea plot,
			List<ElementWrapper> elements,
			List<ElementWrapper> selected, ElementWrapper currentElement) {
		this.plot = plot;
		this.elements = elements;
		if (selected != null) {
			this.selected = new ArrayList<ElementWrapper>();
			this.selected.addAll(selected);
		}
		this.currentElement = currentElement;
		if (elements != null) {
			this.originalElements = new ArrayList<ElementWrapper>();
			this.originalElements.addAll(elements);
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.group.group");
	}

	@Override
	public void redo() {

		// The container is read again on every redo, and null means the members sit in the
		// top-level list.
		this.container = this.currentElement == null ? null : this.currentElement
				.getElement().getContainer();
		// Taken before any member is removed, so undo can put the container's list back in its
		// original order.
		this.savedEmbedded = new ArrayList<BaseElement>();

		if (this.container != null) {

			this.savedEmbedded.addAll(this.container
					.getEmbeddedElements());

			if (this.container instanceof TextElement)
				this.savedText = ((TextElement) this.container)
						.getText();
		}

		// The group and its wrapper are made on the first redo and reused, since later commands
		// in the redo list hold them.
		boolean first = this.group == null;
		if (first)
			this.group = new Group();

		// Members leave either the container or the top-level list, matching where the current
		// element lives.
		for (ElementWrapper wrapper : this.selected) {
			if (this.container != null)
				this.container
						.removeEmbeddedElement(wrapper.getElement());
			else
				this.elements.remove(wrapper);
			if (first)
				this.group.addElement(wrapper.getElement());
		}

		// pack returns an array whose second entry becomes the group's z.
		int[] is = this.group.pack();
		this.group.setZ(is[1]);
		this.group.setOwnerPlot(plot.getPlot());

		if (first) {
			groupWrapper = new ElementWrapper(this.group,
					this.plot);
			groupWrapper.setBounds(this.group.getRect());
			// The cast throws ClassCastException unless the wrapper's proxy is a Group.
			Group group = (Group) groupWrapper.getProxy();
			groupWrapper.updateBounds();
			group.markAsProxyGroup();
		}

		if (this.container != null) {
			this.container.embedElement(this.group);
			// Tasks run before the selection is cleared and the new group is selected.
			this.plot.runTasksOnElements();
			this.plot.clearSelection();
			this.plot.selectEmbeddedElement(this.group);
		} else {
			this.elements.add(groupWrapper);
			this.plot.runTasksOnElements();
			this.plot.clearSelection();
			this.plot.selectElement(groupWrapper);
		}

		// Events reach the command manager only while the command is enabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager()
					.fireEvent(new RefreshCommand());
		}
	}

	@Override
	public void undo() {

		// Members point back at the saved container, or at null for top-level elements.
		for (BaseElement element : this.group.getMembers())
			element.setContainer(this.container);

		if (this.container != null) {

			List embeddedElements = this.container
					.getEmbeddedElements();
			// Clearing and refilling restores the exact former list, which also drops the group.
			embeddedElements.clear();
			embeddedElements.addAll(this.savedEmbedded);

			if (this.container instanceof TextElement)
				((TextElement) this.container).setText(this.savedText);
		} else {

			this.elements.clear();
			this.elements.addAll(this.originalElements);
		}

		this.plot.runTasksOnElements();
		this.plot.clearSelection();

		for (ElementWrapper wrapper : this.selected) {
			if (this.container != null)
				this.plot.selectEmbeddedElement(wrapper.getElement());
			else
				this.plot.selectElement(wrapper);
		}

		// The current element is reselected after the former members.
		if (this.currentElement != null) {
			if (this.container != null)
				this.plot.selectEmbeddedElement(this.currentElement.getElement());
			else
				this.plot.selectElement(this.currentElement);

		}

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager()
					.fireEvent(new RefreshCommand());
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> elements,
			List<ElementWrapper> selected, ElementWrapper currentElement,
			Object parameter) {
		if (!isApplicable(elements, selected, currentElement))
			return null;
		return new GroupCommand(this.plot, elements, selected,
				currentElement);
	}

	@Override
	public String getCategory() {
		return "edit";
	}

	@Override
	public Object getValue(List<ElementWrapper> elements,
			List<ElementWrapper> selected, ElementWrapper currentElement) {
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> elements,
			List<ElementWrapper> selected, ElementWrapper currentElement) {
		// A selection of exactly one element, or a missing selection or current element, is not
		// groupable.
		if (selected == null || currentElement == null
				|| selected.size() == 1)
			return false;

		// Example: a container with three embedded elements and all three selected gives i = 3, so
		// grouping is refused. With two of them selected, it is allowed.
		ContainerElement container = currentElement.getElement()
				.getContainer();

		if (container != null) {

			List embeddedElements = container.getEmbeddedElements();
			int i = 0;

			// Only selected elements inside the current element's container are counted.
			for (ElementWrapper wrapper : selected)
				if (embeddedElements.contains(wrapper.getElement()))
					i++;

			// grouping every embedded element of a container is not allowed
			if (i == embeddedElements.size())
				return false;
		}
		// At top level, any non-null selection whose size is not one passes.
		return true;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Before the first redo no group exists, so the inherited list is returned. Afterwards it
		// is a fixed-size list holding only the group.
		if (this.group == null)
			return affectedElements;
		return Arrays.asList(new BaseElement[] { this.group });
	}
}
