/*
 * Sets the background paint of a window's client area as an undoable command that a toolbar
 * creates through createCommand. The paint to restore is read from the window when an instance is
 * constructed. execute writes the new paint and undo writes the saved one. Each then runs
 * checkParameter on both the working and the original element. When isEnabled() holds, each fires
 * a CommandHolder and then a TreeSpacer event to the undo manager. getValue reports what the owner
 * plot's UI theme resolves for the window.
 */
package com.bridanor.foreui.command.window;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Paint;
import java.util.List;

/**
 * Set background color command of a window's client area(Internal)
 * 
 * 
 */
public class ClientAreaColorCommand extends WindowCommand {

	// element to set specified color
	private PlotItem element;
	private Paint newColor;
	private Paint oldColor;
	
	/**
	 * Empty constructor
	 */
	public ClientAreaColorCommand() {
		// Leaves element and both paints null. createCommand builds its result from its own
		// arguments, not from this instance's fields.
		this(null, null);
	}
	
	/**
	 * Constructor
	 * @param element	related element
	 * @param color		new color paint object
	 */
	public ClientAreaColorCommand(PlotItem element, Paint color) {
		this.element = element;
		this.newColor = color;
		
		// Skipped by the empty constructor, so oldColor stays null in that case.
		if (element != null) {
			Window el = (Window)element.getElement();
			this.oldColor = el.getClientAreaColor();
		}
	}
	
	@Override
	public Command createCommand(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem currentItem, Object paramObject) {
		Command result = null;		
		if (isApplicable(allItems, selectedItems, currentItem)) {
			Paint color = (Paint)paramObject;
			
			Window el = (Window)currentItem.getElement();
			Paint currentColor = el.getClientAreaColor();
			
			// If new color is not equal to current color then apply the new color with this command.
			if ((color == null && currentColor != null) || (color != null && !color.equals(currentColor))) {
				result = new ClientAreaColorCommand(currentItem, color);
			}
		}
		return result;
	}
	
	@Override
	public Object getValue(List<PlotItem> allItems, List<PlotItem> selectedItems, PlotItem currentItem) {
		Object result = null;
		if (isApplicable(allItems, selectedItems, currentItem)) {
    		Window window = (Window)currentItem.getElement();		
    		// Asks the theme for the window's clientAreaColor parameter, passing 0, the ClientArea
    		// name and the background.color key, instead of reading getClientAreaColor() directly.
    		Object colorState = window.getOwnerPlot().getUITheme().getActualElementParameter(
    				window, "clientAreaColor", 0,
    				"ClientArea", "background.color");
    		result = colorState;
		}
		return result;
	}

	@Override
	public String getDescription() {
		return Messages.getString("command.window.client.area.color");
	}

	@Override
	public void execute() {
		Window el = (Window)element.getElement();
		el.setClientAreaColor(this.newColor);
		element.setElement(el);
		
		// Check the client area color parameter of both elements.
		checkParameter(element.getElement(), "clientAreaColor");
		checkParameter(element.getOriginalElement(), "clientAreaColor");
		
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			// The TreeSpacer event is fired only after the CommandHolder event for the same
			// change.
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}
	
	@Override
	public void undo() {
		Window el = (Window)element.getElement();
		// Restores the paint captured by the constructor, not one read during execute.
		el.setClientAreaColor(this.oldColor);
		element.setElement(el);
		
		// Repeats the checks made in execute, so both elements are checked again after the
		// restore.
		checkParameter(element.getElement(), "clientAreaColor");
		checkParameter(element.getOriginalElement(), "clientAreaColor");
		
		if (isEnabled()) {
			getUndoManager().fireEvent(new CommandHolder(this));
			getUndoManager().fireEvent(new TreeSpacer());
		}
	}
}
