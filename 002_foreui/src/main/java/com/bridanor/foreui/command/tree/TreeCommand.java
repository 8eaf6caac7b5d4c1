/*
 * Base for the tree property commands. It supplies the shared category label and the rule that a
 * command applies only when the edited element's model is a Tree, which the subclasses' casts rely
 * on.
 */
package com.bridanor.foreui.command.tree;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.List;

public abstract class TreeCommand extends AbstractCommand implements ControlModel {
	
	public String getLabel(){
		return Messages.getString("tool.button.category.tree");
	}
	
	/**
	 * Both lists are ignored; only daElement decides, and a null element or a non-Tree model gives
	 * false.
	 */
	public boolean isEnabledFor(List<ElementProxy> selectedElements, List<ElementProxy> otherElements, ElementProxy daElement){
		if (daElement != null && daElement.getElement() instanceof Tree){
			return true;
		} 
		return false;
	}

}
