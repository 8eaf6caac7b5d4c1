/*
 * Swaps the element shown by one plot-area proxy between two Group instances: newGroup on execute
 * and oldGroup on undo. Each direction sets the element, gives the proxy a clone of that group as
 * its proxy element, and resizes the proxy to the group's rect. It then fires a CommandEvent and a
 * RefreshEvent when isEnabled() holds.
 */
package com.bridanor.foreui.command.group;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.data.element.Group;

public class EditGroupCommand extends AbstractCommand {

    private ElementProxy proxy;
    private Group oldGroup;
    private Group newGroup;

    public EditGroupCommand(ElementProxy proxy, Group oldGroup, Group newGroup) {
        this.proxy = proxy;
        this.oldGroup = oldGroup;
        this.newGroup = newGroup;
    }

    public String getName() {
        return Messages.getString("command.group.edit");
    }

    public void execute() {
        proxy.setElement(newGroup);
        try {
            // If cloning throws, the error is logged and the proxy keeps its previous proxy
            // element, while the element and bounds still change.
            proxy.setProxyElement(newGroup.clone());
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }
        proxy.setBounds(newGroup.getRect());

        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
            getManager().fireEvent(new RefreshEvent());
        }
    }

    public void undo() {
        proxy.setElement(oldGroup);
        try {
            proxy.setProxyElement(oldGroup.clone());
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }
        proxy.setBounds(oldGroup.getRect());

        if (isEnabled()) {
            getManager().fireEvent(new CommandEvent(this));
            getManager().fireEvent(new RefreshEvent());
        }
    }
}
