/*
 * Switches a selected progress bar between determined and indetermined display as an undoable
 * command, and also serves the option picker with the current flag. createCommand returns no
 * command when the requested flag already matches the bar. redo still checks the flag again: on a
 * match it only logs an error and leaves the bar and listeners untouched. undo puts back whatever
 * flag redo saw, so it must follow a redo.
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

public class ChangeDeterminedCommand extends AbstractCommand implements OptionSource {

	/**
	 * previousIndetermined is captured in redo, not in the constructor, and newIndetermined is
	 * fixed when the command is built.
	 */
	private boolean previousIndetermined, newIndetermined;
	private ElementWrapper target;

	public ChangeDeterminedCommand() {
		this(null, false);
	}

	public ChangeDeterminedCommand(ElementWrapper target, boolean indetermined) {

		this.target = target;
		this.newIndetermined = indetermined;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.change.determined");
	}

	@Override
	public void redo() {
		ProgressBar progressBar = (ProgressBar) target.getElement();
		previousIndetermined = progressBar.isIndetermined();
		// The previous flag is stored before this test, so even in the logged branch undo will
		// later write back the same unchanged value.
		if (newIndetermined != previousIndetermined) {
			progressBar.setIndetermined(newIndetermined);
			target.updateFromElement(progressBar);
			if (isEnabled())
				getCommandManager().fireEvent(new CommandEvent(this));
		} else {
			LOG.error("Can not change progress determine status.");
		}
	}

	@Override
	public void undo() {
		ProgressBar progressBar = (ProgressBar) target.getElement();
		// Runs without comparing flags, unlike redo, and always refreshes the wrapper.
		progressBar.setIndetermined(previousIndetermined);
		target.updateFromElement(progressBar);
		if (isEnabled())
			getCommandManager().fireEvent(new CommandEvent(this));
	}

	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement, Object value) {
		if (isApplicable(allElements, selectedElements, primarySelectElement)) {
			ProgressBar progressBar = (ProgressBar) primarySelectElement.getElement();
			Boolean indetermined = (Boolean) value;
			// With the bar indetermined, a value of true gives null and false gives a command to
			// make it determined. A null value fails when unboxed.
			if (indetermined.booleanValue() != progressBar.isIndetermined()) {
				return new ChangeDeterminedCommand(primarySelectElement, indetermined.booleanValue());
			} else {
				return null;
			}
		} else
			return null;
	}

	@Override
	public String getCategory() {
		return "progressbar";
	}

	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement) {
		// Uses the same test as isApplicable and returns the flag as a boxed Boolean, or null when
		// no progress bar is the primary selection.
		if (primarySelectElement != null && primarySelectElement.getElement() instanceof ProgressBar)
			return ((ProgressBar) primarySelectElement.getElement()).isIndetermined();
		return null;
	}

	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements,
			ElementWrapper primarySelectElement) {
		if (primarySelectElement != null && primarySelectElement.getElement() instanceof ProgressBar)
			return true;
		return false;
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// Only the target's element is affected.
		return Arrays.asList(new BaseElement[] { target.getElement() });
	}

}
