/*
 * Adding a branch entity to the plot area's tree is handled by TreeCommand, and this subclass
 * supplies only its description text from the resource bundle.
 */
package com.bridanor.foreui.command.behavior;

import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.widget.behavior.PlotArea;

public class AddBranchCommand extends TreeCommand {

	public AddBranchCommand(PlotArea plotArea, BaseBranch entity) {
		super(plotArea, entity);
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.add.branch");
	}

}
