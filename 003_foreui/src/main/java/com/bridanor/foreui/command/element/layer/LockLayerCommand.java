/*
 * Builds an undoable command that sets or clears the locked flag on the selected elements, and
 * also acts as an option source that reports the current lock state and whether the option
 * applies. createCommand clones each selected element twice, keeping one clone unchanged and
 * changing only the other, and hands both lists to the base command. Undo and redo defer to that
 * base class and then fire a refresh event when the command is enabled.
 */
package com.bridanor.foreui.command.element.layer;

import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class LockLayerCommand extends AbstractElementCommand implements OptionSource {
	public LockLayerCommand() {
		// Starts with empty lists; createCommand builds the commands that carry real element
		// snapshots.
		this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
	}

	public LockLayerCommand(List<ElementWrapper> sources, List<BaseElement> originals, List<BaseElement> targets) {
		super(sources, originals, targets);
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper,
			Object value) {
		// The value must be a Boolean; a null or any other type throws here, before the try block.
		boolean v = (boolean) value;
		boolean isChanged = false;
		List<ElementWrapper> sources = new ArrayList<>();
		sources.addAll(sourceElements);
		List<BaseElement> originals = new ArrayList<>();
		List<BaseElement> targets = new ArrayList<>();

		try {
			for (ElementWrapper source : sourceElements) {
				originals.add(source.getElement().clone());
				BaseElement target = source.getElement().clone();
				// Elements already in the requested state are still added, so originals and
				// targets stay aligned by index with sources.
				if (target.isLocked() != v) {
					isChanged = true;
					target.setLocked(v);
				}
				targets.add(target);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}

		// Returns null when no element would change, for example when locking a selection whose
		// elements are all already locked.
		if (!isChanged) {
			return null;
		}
		return new LockLayerCommand(sources, originals, targets);
	}

	@Override
	public String getCategory() {
		return "layer";
	}

	@Override
	public Object getValue(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper) {
		// With no current element, the option reads as unlocked.
		if (currentElementWrapper == null) {
			return false;
		} else {
			return currentElementWrapper.getElement().isLocked();
		}
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allSourceElements, List<ElementWrapper> sourceElements, ElementWrapper currentElementWrapper) {
		// Embedded elements never get this option, even when other elements are selected.
		if (sourceElements != null && sourceElements.size() > 0 && currentElementWrapper != null && !currentElementWrapper.getElement().isEmbeddedElement()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.location.lock");
	}

	@Override
	public void redo() {
		super.redo();
		if (isEnabled()) {
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		super.undo();
		if (isEnabled()) {
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}
}
