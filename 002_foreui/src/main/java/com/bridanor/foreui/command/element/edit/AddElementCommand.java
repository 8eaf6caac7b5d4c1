/*
 * Adds one prepared element proxy to a plot area as an undoable step. redo attaches the element
 * and its proxy element to the pane's plot, appends them to the plot's element list and the
 * caller's proxy list, then selects the new proxy. undo reverses each step and re-selects what was
 * selected before. Both directions fire a command event and an elements-changed event, but only
 * while the command is enabled.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.ElementsChangedEvent;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.List;

/**
 * 添加新元素命令。
 */
public class AddElementCommand extends AbstractCommand {
	private PlotAreaPane plotArea;
	/**
	 * The caller's list itself is kept, not a copy, so redo and undo change that list directly.
	 */
	private List<ElementProxy> proxies;
	/**
	 * Must be non-null, because undo iterates it; an empty list just selects nothing.
	 */
	private List<ElementProxy> previousSelection;
	private ElementProxy previousSelected;
	private ElementProxy proxy;
	
	/**
	 * 构造函数。
	 * @param plotArea PlotAreaPane对象
	 * @param proxies 元素代理列表
	 * @param selection 以前选中元素的列表
	 * @param selected 以前选中的元素
	 * @param proxy 新的元素代理
	 */
	public AddElementCommand(PlotAreaPane plotArea, List<ElementProxy> proxies, List<ElementProxy> selection, 
			ElementProxy selected, ElementProxy proxy) {
		this.plotArea = plotArea;
		this.proxies = proxies;
		this.previousSelection = selection;
		this.previousSelected = selected;
		this.proxy = proxy;
	}
	
	public String getName() {
		return Messages.getString("command.edit.new");
	}

	public void redo() {
		proxy.getElement().setOwnerPlot(plotArea.getPlot());
		proxy.getProxyElement().setOwnerPlot(plotArea.getPlot());
		plotArea.getPlot().getElements().add(proxy.getElement());
		proxies.add(proxy);
		plotArea.refresh();
		// The new proxy is selected only after the refresh has run over the updated lists.
		plotArea.select(proxy);
		
		if (this.isEnabled()) {
			this.getManager().fireEvent(new CommandEvent(this));
			this.getManager().fireEvent(new ElementsChangedEvent());
		}
	}

	public void undo() {
		// Owner plots are cleared before removal, mirroring the order used by redo.
		proxy.getElement().setOwnerPlot(null);
		proxy.getProxyElement().setOwnerPlot(null);
		plotArea.getPlot().getElements().remove(proxy.getElement());
		proxies.remove(proxy);
		plotArea.refresh();
		for (ElementProxy e : previousSelection) {
			plotArea.select(e);
		}
		// previousSelected is selected after the loop, so with a selection of [A, B] and B
		// selected, undo selects A, B, then B again.
		if (previousSelected != null) {
			plotArea.select(previousSelected);
		}

		if (this.isEnabled()) {
			this.getManager().fireEvent(new CommandEvent(this));
			this.getManager().fireEvent(new ElementsChangedEvent());
		}
	}
}
