/*
 * Sets a progress bar's current value to a requested number, capped at the maximum, with undo
 * support. createCommand binds a new instance to the active element, taking the value from
 * userData as an Integer. execute saves the old value before writing, and undo writes it back.
 * getCurrentValue reports the bar's value for display, or null when no bar is active. Events reach
 * the undo manager only while the command is enabled.
 */
package com.bridanor.foreui.command.progressbar;

import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

/**
 * Set progress value.
 */
public class SetProgressValue extends AbstractCommand implements CommandFactory {

	private PlotItem plotElement = null;

	/**
	 * Saved by execute; undo writes it back, so the exact prior value returns even when the
	 * request was capped.
	 */
	private int previousValue = -1;

	private int newValue = -1;


	public SetProgressValue() {
		this(null, -1);
	}


	public SetProgressValue(PlotItem plotElement, int value) {
		this.plotElement = plotElement;
		this.newValue = value;
	}


	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.set.value");
	}


	@Override
	public void execute() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();

		previousValue = bar.getCurValue();

		int maxValue = bar.getMaxValue();
		// Only the upper bound is applied here: with max 100, a request of 150 writes 100, while a
		// value below the minimum is not clamped in this class.
		bar.setCurValue(newValue > maxValue ? maxValue : newValue);

		plotElement.setElement(bar);

		if (isEnabled())
			getUndoManager().fireCommandEvent(new CommandHolder(this));
	}


	@Override
	public void undo() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();
		bar.setCurValue(previousValue);
		plotElement.setElement(bar);

		if (isEnabled())
			getUndoManager().fireCommandEvent(new CommandHolder(this));
	}


	@Override
	public Command createCommand(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement,
			Object userData) {
		if (isApplicable(plotElements, selectedElements, activeElement)) {
			// userData must be a non-null Integer; another type fails the cast and null fails
			// unboxing.
			Integer value = (Integer) userData;
			Command command = new SetProgressValue(activeElement, value.intValue());
			return command;
		}

		return null;
	}


	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.values");
	}


	@Override
	public Object getCurrentValue(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement) {
		if (activeElement == null ) return null;
		if (! (activeElement.getElement() instanceof ProgressBar))
			return null;

		ProgressBar progressbar = (ProgressBar) activeElement.getElement();
		// Boxed so the tool can show the current value; the checks above return null for anything
		// but a progress bar.
		return Integer.valueOf(progressbar.getCurValue());
	}


	@Override
	public boolean isApplicable(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement) {
		if (activeElement == null) return false;
		if (! (activeElement.getElement() instanceof ProgressBar))
			return false;

		return true;
	}

}
