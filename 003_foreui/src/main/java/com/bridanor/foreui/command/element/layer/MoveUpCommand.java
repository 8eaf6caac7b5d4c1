/*
 * Builds and applies an undoable "move up" layer step for the selected plot elements.
 * createCommand clones each target's element and raises its z by one while z is below 1000. At
 * that cap it instead records the wrapper's current index in the shared layers list, unless the
 * wrapper is already last. The parent class applies the old or new element values on undo and
 * redo, and this class then reorders the layers list and fires a refresh when enabled.
 */
package com.bridanor.foreui.command.element.layer;

import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.layer.IndexedEntry;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class MoveUpCommand extends AbstractElementCommand implements
	OptionSource {

    private List<IndexedEntry> entries = null;

    private List<ElementWrapper> layers;

    public MoveUpCommand() {
	this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    private MoveUpCommand(List<ElementWrapper> targets,
	    List<BaseElement> oldValues, List<BaseElement> newValues) {
	super(targets, oldValues, newValues);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> layers,
	    List<ElementWrapper> targets, ElementWrapper target,
	    Object value) {
	// Records whether any target changes; if none does, null is returned instead of a do-nothing
	// command.
	boolean flag = false;
	List<ElementWrapper> newTargets = new ArrayList<>();
	newTargets.addAll(targets);
	// old value

	List<BaseElement> oldValues = new ArrayList<>();
	List<BaseElement> newValues = new ArrayList<>();
	List<IndexedEntry> newLayers = new ArrayList<>();

	try {
	    for (ElementWrapper wrapper : targets) {
		oldValues.add(wrapper.getElement().clone());
		BaseElement newValue = wrapper.getElement().clone();
		// Example: z 5 becomes 6, while z 1000 keeps its z and the wrapper is moved in list order
		// instead.
		if (newValue.getZ() < 1000) {
		    newValue.setZ(newValue.getZ() + 1);
		    flag = true;
		} else {
		    // shift the array
		    int index = layers.indexOf(wrapper);
		    // An index of -1 means the wrapper is not in layers; the last index means it is
		    // already on top.
		    if (index >= 0 && index != layers.size() - 1) {
			newLayers.add(new IndexedEntry(wrapper, index));
			flag = true;
		    }
		}
		// Added even when unchanged, so newValues stays aligned with oldValues and targets by
		// position.
		newValues.add(newValue);
	    }
	} catch (Exception e) {
	    LOG.error(e.getMessage(), e);
	}
	if (!flag)
	    return null;
	MoveUpCommand command = new MoveUpCommand(newTargets, oldValues,
		newValues);
	// Only commands built here get entries and layers; the instance from the public constructor
	// keeps entries null.
	command.entries = newLayers;
	command.layers = layers;
	return command;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> layers,
	    List<ElementWrapper> targets, ElementWrapper target) {
	if (targets != null && targets.size() > 0 && target != null)
	    return true;
	return false;
    }

    @Override
    public String getDescription() {
	return resourceBundle.getString("command.layer.moveup");
    }

    @Override
    public String getCategory() {
	return "layer";
    }

    @Override
    public void redo() {
	super.redo();
	if (entries != null) {
	    for (IndexedEntry entry : entries) {
		// Each recorded wrapper is moved to the end of layers, in the order it was recorded.
		layers.remove(entry.getElement());
		layers.add(entry.getElement());
	    }
	}
	if (isEnabled()) {
	    getCommandManager().fireEvent(new RefreshCommand());
	}
    }

    @Override
    public void undo() {
	super.undo();
	if (entries != null) {
	    List<IndexedEntry> temp = new ArrayList<>();
	    temp.addAll(entries);
	    // Reinserting by ascending original index keeps earlier insertions from shifting later
	    // targets; for example, indices 1 then 3 both land where they started.
	    IndexedEntry.sortAscending(temp);
	    for (IndexedEntry entry : temp) {
		layers.remove(entry.getElement());
		layers.add(entry.getIndex(), entry.getElement());
	    }
	}
	if (isEnabled()) {
	    getCommandManager().fireEvent(new RefreshCommand());
	}
    }

    @Override
    public Object getValue(List<ElementWrapper> layers,
	    List<ElementWrapper> targets, ElementWrapper target) {
	// This option supplies no value.
	return null;
    }

}
