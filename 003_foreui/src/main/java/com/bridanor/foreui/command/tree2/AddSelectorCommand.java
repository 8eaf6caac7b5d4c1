package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class adds a selector to the tree.
 */
public class AddSelectorCommand extends AddNodeCommand {

	/**
	 * Sub command that selects a page to be displayed.
	 */
	private SwitchPageCommand pageSelectCommand;
	
	/**
	 * Sub command that selects elements on the plot area.
	 */
	private SelectCommand selectCommand;
	
	/**
	 * Constructor.
	 */
	public AddSelectorCommand(EntityTree tree, Selector entity) {
		super(tree, entity);
		
		// if it is a page selector, create a sub command to select the page
		if (entity.isPageSelector() && entity.getIdList().size() > 0) {
			PlotArea plotArea = tree.getPlotArea();
			String id = entity.getIdList().get(0);
			int index = plotArea.getPlot().getPageIndexById(id);
			pageSelectCommand = new SwitchPageCommand(plotArea, index);
			// Disabled so the sub command sends no refresh of its own. This command sends one
			// ResourcesChangedEvent instead.
			pageSelectCommand.setEnabled(false);
			
			// create a sub command to select elements on the plot area
			selectCommand = new SelectCommand(plotArea,
					new ArrayList<>(plotArea.getSelectedWrappers()),
					new ArrayList<>());
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.selector");
	}

	/**
	 * Selectors are always added directly under the root.
	 */
	@Override
	protected DefaultMutableTreeNode findParentNode(EntityTree tree) {
		// return the root node
		return (DefaultMutableTreeNode)tree.getModel().getRoot();
	}
	
	@Override
	public void redo() {
		// add selector
		super.redo();
		
		// if page selector, select the page
		if (pageSelectCommand != null) {
			// The manager is only known at execution, so it is handed to the sub command here.
			pageSelectCommand.setCommandManager(getCommandManager());
			pageSelectCommand.redo();

			if (isEnabled()) {
				// refresh plot area
				getCommandManager().fireEvent(new ResourcesChangedEvent());
			}
		}
		
		// select elements on the plot area
		if (selectCommand != null) {
			selectCommand.setCommandManager(getCommandManager());
			selectCommand.redo();
		}
	}
	
	/**
	 * Steps run in the reverse of redo: elements, then page, then the selector node. Undo relies
	 * on redo having set the sub commands' manager.
	 */
	@Override
	public void undo() {
		// unselect elements on the plot area
		if (selectCommand != null) {
			selectCommand.undo();
		}
		
		// undo page selection
		if (pageSelectCommand != null) {
			pageSelectCommand.undo();
			
			if (isEnabled()) {
				// refresh plot area
				getCommandManager().fireEvent(new ResourcesChangedEvent());
			}
		}
		
		// remove selector
		super.undo();
	}
	
}
