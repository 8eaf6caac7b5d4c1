/*
 * Embeds selected plot elements into a container element as an undoable command. When the
 * container's element is a Group, redo takes each added element out of the plot, and out of any
 * earlier container, and embeds it in both the container's proxy and its element. Otherwise the
 * elements are first gathered into one group, either by reusing an existing group or through a
 * GroupCommand, and that group is embedded instead. Undo reverses the embedding and restores the
 * saved container status, owner plot and earlier containers. It then rebuilds the plot's element
 * list from the wrapper snapshot taken at construction, and it relies on state that only redo
 * records.
 */
package com.bridanor.foreui.command.edit;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.group.GroupCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AddElements extends AbstractCommand implements OptionSource, CommandTag {

	private PlotArea plotArea;
	private List<ElementWrapper> wrappers;
	/**
	 * Copy of wrappers made at construction; undo rebuilds both the plot's element list and
	 * wrappers from it, after redo has removed entries from wrappers itself.
	 */
	private List<ElementWrapper> savedWrappers;
	/**
	 * The command's own copy of the elements to embed, so later changes to the caller's list do
	 * not alter what redo and undo act on.
	 */
	private List<ElementWrapper> addWrappers;
	private ElementWrapper groupWrapper;
	private ElementWrapper containerWrapper;
	/**
	 * Container an element was taken out of during redo; in Group-container mode it ends up
	 * holding the last such container, and getAffectedElements reports it.
	 */
	private ContainerElement newContainer;
	/**
	 * Filled only in Group-container mode, with one entry per element that had an earlier
	 * container.
	 */
	private Map<ElementWrapper, ContainerElement> oldContainers = new HashMap<ElementWrapper, ContainerElement>();
	/**
	 * Read at the start of redo and written back first thing in undo.
	 */
	private Object savedContainerStatus;
	/**
	 * Owner plot of groupWrapper's element at redo time; undo gives it back to every element redo
	 * took out of the plot.
	 */
	private Plot ownerPlot;
	/**
	 * Group position recorded after any fitting and just before embedding; undo moves the element
	 * back to it.
	 */
	private double originalX;
	private double originalY;
	// how far the group's box was widened to the left and up to fit the container
	private int addedWidth;
	private int addedHeight;
	/**
	 * Set only when redo had to build a new group; undo then undoes it to ungroup the elements.
	 */
	private GroupCommand groupCommand = null;
	/**
	 * In the non-Group mode, the wrapper of the group that is actually embedded.
	 */
	private ElementWrapper currentWrapper = null;
	// true when the target container is a Group: each element is embedded on its own
	private boolean newObject = false;

	public AddElements(PlotArea plotArea) {
		this(plotArea, null, null, null, null);
	}

	public AddElements(PlotArea plotArea, List<ElementWrapper> wrappers, List<ElementWrapper> addWrappers, ElementWrapper groupWrapper,
	        ElementWrapper containerWrapper) {
		this.plotArea = plotArea;
		this.containerWrapper = containerWrapper;
		// The mode is fixed here from the container's element type, so redo and undo always take
		// matching branches.
		newObject = containerWrapper != null && containerWrapper.getElement() instanceof Group;
		this.wrappers = wrappers;
		if (wrappers != null) {
			savedWrappers = new ArrayList<ElementWrapper>();
			savedWrappers.addAll(wrappers);
		}
		if (addWrappers != null) {
			this.addWrappers = new ArrayList<ElementWrapper>();
			this.addWrappers.addAll(addWrappers);
		}
		this.groupWrapper = groupWrapper;
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> wrappers, List<ElementWrapper> addWrappers, ElementWrapper groupWrapper, Object value) {
		// The value argument is ignored and the new command has no container wrapper.
		return new AddElements(plotArea, wrappers, addWrappers, groupWrapper, null);
	}

	@Override
	public String getCategory() {
		return "edit";
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.edit.embed");
	}

	@Override
	public Object getValue(List<ElementWrapper> wrappers, List<ElementWrapper> addWrappers, ElementWrapper groupWrapper) {
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> wrappers, List<ElementWrapper> addWrappers, ElementWrapper groupWrapper) {
		// Only the elements to add and the group wrapper are required; wrappers and the value are
		// not checked.
		if (addWrappers == null || groupWrapper == null) {
			return false;
		}
		return true;
	}

	@Override
	public void redo() {
		// Read before anything changes, so undo can put the container back exactly as it was.
		savedContainerStatus = ((ContainerElement) containerWrapper.getElement()).getContainerStatus();
		// Taken from groupWrapper rather than from each element, so every element removed here
		// gets this one plot back on undo.
		ownerPlot = groupWrapper.getElement().getOwnerPlot();
		if (newObject) {
			ContainerElement shadowContainer = (ContainerElement) containerWrapper.getProxy();
			ContainerElement containerElement = (ContainerElement) containerWrapper.getElement();
			// Cleared so that a repeated redo records only the containers found this time.
			oldContainers.clear();
			for (ElementWrapper addWrapper : addWrappers) {
				// An element already embedded elsewhere is removed from that container first.
				// oldContainers keeps that container per element so undo can embed the element there again.
				if (addWrapper.getElement().isEmbeddedElement()) {
					newContainer = addWrapper.getElement().getContainer();
					oldContainers.put(addWrapper, newContainer);
					newContainer.removeEmbeddedElement(addWrapper.getElement());
					newContainer.onUpdateEmbeddedElements();
				}
				// The element leaves the plot: owner plot is cleared on element and proxy, and it
				// is removed from the plot's list and from wrappers.
				addWrapper.getElement().setOwnerPlot(null);
				addWrapper.getProxy().setOwnerPlot(null);
				plotArea.getPlot().getElements().remove(addWrapper.getElement());
				wrappers.remove(addWrapper);
				// Proxy and element containers embed the same element so the two stay in step.
				shadowContainer.embedElement(addWrapper.getElement());
				containerElement.embedElement(addWrapper.getElement());
				shadowContainer.onUpdateEmbeddedElements();
				containerElement.onUpdateEmbeddedElements();
			}
			plotArea.clearSelection();
			plotArea.onElementUpdated((BaseElement) containerElement);
		} else {
			// several elements are grouped first, then the group is embedded
			Group group = new Group();
			// A single element that is already a group is embedded as it is, with no GroupCommand,
			// so undo has nothing to ungroup.
			if (addWrappers.size() == 1 && groupWrapper.getProxy() instanceof Group) {
				group = (Group) groupWrapper.getElement();
				currentWrapper = groupWrapper;
			} else {
				// The GroupCommand shares this command's manager; after its redo the plot area's
				// current element is taken as the new group.
				groupCommand = new GroupCommand(plotArea, wrappers, addWrappers, groupWrapper);
				groupCommand.setCommandManager(getCommandManager());
				groupCommand.redo();
				currentWrapper = plotArea.getCurrentElement();
				group = (Group) currentWrapper.getElement();
			}
			// Unlike the Group-container mode, the earlier container is kept only in newContainer.
			if (currentWrapper.getElement().isEmbeddedElement()) {
				newContainer = currentWrapper.getElement().getContainer();
				newContainer.removeEmbeddedElement(currentWrapper.getElement());
				newContainer.onUpdateEmbeddedElements();
			}
			currentWrapper.getElement().setOwnerPlot(null);
			currentWrapper.getProxy().setOwnerPlot(null);
			plotArea.getPlot().getElements().remove(currentWrapper.getElement());
			wrappers.remove(currentWrapper);
			plotArea.clearSelection();
			ContainerElement shadowContainer = (ContainerElement) containerWrapper.getProxy();
			ContainerElement containerElement = (ContainerElement) containerWrapper.getElement();
			// The group's box is stretched left and up to the corner of the embeddable bounds. For
			// example, a wrapper at (50, 40) with bounds at (30, 25) gives dx 20 and dy 15, so the
			// group moves to (30, 25), grows by 20 and 15, and both amounts are kept for undo.
			if (containerElement.canStartEmbeddingAnywhere()) {
				Rectangle embeddableBounds = containerElement.getEmbeddableBounds(currentWrapper.getX(), currentWrapper.getY());
				int dx = currentWrapper.getX() - embeddableBounds.x;
				int dy = currentWrapper.getY() - embeddableBounds.y;
				group.setX(embeddableBounds.x);
				group.setY(embeddableBounds.y);
				group.setWidth(group.getWidth() + dx);
				group.setHeight(group.getHeight() + dy);
				addedWidth = dx;
				addedHeight = dy;
			}
			// Recorded after the fit, so undo moves the element to the fitted position before
			// shrinking the box back.
			originalX = group.getX();
			originalY = group.getY();
			shadowContainer.embedElement(group);
			containerElement.embedElement(group);
			shadowContainer.onUpdateEmbeddedElements();
			containerElement.onUpdateEmbeddedElements();
			plotArea.onElementUpdated((BaseElement) containerElement);
		}
		// Events go out only while the command is enabled; the model changes above happen either
		// way.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new ResourcesChangedEvent());
		}
	}

	@Override
	public void undo() {
		((ContainerElement) containerWrapper.getElement()).setContainerStatus(savedContainerStatus);
		if (newObject) {
			ContainerElement containerElement = (ContainerElement) containerWrapper.getElement();
			// All elements leave the target container before any is returned to its earlier
			// container.
			for (ElementWrapper addWrapper : addWrappers) {
				containerElement.removeEmbeddedElement(addWrapper.getElement());
				addWrapper.getProxy().setContainer(null);
			}
			containerElement.onUpdateEmbeddedElements();
			containerElement.clearUselessEmbeddedElements();
			plotArea.onElementUpdated((BaseElement) containerElement);
			for (ElementWrapper addWrapper : addWrappers) {
				addWrapper.getElement().setOwnerPlot(ownerPlot);
				addWrapper.getProxy().setOwnerPlot(ownerPlot);
				// Elements that were in no container before redo have no entry and stay
				// unembedded.
				ContainerElement oldContainer = oldContainers.get(addWrapper);
				if (oldContainer != null) {
					oldContainer.embedElement(addWrapper.getElement());
					oldContainer.onUpdateEmbeddedElements();
				}
			}
		} else {
			ContainerElement containerElement = (ContainerElement) containerWrapper.getElement();
			containerElement.removeEmbeddedElement(currentWrapper.getElement());
			containerElement.onUpdateEmbeddedElements();
			containerElement.clearUselessEmbeddedElements();
			currentWrapper.getProxy().setContainer(null);
			plotArea.onElementUpdated((BaseElement) containerElement);
			currentWrapper.getElement().setOwnerPlot(ownerPlot);
			currentWrapper.getProxy().setOwnerPlot(ownerPlot);
			// Puts the group back into the container it was taken from during redo.
			if (newContainer != null) {
				newContainer.embedElement(currentWrapper.getElement());
				newContainer.onUpdateEmbeddedElements();
			}
			// Element and proxy both return to the position recorded just before embedding.
			currentWrapper.getElement().moveX(originalX);
			currentWrapper.getElement().moveY(originalY);
			currentWrapper.getProxy().moveX(originalX);
			currentWrapper.getProxy().moveY(originalY);
			// The box goes back to its place and size before it was fitted; its members did not
			// move with it.
			Group group = (Group) currentWrapper.getElement();
			group.setX(group.getX() + addedWidth);
			group.setY(group.getY() + addedHeight);
			group.setWidth(group.getWidth() - addedWidth);
			group.setHeight(group.getHeight() - addedHeight);
			// Ungrouping comes last, after the group's box has been restored.
			if (groupCommand != null) {
				groupCommand.undo();
			}
		}
		// The plot's element list is rebuilt from the snapshot rather than patched, so its content
		// and order match the wrappers list given at construction, and each element gets this plot
		// as owner again.
		plotArea.getPlot().getElements().clear();
		for (ElementWrapper wrapper : savedWrappers) {
			wrapper.getElement().setOwnerPlot(plotArea.getPlot());
			wrapper.getProxy().setOwnerPlot(plotArea.getPlot());
			plotArea.getPlot().getElements().add(wrapper.getElement());
		}
		// wrappers is the caller's list that redo shrank; it is refilled in place rather than
		// replaced.
		wrappers.clear();
		wrappers.addAll(savedWrappers);
		// Embedded wrappers are selected as embedded elements and the others are added back to the
		// plot area; groupWrapper is handled the same way after them.
		for (ElementWrapper addWrapper : addWrappers) {
			if (addWrapper.isEmbedded()) {
				plotArea.selectEmbeddedElement(addWrapper.getElement());
			} else {
				plotArea.addWrapper(addWrapper);
			}
		}
		if (groupWrapper != null) {
			if (groupWrapper.isEmbedded()) {
				plotArea.selectEmbeddedElement(groupWrapper.getElement());
			} else {
				plotArea.addWrapper(groupWrapper);
			}
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
			getCommandManager().fireEvent(new ResourcesChangedEvent());
		}
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// The embedded elements come first, followed by what UndoRedoManager.collectContainers
		// gathers for the earlier container, the target container and the embedded group; the
		// HashSet keeps each container only once.
		List<BaseElement> elements = new ArrayList<BaseElement>(addWrappers.size());
		for (ElementWrapper addWrapper : addWrappers) {
			elements.add(addWrapper.getElement());
		}
		HashSet<BaseElement> containerSet = new HashSet<BaseElement>();
		if (newContainer != null) {
			UndoRedoManager.collectContainers((BaseElement) newContainer, containerSet);
		}
		if (containerWrapper != null) {
			UndoRedoManager.collectContainers(containerWrapper.getElement(), containerSet);
		}
		if (currentWrapper != null) {
			UndoRedoManager.collectContainers(currentWrapper.getElement(), containerSet);
		}
		elements.addAll(containerSet);
		return elements;
	}

}
