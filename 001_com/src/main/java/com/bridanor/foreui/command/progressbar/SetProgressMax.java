/*
 * Sets a progress bar's maximum and pulls the current value down to it when the value would exceed
 * the new bound, with undo support. createCommand binds a new instance to the active element,
 * taking the new maximum from userData as an Integer. execute records both the old maximum and the
 * old current value. undo restores both, so a value cut down by a smaller maximum comes back.
 * getCurrentValue reports the maximum for display, or null when no bar is active.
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
 * Set progress bar max value.
 */
public class SetProgressMax extends AbstractCommand implements CommandFactory {

	private PlotItem plotElement = null;

	/**
	 * Maximum before execute; undo writes it back ahead of the value.
	 */
	private int previousMax = -1;

	private int newMax = -1;

	/**
	 * Current value before any clamping, kept so undo can restore a value the new maximum cut
	 * down.
	 */
	private int previousValue = -1;


	public SetProgressMax() {
		this(null, -1);
	}


	public SetProgressMax(PlotItem plotElement, int max) {
		this.plotElement = plotElement;
		this.newMax = max;
	}


	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.set.max");
	}


	@Override
	public void execute() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();

		previousMax = bar.getMaxValue();

		bar.setMaxValue(newMax);

		// Read after the new max is set, then clamped: value 80 with new max 50 writes 50; undo
		// sets the max back to its old bound and then restores 80.
		previousValue = bar.getCurValue();
		if (previousValue > newMax)
			bar.setCurValue(newMax);

		plotElement.setElement(bar);

		if (isEnabled())
			getUndoManager().fireCommandEvent(new CommandHolder(this));
	}


	@Override
	public void undo() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();

		bar.setMaxValue(previousMax);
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
			// userData must be a non-null Integer; null fails unboxing with an exception.
			Integer value = (Integer) userData;
			Command command = new SetProgressMax(activeElement, value.intValue());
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
		return Integer.valueOf(progressbar.getMaxValue());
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
