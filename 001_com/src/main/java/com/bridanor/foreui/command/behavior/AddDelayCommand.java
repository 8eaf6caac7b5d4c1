/*
 * Adds the given BaseLoop as a new last child of the lead-selected node, or of the root when
 * nothing is selected, using TreeCommand's execute and undo. The action is labelled with the
 * behavior.command.add.delay resource string.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.widget.BehaviorTreeWidget.BehaviorTree;

public class AddDelayCommand extends TreeCommand {

    /**
     * 插入一个循环节点
     *
     * @param tree 行为树对象
     * @param loop 要插入的 Loop
     */
    public AddDelayCommand(BehaviorTree tree, BaseLoop loop) {
        super(tree, loop);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("behavior.command.add.delay");
    }

}
