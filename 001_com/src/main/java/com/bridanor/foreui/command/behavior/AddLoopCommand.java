/*
 * Adds the given Delay as a new last child of the lead-selected node, or of the root when nothing
 * is selected, using TreeCommand's execute and undo. The action is labelled with the
 * behavior.command.add.loop resource string.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;

public class AddLoopCommand extends TreeCommand {

    /**
     * 插入一个延迟节点
     *
     * @param tree  行为树对象
     * @param delay 要插入的 Delay
     */
    public AddLoopCommand(BehaviorTree tree, Delay delay) {
        super(tree, delay);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.loop");
    }

}
