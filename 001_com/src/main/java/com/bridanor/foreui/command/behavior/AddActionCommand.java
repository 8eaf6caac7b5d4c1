/*
 * Command that adds a behavior action to the behavior tree, taking its description from the
 * resource bundle and all tree work from TreeCommand.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;

public class AddActionCommand extends TreeCommand {

    public AddActionCommand(BehaviorTree tree, BaseAction action) {
        super(tree, action);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.action");
    }

    @Override
    public void execute() {
        super.execute();
    }
}
