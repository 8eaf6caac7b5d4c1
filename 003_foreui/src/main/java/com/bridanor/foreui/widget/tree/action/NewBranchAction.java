/*
 * Appends a branch entity under a given node if that node's entity accepts it. It then adds one
 * child node per BranchCase from branch.getBranchCases(), in array order, through the model.
 * Finally it expands the parent, selects the first case node and requests focus.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.widget.tree.EntityTree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class NewBranchAction extends BaseTreeAction
{
    private DefaultMutableTreeNode parentNode;
    private BaseBranch             branch;

    public NewBranchAction(EntityTree tree, DefaultMutableTreeNode parentNode, BaseBranch branch)
    {
        super(tree);
        this.parentNode = parentNode;
        this.branch = branch;
    }

    @Override
    public boolean execute()
    {
        DefaultMutableTreeNode brchNode = new DefaultMutableTreeNode(branch);
        // On refusal nothing is inserted and execute returns false after logging; unlike the event
        // actions, exceptions are not caught here.
        if (((BaseEntity) parentNode.getUserObject()).canAcceptChild(branch))
        {
            model.insertNodeInto(brchNode, parentNode, parentNode.getChildCount());
            BranchCase[] cases = branch.getBranchCases();
            DefaultMutableTreeNode firstCaseNode = null;
            // Cases are inserted after the branch node is already in the model, so each insertion
            // fires its own event.
            for (BranchCase caze : cases)
            {
                DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(caze);
                model.insertNodeInto(caseNode, brchNode, brchNode.getChildCount());
                if (firstCaseNode == null)
                {
                    firstCaseNode = caseNode;
                }
            }
            tree.expandPath(new TreePath(parentNode.getPath()));
            // Requires the branch to return at least one case; with an empty array firstCaseNode
            // stays null when its path is read.
            tree.selectPath(new TreePath(firstCaseNode.getPath()));
            tree.requestFocus();
            return true;
        }
        else
        {
            log.error("Parent node refuse the new branch node.");
        }
        return false;
    }
}
