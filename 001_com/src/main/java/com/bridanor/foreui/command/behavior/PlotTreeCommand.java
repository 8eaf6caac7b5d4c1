/*
 * Base for behavior tree commands, holding the tree and the plot edit pane read from it once at
 * construction, plus helpers shared by subclasses.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.BehaviorTreeWidget;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class PlotTreeCommand extends AbstractCommand {

    protected BehaviorTreeWidget.BehaviorTree tree;
    protected PlotEditPane plotArea;

    public PlotTreeCommand(BehaviorTreeWidget.BehaviorTree tree) {
        this.tree = tree;
        this.plotArea = tree.getPlotEditPane();
    }

    public BehaviorTreeWidget.BehaviorTree getTree() {
        return tree;
    }

    public PlotEditPane getPlotArea() {
        return plotArea;
    }

    public Plot getPlot() {
        return plotArea.getPlot();
    }

    // Drops every node whose ancestor is already in the result
    public static List<DefaultMutableTreeNode> removeDescendants(List<DefaultMutableTreeNode> nodes) {
        // Order matters: a node is checked only against nodes kept before it, so a child listed
        // before its ancestor is kept too. For [A, A's child B] the result is [A]; for [B, A] it
        // is [B, A].
        List<DefaultMutableTreeNode> origin = new ArrayList<DefaultMutableTreeNode>();
        for (DefaultMutableTreeNode iNode : nodes) {
            if (!isUnderAny(iNode, origin)) {
                origin.add(iNode);
            }
        }
        return origin;
    }

    /**
     * Walks the parent chain recursively up to the root, whose null parent ends the walk; contains
     * compares by identity because DefaultMutableTreeNode does not override equals.
     */
    private static boolean isUnderAny(DefaultMutableTreeNode node, List<DefaultMutableTreeNode> list) {
        if (node == null) {
            return false;
        }
        if (list.contains(node.getParent())) {
            return true;
        }
        return isUnderAny((DefaultMutableTreeNode) node.getParent(), list);
    }

    protected void refresh() {
        tree.refresh();
    }
}
