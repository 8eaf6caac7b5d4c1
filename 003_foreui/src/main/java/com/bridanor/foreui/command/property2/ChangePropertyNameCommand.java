/*
 * Undoable command that renames a custom property and passes the matching expression change to the
 * plot's behavior id update. The constructor computes the old and new property expressions into a
 * forward map and a reverse map. Redo applies the new name with the forward map, and undo restores
 * the original name with the reverse map, each firing a command event when enabled.
 */
package com.bridanor.foreui.command.property2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;

import java.util.HashMap;
import java.util.List;

public class ChangePropertyNameCommand extends AbstractCommand {
	private CustomProperty property;

	private String originalName;

	private String newName;

	private Plot plot;

	private HashMap<String, String> forwardIdMap;
	private HashMap<String, String> reverseIdMap;

	public ChangePropertyNameCommand(final Plot plot, final CustomProperty property, final String newName) {
		super();
		this.property = property;
		// Captured before any change so that undo can restore it.
		this.originalName = property.getName();
		this.newName = newName;
		this.plot = plot;

		final String oldExp = property.getPropertyExpression();

		// A throwaway property yields the expression the new name will have
		final CustomProperty newProp = new CustomProperty();
		newProp.setName(newName);

		final String newExp = newProp.getPropertyExpression();

		// Each map holds exactly one entry, old expression to new and back, so the behavior id
		// update receives only this one pair.
		forwardIdMap = new HashMap<String, String>();
		forwardIdMap.put(oldExp, newExp);

		reverseIdMap = new HashMap<String, String>();
		reverseIdMap.put(newExp, oldExp);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.property.change.name");
	}

	@Override
	public void redo() {
		property.setName(newName);
		plot.updateIdsInBehavior(forwardIdMap);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));

	}

	@Override
	public void undo() {
		property.setName(originalName);
		plot.updateIdsInBehavior(reverseIdMap);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}
}
