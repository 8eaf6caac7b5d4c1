/*
 * Lowers the current value of the active element's progress bar by the bar's step, never below its
 * minimum, and lets the change be undone. The no-argument instance acts as a factory.
 * createCommand returns a new command bound to the active PlotItem only while that bar is above
 * its minimum; otherwise it returns null. execute records the old value before changing the bar,
 * and undo writes that value back, so undo depends on a successful execute. Both notify the undo
 * manager only when the command is enabled.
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
 * Decrease progress value.
 */
public class DecreaseProgress extends AbstractCommand implements CommandFactory {

	private PlotItem plotElement = null;

	/**
	 * Bar value read by execute just before the change; undo restores it.
	 */
	private int previousValue = -1;

	private int newValue = -1;

	/**
	 * Set only when execute actually lowered the bar; while it is false, undo leaves the bar alone
	 * and logs an error.
	 */
	private boolean executed = false;


	public DecreaseProgress() {
		this(null);
	}


	public DecreaseProgress(PlotItem plotElement) {
		this.plotElement = plotElement;
	}


	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.decrease");
	}


	@Override
	public void execute() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();

		previousValue = bar.getCurValue();
		if (previousValue > bar.getMinValue()) {
			// The step is subtracted first and clamped afterwards: current 3, step 5, minimum 0
			// gives -2, which is kept here while 0 is written to the bar.
			newValue = previousValue - bar.getStepValue();
			executed = true;

			int minValue = bar.getMinValue();
			bar.setCurValue(newValue < minValue ? minValue : newValue);

			plotElement.setElement(bar);

			if (isEnabled())
				getUndoManager().fireCommandEvent(new CommandHolder(this));
		}
		else {
			log.error("Can not decrease progress.");
		}
	}


	@Override
	public void undo() {
		if (executed) {
			ProgressBar bar = (ProgressBar) plotElement.getElement();
			bar.setCurValue(previousValue);
			plotElement.setElement(bar);

			if (isEnabled())
				getUndoManager().fireCommandEvent(new CommandHolder(this));
		}
		else {
			log.error("Can not undo decrease progress.");
		}
	}


	@Override
	public Command createCommand(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement,
			Object userData) {
		if (isApplicable(plotElements, selectedElements, activeElement)) {
			ProgressBar bar = (ProgressBar) activeElement.getElement();
			// A bar already at its minimum gets no command, so nothing is offered that execute
			// would refuse.
			if (bar.getCurValue() > bar.getMinValue()) {
				Command command = new DecreaseProgress(activeElement);
				return command;
			}
		}

		return null;
	}


	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.progressbar");
	}


	@Override
	public Object getCurrentValue(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement) {
		return null;
	}


	@Override
	public boolean isApplicable(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement) {
		if (activeElement != null && activeElement.getElement() instanceof ProgressBar)
			return true;

		return false;
	}

}
