/*
 * Undoable rename of a custom property that also rewrites references to it inside the plot's
 * behaviors. The constructor works out the property expression for the old name and for the new
 * name, then builds one map for each direction. execute renames the property and passes the
 * old-to-new map to the plot. undo restores the old name and passes the new-to-old map.
 */
package com.bridanor.foreui.C.element.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;

import java.util.HashMap;

public class RenamePropertyCommand extends AbstractCommand {
	private CustomProperty property;
	
	private String oldName;
	
	private String newName;
	
	// 修改的同时应修改行为表达式
	// Renaming also updates the property expressions used in the plot's behaviors
	private Plot plot;
	
	/**
	 * Maps the expression for the old name to the expression for the new name; it is used by
	 * execute.
	 */
	private HashMap<String, String> forwardExpressions;
	
	/**
	 * The inverse mapping, used by undo to turn references back to the old name.
	 */
	private HashMap<String, String> reverseExpressions;
	
	public RenamePropertyCommand (Plot plot, 
			CustomProperty property, String newName) {
		this.property = property;
		this.oldName = property.getName();
		this.newName = newName;
		this.plot = plot;
		String preExpression = property.getPropertyExpression();
		// A throwaway CustomProperty holding only the new name yields the expression text in the
		// same form CustomProperty produces for the real property.
		CustomProperty temp = new CustomProperty();
		temp.setName(newName);
		String postExpression = temp.getPropertyExpression();
		forwardExpressions = new HashMap<String, String>();
		forwardExpressions.put(preExpression, postExpression);
		reverseExpressions = new HashMap<String, String>();
		reverseExpressions.put(postExpression, preExpression);
	}

	@Override
	public String getName() {
		return Messages.getString("command.property.change.name");
	}

	@Override
	public void execute() {
		this.property.setName(this.newName);
		// Rewrites behavior references using the mapping fixed at construction.
		plot.updateIdsInBehavior(forwardExpressions);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		this.property.setName(this.oldName);
		// Reverses the behavior rewrite done in execute.
		plot.updateIdsInBehavior(reverseExpressions);
		if (isEnabled()) {
			getManager().execute(new CommandEvent(this));
		}
	}

}
