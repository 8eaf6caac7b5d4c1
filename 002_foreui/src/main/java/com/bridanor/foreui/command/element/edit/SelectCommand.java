/*
 * Replaces the plot area's selection with a new list of proxies, and undo puts the old list back;
 * both lists are kept by reference. Only a Refresh event is posted, never Changed, and
 * changesState returns false.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.Refresh;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.List;

public class SelectCommand extends AbstractCommand {
	private PlotAreaPane plotArea;
	private List<ElementProxy> oldSelection;
	private List<ElementProxy> newSelection;

	public SelectCommand(PlotAreaPane plotArea, List<ElementProxy> oldSelection, List<ElementProxy> newSelection) {
		this.plotArea = plotArea;
		this.oldSelection = oldSelection;
		this.newSelection = newSelection;
	}

	@Override
	public String getName() {
		return Messages.getString("command.edit.select");
	}

	@Override
	public void execute() {
		// Clearing first makes the result exactly newSelection, whatever was selected before.
		plotArea.clearProxies();
		for (ElementProxy item : newSelection) {
			plotArea.addProxy(item);
		}
		if (isEnabled()) {
			getManager().post(new Refresh());
		}
	}

	@Override
	public void undo() {
		plotArea.clearProxies();
		for (ElementProxy item : oldSelection) {
			plotArea.addProxy(item);
		}
		if (isEnabled()) {
			getManager().post(new Refresh());
		}
	}

	@Override
	public boolean changesState() {
		return false;
	}
}
