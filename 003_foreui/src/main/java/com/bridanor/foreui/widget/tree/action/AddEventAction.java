/*
 * Appends a CustomEvent carrying the given name as the last child of the tree's root node. The
 * event object is built once in the constructor; execute only inserts it into a new node. After
 * insertion it expands the root, selects the new node and requests focus.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddEventAction extends BaseTreeAction
{
    private CustomEvent        event;

    public AddEventAction(EntityTree tree, String eventName)
    {
        super(tree);
        this.event = new CustomEvent();
        event.setEventName(eventName);
    }

    @Override
    public boolean execute()
    {
        try
        {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) model.getRoot();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(event);
            // If the root entity refuses the event, nothing is inserted and execute returns false
            // after logging. Any exception, such as a root user object that is not a BaseEntity,
            // is also logged and returns false.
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
