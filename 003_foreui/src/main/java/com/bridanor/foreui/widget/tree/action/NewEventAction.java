/*
 * Creates a fresh instance of the given event class on each execute, using its no-argument
 * constructor. It appends the instance as the last child of the tree's root if the root entity
 * accepts it. It then expands the root, selects the new node and requests focus.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class NewEventAction extends BaseTreeAction
{
    private Class              eventClass;

    public NewEventAction(EntityTree tree, Class eventClass)
    {
        super(tree);
        this.eventClass = eventClass;
    }

    @Override
    public boolean execute()
    {
        try
        {
            // Fails if the class has no accessible no-argument constructor, cannot be
            // instantiated, or is not a BaseEvent. The exception is caught below, logged, and
            // execute returns false.
            BaseEvent event = (BaseEvent) eventClass.newInstance();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) model.getRoot();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(event);
            if (((BaseEntity) parent.getUserObject()).canAcceptChild(event))
            {
                model.insertNodeInto(node, parent, parent.getChildCount());
                tree.expandPath(new TreePath(parent.getPath()));
                tree.selectPath(new TreePath(node.getPath()));
                tree.requestFocus();
                return true;
            }
            else
            {
                log.error("Parent node refuse the new event node.");
            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
        }
        return false;
    }

}
