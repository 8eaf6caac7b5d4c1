/*
 * Command that adds a behavior event to the behavior tree; only its description text is its own,
 * and the rest comes from TreeCommand.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;

public class AddEventCommand extends TreeCommand {

    public AddEventCommand(BehaviorTree tree, BaseEvent event) {
        super(tree, event);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.event");
    }
}
