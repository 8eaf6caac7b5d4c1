/*
 * Undoable command that changes a progress bar's step value, and also an option source that
 * reports the current step value and builds configured commands. A target-less instance answers
 * isApplicable and getValue and creates configured commands through createCommand. Redo saves the
 * old step value before writing the new one, and undo writes that saved value back. Each then
 * refreshes the wrapper and fires an event when enabled, so undo is only meaningful after a redo.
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
 * Command to set the delta (step increment) of a ProgressBar.
 */
public class SetProgressBarDelta extends AbstractCommand implements OptionSource {

	private ElementWrapper target;

	/**
	 * Filled only by redo, so it stays -1 until redo has run at least once.
	 */
	private int previousStepValue = -1;
	private int delta = -1;

	/**
	 * Both fields stay at -1 and no target is set, so this form serves createCommand, getValue and
	 * isApplicable, none of which read target.
	 */
	public SetProgressBarDelta() {
		this(null, -1);
	}

	public SetProgressBarDelta(ElementWrapper target, int delta) {
		this.target = target;
		this.delta = delta;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.set.delta"); //$NON-NLS-1$
	}

	@Override
	public void redo() {
		ProgressBar bar = (ProgressBar) target.getElement();
		// Read fresh on every redo, so redo after undo saves the same value undo just restored.
		previousStepValue = bar.getStepValue();
		bar.setStepValue(delta);
		// Pushes the changed element back into its wrapper.
		target.updateFromElement(bar);

		// Listeners hear of the change only while this command is enabled.
		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public void undo() {
		ProgressBar bar = (ProgressBar) target.getElement();
		bar.setStepValue(previousStepValue);
		target.updateFromElement(bar);

		if (isEnabled()) {
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target,
			Object val) {
		if (isApplicable(allElements, selectedElements, target)) {
			// The value must be an Integer: any other type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			Integer integer = (Integer) val;
			return new SetProgressBarDelta(target, integer.intValue());
		}
		// Null tells the caller no command applies when the target is not a progress bar.
		return null;
	}

	@Override
	public String getCategory() {
		return "values"; //$NON-NLS-1$
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper target) {
		if (target != null && target.getElement() instanceof ProgressBar) {
			return Integer.valueOf(((ProgressBar) target.getElement()).getStepValue());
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
