package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.widget.tree.EntityTree;

/**
 * Adds a Delay entity under the lead-selected node, or under the root.
 */
public class AddDelayCommand extends AddNodeCommand {
    public AddDelayCommand(EntityTree tree, Delay delay) {
        super(tree, delay);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.delay");
    }

}
