/*
 * Switches the plot's look-and-feel name and can switch it back on undo. After either change it
 * refreshes the bounds of the element currently selected in the open plot area, if there is one.
 * Page, command and refresh events are then fired when isEnabled() is true.
 */
package com.bridanor.foreui.command.element.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.RefreshEvent;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

public class ChangeLnfCommand extends AbstractCommand {

	private Plot plot;
	private String lnfName;
	private String previousLnfName;

	public ChangeLnfCommand(Plot plot, String lnf) {
		super();
		this.plot = plot;
		this.lnfName = lnf;
		// The previous name is captured at construction time, so undo restores the name the plot
		// had when the command was created.
		this.previousLnfName = plot.getLnfName();
	}

	@Override
	public void redo() {
		this.plot.setLnfName(this.lnfName);
		// A new look-and-feel can change how an element is drawn, so the selected element's bounds
		// are recomputed. Each null check skips this step when no plot area is open or nothing is
		// selected.
		PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
		if(area != null) {
			ElementWrapper wrapper = area.getCurrentElement();
			if(wrapper != null) {
				wrapper.updateBounds();
			}
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new PagesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public void undo() {
		this.plot.setLnfName(previousLnfName );
		PlotArea area = MainApp.mainFrame.getCurrentPlotArea();
		if(area != null) {
			ElementWrapper wrapper = area.getCurrentElement();
			if(wrapper != null) {
				wrapper.updateBounds();
			}
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new PagesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new RefreshEvent());
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.change.lnf");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		// This command reports no affected elements, because it changes a plot-wide setting.
		return null;
	}

}
