/*
 * Toggles whether an ellipse paints its border, as an undoable command. An instance built without
 * a target serves as an option source: getValue reads the flag, and createCommand returns a bound
 * command only when the requested flag differs from the current one. redo saves the current flag
 * before setting the new one and undo restores it, so undo relies on an earlier redo. Both, when
 * enabled, fire a CommandEvent and then a RefreshEvent, without recomputing bounds.
 */
package com.bridanor.foreui.command.shape;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Ellipse;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class EllipseBorderCommand extends AbstractCommand implements OptionSource {

	//这个属性要设置到哪个元素上面去？
	private ElementWrapper target;
	//属性修改之前的值
	private boolean oldPaintBorder;
	
	//要修改的属性值
	private boolean paintBorder;
	
	public EllipseBorderCommand() {
		this(null, false);
	}
	
	public EllipseBorderCommand(ElementWrapper target, boolean paintBorder) {
		this.target = target;
		this.paintBorder = paintBorder;
	}
	
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.ellipse.paint.border");
	}
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper, Object value) {
		
		if(isApplicable(allElements, wrappers, wrapper)){
			// The comparison below unboxes b, so a null value throws NullPointerException.
			// Example: the border is painted and true is requested, so the values match and null
			// is returned, meaning no command is produced.
			Boolean b = (Boolean) value;
			Ellipse ellipse = (Ellipse) wrapper.getElement();
			if(b != ellipse.isPaintBorder()){
				return new EllipseBorderCommand(wrapper, b);
			}
		}
		
		return null;
	}
	
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		if(isApplicable(allElements, wrappers, wrapper)){
			return ((Ellipse) wrapper.getElement()).isPaintBorder();
		}
		// Null, not false, signals that the wrapper holds no ellipse.
		return null;
	}

	@Override
	public void redo() {
		Ellipse ellipse = (Ellipse) target.getElement();
		oldPaintBorder = ellipse.isPaintBorder();
		ellipse.setPaintBorder(paintBorder);
		target.updateFromElement(ellipse);
		if(isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(this));
			// A RefreshEvent follows the CommandEvent, which the orientation command does not
			// send.
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		Ellipse ellipse = (Ellipse) target.getElement();
		// No guard here: oldPaintBorder only holds a captured value after redo has run once;
		// before that it is the field default false.
		ellipse.setPaintBorder(oldPaintBorder);
		target.updateFromElement(ellipse);
		if(isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}
	
	@Override
	public String getCategory() {
		return "border";
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		
		if(wrapper != null && wrapper.getElement() instanceof Ellipse){
			return true;
		}
		
		return false;
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(target.getElement());
	}
}
