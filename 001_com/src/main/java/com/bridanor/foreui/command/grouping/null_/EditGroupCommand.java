package com.bridanor.foreui.command.grouping.null_;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.plot_area.PlotItem;

/**
 * A command that replaces the group of a plot element with an edited one and
 * restores the original group on undo.
 * 
 */
public class EditGroupCommand extends AbstractCommand implements ToolMarker {
	private PlotItem plotElement;
	private Group originalGroup;
	private Group group;

	/**
	 * Records a group edit.
	 * 
	 * @param plotElement
	 *            the selected plot element.
	 * @param originalGroup
	 *            the group before the edit.
	 * @param group
	 *            the group after the edit.
	 */
	public EditGroupCommand(
			PlotItem plotElement,
			Group originalGroup, Group group) {
		this.plotElement = plotElement;
		this.originalGroup = originalGroup;
		this.group = group;

	}

	@Override
	public String getDescription() {
		return Messages.getString("command.group.edit");
	}

	@Override
	public void execute() {
		// The edited group becomes the element, and the proxy gets its own clone so changes to the
		// proxy stay off the group. If cloning fails, the error is only logged and the element and
		// bounds still change.
		plotElement.setElement(group);
		try {
			plotElement.setProxyElement(group.clone());
		} catch (CloneNotSupportedException e) {
			Log2.error(e.getMessage(), e);
		}
		plotElement.setBounds(group.getRect());
		// Refresh events go out only while the command is enabled, always in the order holder,
		// spacer, leaf.
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new TreeLeaf());
		}
	}

	@Override
	public void undo() {
		// Mirrors execute with the group from before the edit.
		plotElement.setElement(originalGroup);
		try {
			plotElement.setProxyElement(originalGroup.clone());
		} catch (CloneNotSupportedException e) {
			Log2.error(e.getMessage(), e);
		}
		plotElement.setBounds(originalGroup.getRect());
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
			getUndoManager().fireEvent(new TreeLeaf());
		}
	}

}
