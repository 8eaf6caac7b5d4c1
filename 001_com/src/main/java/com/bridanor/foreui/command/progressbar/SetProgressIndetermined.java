/*
 * Switches a progress bar between determinate and indeterminate display, with undo. createCommand
 * takes the wanted flag from userData and returns a command only when it differs from the bar's
 * current flag. execute saves the current flag and writes the new one only on a real change. undo
 * writes the saved flag back. getCurrentValue reports the flag as a Boolean, so a tool can show
 * the bar's state. Events reach the undo manager only while the command is enabled.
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
 * Set progress bar indetermined.
 */
public class SetProgressIndetermined extends AbstractCommand implements CommandFactory {

	private PlotItem plotElement = null;

	/**
	 * Saved by execute so undo can put the flag back.
	 */
	private boolean previousIndetermined = false;

	private boolean newIndetermined = false;


	public SetProgressIndetermined() {
		this(null, false);
	}


	public SetProgressIndetermined(PlotItem plotElement, boolean indetermined) {
		this.plotElement = plotElement;
		this.newIndetermined = indetermined;
	}


	@Override
	public String getDescription() {
		return resourceBundle.getString("command.progresssbar.change.determined");
	}


	@Override
	public void execute() {
		ProgressBar bar = (ProgressBar) plotElement.getElement();
		previousIndetermined = bar.isIndetermined();
		// The bar is written only on a real change; when the flag already matches, the bar is left
		// alone, no event fires and an error is logged.
		if (newIndetermined != previousIndetermined) {
			bar.setIndetermined(newIndetermined);
			plotElement.setElement(bar);

			if (isEnabled())
				getUndoManager().fireCommandEvent(new CommandHolder(this));
		}
		else {
			log.error("Can not change progress determine status.");
		}
	}


	@Override
	public void undo() {
		// undo writes the saved flag without checking; after an execute that changed nothing, it
		// writes the same flag back and still fires the event.
		ProgressBar bar = (ProgressBar) plotElement.getElement();
		bar.setIndetermined(previousIndetermined);
		plotElement.setElement(bar);

		if (isEnabled())
			getUndoManager().fireCommandEvent(new CommandHolder(this));
	}


	@Override
	public Command createCommand(List<PlotItem> plotElements,
			List<PlotItem> selectedElements, PlotItem activeElement,
			Object userData) {
		if (isApplicable(plotElements, selectedElements, activeElement)) {
			ProgressBar bar = (ProgressBar) activeElement.getElement();
			Boolean value = (Boolean) userData;
			// No command is made when userData equals the bar's current flag, for example true on
			// an already indeterminate bar; a null userData fails unboxing.
			if (value.booleanValue() != bar.isIndetermined()) {
				Command command = new SetProgressIndetermined(activeElement, value.booleanValue());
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
		if (activeElement != null && activeElement.getElement() instanceof ProgressBar) {
			ProgressBar progressbar = (ProgressBar) activeElement.getElement();
			return Boolean.valueOf(progressbar.isIndetermined());
		}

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
