/*
 * Base for commands that act on an EntityTree. The constructor caches the tree's plot area so
 * subclasses can reach the plot through it, and filterTopNodes reduces a node selection to the
 * nodes with no selected ancestor.
 */
package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreeCommand extends AbstractCommand {

	protected EntityTree tree;
	protected PlotArea plotArea;
	
	public TreeCommand(EntityTree tree) {
		this.tree = tree;
		this.plotArea = tree.getPlotArea();
	}

	public EntityTree getTree() {
		return tree;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	public Plot getPlot() {
		return plotArea.getPlot();
	}
	
	/**
	 * Order matters: a node is dropped only if one of its ancestors appears earlier in the list,
	 * so [parent, child] gives [parent] but [child, parent] keeps both.
	 */
	public static List<DefaultMutableTreeNode> filterTopNodes(List<DefaultMutableTreeNode> nodes) {
		List<DefaultMutableTreeNode> topNodes = new ArrayList<DefaultMutableTreeNode>();
		for (DefaultMutableTreeNode node : nodes) {
			if (!hasAncestorIn(node, topNodes)) {
				topNodes.add(node);
			}
		}
		return topNodes;
	}

	/**
	 * Climbs the parent chain recursively and stops once it passes the root, whose parent is null.
	 */
	private static boolean hasAncestorIn(DefaultMutableTreeNode node, List<DefaultMutableTreeNode> nodes) {
		if (node == null) {
			return false;
		}
		if (nodes.contains(node.getParent())) {
			return true;
		}
		return hasAncestorIn((DefaultMutableTreeNode)node.getParent(), nodes);
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return affectedElements;
	}
	
}
