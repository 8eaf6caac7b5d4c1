/*
 * Moves the selected elements out of the container of the element being edited and places them on
 * the plot as top-level elements, as an undoable command. An instance built with only a plot area
 * acts as a template: createCommand binds a new instance to the current element list, selection
 * and editing wrapper, and the constructor snapshots that state. redo detaches each moving element
 * and adds it to the plot, and it ungroups any group left with at most one member through
 * UngroupCommand sub-commands. undo reverses those sub-commands first, then re-embeds the elements
 * and rebuilds the plot's element list from the snapshot.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.group.UngroupCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class ExtractEmbeddedCommand extends AbstractCommand implements
		OptionSource, CommandTag {

	private PlotArea plotArea;
	private List<ElementWrapper> wrappers;
	/**
	 * Copy of wrappers taken at construction, so it excludes what redo later appends; undo
	 * rebuilds both the plot and wrappers from it.
	 */
	private List<ElementWrapper> savedWrappers;
	/**
	 * Copied from the caller's selection, so later changes to that list do not change what is
	 * moved or restored.
	 */
	private List<ElementWrapper> movingElements;
	private ElementWrapper host;
	/**
	 * Taken from the host's element, not from the moving elements.
	 */
	private ContainerElement container;
	/**
	 * Captured at the start of each redo and restored in undo before re-embedding.
	 */
	private Object containerStatus;
	/**
	 * Host position recorded at construction; undo moves the host back to it.
	 */
	private double originX;
	private double originY;

	/**
	 * Ungroup steps run by redo; undo reverses them and then clears the list, so the next redo
	 * records fresh ones.
	 */
	private List<UngroupCommand> subCommands = new ArrayList<UngroupCommand>();

	public ExtractEmbeddedCommand(final PlotArea plotArea) {
		// With no host, every other field stays null. createCommand() builds the working command from the
		// current selection.
		this(plotArea, null, null, null);
	}

	public ExtractEmbeddedCommand(final PlotArea plotArea,
			final List<ElementWrapper> wrappers,
			final List<ElementWrapper> movingElements, ElementWrapper host) {
		super();
		this.plotArea = plotArea;
		if (host != null) {
			this.container = host.getElement().getContainer();
			this.wrappers = wrappers;
			if (wrappers != null) {
				this.savedWrappers = new ArrayList<ElementWrapper>();
				this.savedWrappers.addAll(wrappers);
			}
			if (movingElements != null) {
				this.movingElements = new ArrayList<ElementWrapper>();
				this.movingElements.addAll(movingElements);
			}
			this.host = host;

			originX = host.getElement().getX();
			originY = host.getElement().getY();
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> wrappers,
			List<ElementWrapper> selectedElements,
			ElementWrapper currentEditingWrapper, Object options) {
		// The selection becomes the moving elements, and the editing wrapper becomes the host.
		return new ExtractEmbeddedCommand(plotArea, wrappers, selectedElements,
				currentEditingWrapper);
	}

	@Override
	public String getCategory() {
		return "edit";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.extract");
	}

	@Override
	public Object getValue(List<ElementWrapper> wrappers,
			List<ElementWrapper> selectedElements,
			ElementWrapper currentEditingWrapper) {
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> wrappers,
			List<ElementWrapper> selectedElements,
			ElementWrapper currentEditingWrapper) {
		// Depends only on the editing wrapper's element being embedded; an empty selection still
		// passes.
		if (selectedElements == null || currentEditingWrapper == null) {
			return false;
		}
		if (currentEditingWrapper.getElement().isEmbeddedElement()) {
			return true;
		}
		return false;
	}

	@Override
	public void redo() {
		// Saved before any removal, so undo returns the container to its pre-extraction state.
		containerStatus = container.getContainerStatus();
		for (ElementWrapper wrapper : movingElements) {
			container.removeEmbeddedElement(wrapper.getElement());
			container.clearUselessEmbeddedElements();
			wrapper.getProxy().setContainer(null);

			this.plotArea.onElementUpdated((BaseElement) container);

			wrapper.getElement().setOwnerPlot(plotArea.getPlot());
			wrapper.getProxy().setOwnerPlot(plotArea.getPlot());

			plotArea.getPlot().getElements().add(wrapper.getElement());
			// wrappers is the list passed in, so the caller sees the extracted element added.
			wrappers.add(wrapper);

			// a group left with at most one member is ungrouped as well
			if (wrapper.getElement() instanceof Group) {
				// Example: a group that has one member after extraction is ungrouped; a group with
				// two members stays.
				if (((Group) wrapper.getElement()).getMembers().size() <= 1) {
					UngroupCommand subCommand = new UngroupCommand(plotArea,
							wrappers, movingElements, wrapper);
					subCommand.setCommandManager(getCommandManager());
					subCommand.redo();
					subCommands.add(subCommand);
				}
			}
		}

		// State changes always happen; listeners are notified only while enabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new RefreshCommand());
		}
	}

	@Override
	public void undo() {
		for (UngroupCommand subCommand : subCommands) {
			subCommand.undo();
		}
		subCommands.clear();

		container.setContainerStatus(containerStatus);

		for (ElementWrapper wrapper : movingElements) {
			wrapper.getElement().setOwnerPlot(null);
			container.embedElement(wrapper.getElement());
			container.onUpdateEmbeddedElements();
		}

		// Clearing and re-adding from the snapshot drops the elements redo appended and restores
		// the original order.
		plotArea.getPlot().getElements().clear();
		for (ElementWrapper wrapper : savedWrappers) {
			wrapper.getElement().setOwnerPlot(plotArea.getPlot());
			wrapper.getProxy().setOwnerPlot(plotArea.getPlot());
			plotArea.getPlot().getElements().add(wrapper.getElement());
		}
		wrappers.clear();
		wrappers.addAll(savedWrappers);
		// Embedded elements are reselected inside their container, and the others go back to the
		// plot area as wrappers.
		for (ElementWrapper wrapper : movingElements) {
			if (wrapper.isEmbedded()) {
				plotArea.selectEmbeddedElement(wrapper.getElement());
			} else {
				plotArea.addWrapper(wrapper);
			}
		}

		if (host != null) {
			if (host.isEmbedded()) {
				plotArea.selectEmbeddedElement(host.getElement());
			} else {
				plotArea.addWrapper(host);
			}
		}

		// Element and proxy are both moved, so drawing and data agree on the restored position.
		host.getElement().moveX(originX);
		host.getElement().moveY(originY);
		host.getProxy().moveX(originX);
		host.getProxy().moveY(originY);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new RefreshCommand());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		List<BaseElement> elements = new ArrayList<BaseElement>(
				movingElements.size());
		for (ElementWrapper wrapper : movingElements) {
			elements.add(wrapper.getElement());
		}
		return elements;
	}

}
