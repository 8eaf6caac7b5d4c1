/*
 * Undoable command that sets a progress bar's maximum and lowers the current value to the new
 * maximum when it is above it. Undo restores both the old maximum and the old current value. As an
 * option source, a target-less instance answers isApplicable and getValue and creates configured
 * commands through createCommand. Both old values are captured in redo, so undo depends on a prior
 * redo.
 */
package com.bridanor.foreui.command.progressbar;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Command to set the maximum value of a ProgressBar.
 */
public class SetProgressBarMax extends AbstractCommand implements OptionSource {

	private ElementWrapper target;

	private int previousMax = -1;
	private int max = -1;
	/**
	 * Recorded on every redo, clamped or not, so undo always writes a current value back.
	 */
	private int previousCurValue = -1;

	public SetProgressBarMax() {
		this(null, -1);
	}

	public SetProgressBarMax(ElementWrapper target, int max) {
		this.target = target;
		this.max = max;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.set.max"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		ProgressBar bar = (ProgressBar) target.getElement();
		previousMax = bar.getMaxValue();
		bar.setMaxValue(max);

		// Clamp current value to new max
		previousCurValue = bar.getCurValue();
		// Example: max 100, current 80, new max 50 sets current to 50, and undo brings back max
		// 100 and current 80. With a new max of 120 the current value stays 80, and undo writes 80
		// back unchanged.
		if (previousCurValue > max) {
			bar.setCurValue(max);
		}

		target.updateFromElement(bar);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		ProgressBar bar = (ProgressBar) target.getElement();
		bar.setMaxValue(previousMax);
		// Restores the pre-clamp value saved in redo.
		bar.setCurValue(previousCurValue);
		target.updateFromElement(bar);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target,
			Object val) {
		if (isApplicable(allElements, selectedElements, target)) {
			// The value must be an Integer: another type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			Integer integer = (Integer) val;
			return new SetProgressBarMax(target, integer.intValue());
		}
		return null;
	}

	@Override
	public String getCategory() {
		return "values"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (target != null && target.getElement() instanceof ProgressBar) {
			return Integer.valueOf(((ProgressBar) target.getElement()).getMaxValue());
		}

		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (target != null && target.getElement() instanceof ProgressBar) {
			return true;
		}
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Reads target directly, so this works only on instances built with a target.
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}
}
