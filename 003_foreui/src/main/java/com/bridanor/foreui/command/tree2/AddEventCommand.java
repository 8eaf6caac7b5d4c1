/*
 * Adds a BaseEvent entity to the tree through AddNodeCommand, which does the insertion and undo;
 * this class only supplies the description text.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.widget.tree.EntityTree;

public class AddEventCommand extends AddNodeCommand {
    public AddEventCommand(EntityTree tree, BaseEvent event) {
        super(tree, event);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.event");
    }

}
