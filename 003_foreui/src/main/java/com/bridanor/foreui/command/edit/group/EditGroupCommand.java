/*
 * Swaps a wrapper between two given group states: redo installs the edited group and undo the
 * original. Each swap sets the element, gives the wrapper a fresh clone as its proxy, and resets
 * bounds from the group's rectangle. When enabled, a command event is followed by refresh events.
 */
package com.bridanor.foreui.command.edit.group;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandTag;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.Arrays;
import java.util.List;

public class EditGroupCommand extends AbstractCommand implements CommandTag {

  private ElementWrapper groupWrapper;
  private Group originalGroup;
  private Group editedGroup;

  public EditGroupCommand(ElementWrapper groupWrapper, Group originalGroup, Group editedGroup) {
	this.groupWrapper = groupWrapper;
	this.originalGroup = originalGroup;
	this.editedGroup = editedGroup;
  }

  @Override
  public String getDescription() {
	return resourceBundle.getString("command.group.edit");
  }

  @Override
  public void redo() {
	groupWrapper.setElement(editedGroup);
	try {
	  // The proxy is a clone, so the wrapper's proxy and the stored group stay separate objects;
	  // if cloning fails the error is logged and the previous proxy stays in place.
	  groupWrapper.setProxy(editedGroup.clone());
	} catch (CloneNotSupportedException e) {
	  LOG.error(e.getMessage(), e);
	}
	groupWrapper.setBounds(editedGroup.getRect());

	// Events go out only while the command is enabled; otherwise the group wrapper changes without
	// notice.
	if (isEnabled()) {
	  getCommandManager().fireEvent(new CommandEvent(this));
	  getCommandManager().fireEvent(new RefreshEvent());
	  getCommandManager()
		  .fireEvent(new RefreshEvent());
	}
  }

  @Override
  public void undo() {
	groupWrapper.setElement(originalGroup);
	try {
	  groupWrapper.setProxy(originalGroup.clone());
	} catch (CloneNotSupportedException e) {
	  LOG.error(e.getMessage(), e);
	}
	groupWrapper.setBounds(originalGroup.getRect());

	if (isEnabled()) {
	  getCommandManager().fireEvent(new CommandEvent(this));
	  getCommandManager().fireEvent(new RefreshEvent());
	  getCommandManager()
		  .fireEvent(new RefreshEvent());
	}
  }

  @Override
  public List<BaseElement> getAffectedElements() {
	// Only non-null groups are reported, original first; for example, with just an edited group
	// the list holds that group alone, and with neither the inherited list is returned.
	if (originalGroup == null && editedGroup == null) {
	  return affectedElements;
	}
	if (originalGroup == null) {
	  return Arrays.asList((BaseElement) editedGroup);
	}
	if (editedGroup == null) {
	  return Arrays.asList((BaseElement) originalGroup);
	}
	return Arrays.asList((BaseElement) originalGroup, (BaseElement) editedGroup);
  }
}
