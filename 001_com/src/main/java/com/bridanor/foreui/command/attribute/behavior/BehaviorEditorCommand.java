/*
 * Offers a behavior-editor entry for one non-group element and reports, as its current value, a
 * label giving the number of behavior nodes under that element's root behavior entity. It builds
 * no command of its own, and its undo and redo do nothing. The count comes from the static,
 * recursive countNodes.
 */
package com.bridanor.foreui.command.attribute.behavior;

import com.bridanor.foreui.Messages;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandTarget;

import java.util.List;

public class BehaviorEditorCommand extends AbstractCommand implements CommandTarget{

	@Override
	public String getCategory() {
		return Messages.getString("tool.button.category.behavior");
	}

	@Override
	public boolean isApplicable(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		return (item != null && item.getElement() != null && !(item.getElement() instanceof Group)); 
	}
	
	@Override
	public Command createCommand(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item, Object commandValue) {
		return null;
	}

	@Override
	public Object getCurrentValue(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem item) {
		// Returns null when the element has no behavior nodes, so a count of zero shows no label.
		if (isApplicable(plotItems, selectedItems, item)) {
			int nodes = countNodes(item.getElement().getRootBehaviorEntity());
			if (nodes > 0) {
				// The count replaces the message's __nodes__ placeholder; for a count of 1 the
				// first remaining "nodes" in the label becomes "node".
				String label = Messages.getString("command.behavior.editor.nodes").replaceFirst("__nodes__", String.valueOf(nodes));
				if (nodes == 1) {
					label = label.replaceFirst("nodes", "node");
				}
				return label;
			}
		}
		return null;
	}
	
	// counts all descendant entities recursively
	public static int countNodes(BaseEntity rootBehaviorEntity) {
		if (rootBehaviorEntity == null) {
			return 0;
		}
		List children = rootBehaviorEntity.getChildEntities();
		// The root itself is not counted: a root with two children, one of which has three
		// children, gives 2 + 3 = 5.
		int nodes = children.size();
		for (BaseEntity c: (List<BaseEntity>) children) {
			nodes += countNodes(c);
		}
		return nodes;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.behavior.editor");
	}

	@Override
	public void redo() {
	}

	@Override
	public void undo() {
	}


}
