/*
 * Changes a balloon's orientation as an undoable command. An instance with no target acts as an
 * option source: isApplicable and getValue read the wrapper's Balloon, and createCommand builds a
 * new instance bound to that wrapper and the requested value. redo records the current orientation
 * before applying the new one, so undo depends on an earlier redo. Each step refreshes the
 * wrapper's data and bounds and, when enabled, fires a CommandEvent.
 */
package com.bridanor.foreui.command.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.Balloon;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

public class BalloonOrientationCommand extends AbstractCommand implements OptionSource {

	//这个属性要设置到哪个元素上面去？
	private ElementWrapper target;
	//属性修改之前的值
	private int oldOrientation = -1;
	
	//要修改的属性值
	private int orientation = -1;
	
	public BalloonOrientationCommand() {
		// Holds no target, so only the option source methods apply to this instance.
		this(null, -1);
	}
	
	public BalloonOrientationCommand(ElementWrapper target, int orientation) {
		this.target = target;
		this.orientation = orientation;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.balloon.orientation");
	}

	@Override
	public void redo() {
		Balloon balloon = (Balloon) target.getElement();
		// Read again on every redo, so a redo after an undo captures the restored value before
		// overwriting it.
		oldOrientation = balloon.getOrientation();
		balloon.setOrientation(orientation);
		target.updateFromElement(balloon);
		target.updateBounds();	
		if(isEnabled()){
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		// Guards against an undo before any redo, when no old value was recorded.
		if(oldOrientation != -1){
			Balloon balloon = (Balloon) target.getElement();
			balloon.setOrientation(oldOrientation);
			target.updateFromElement(balloon);
			target.updateBounds();
			if(isEnabled()){
				getCommandManager().fireEvent(new CommandEvent(this));
			}			
		}else{
			LOG.error("Can not undo setting balloon's orientation.");
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper, Object value) {
		if(isApplicable(allElements, wrappers, wrapper)){
			// The value must be an Integer; any other type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			return new BalloonOrientationCommand(wrapper, (int)value);
		}
		return null;
	}
	
	@Override
	public String getCategory() {
		return "balloon";
	}
	
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		
		if(wrapper != null && wrapper.getElement() instanceof Balloon){
			return ((Balloon) wrapper.getElement()).getOrientation();
		}
		
		// -1 signals no orientation, matching the field defaults.
		return -1;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> wrappers, ElementWrapper wrapper) {
		
		if(wrapper != null && wrapper.getElement() instanceof Balloon){
			return true;
		}
		return false;
	}
	
	@Override
	public List<BaseElement> getAffectedElements() {
		return Arrays.asList(target.getElement());
	}
}
