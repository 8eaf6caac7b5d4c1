/*
 * Deletes the selected elements from the plot as an undoable command offered through ControlModel.
 * The instance built from the plot area alone is a template, and apply builds a configured copy
 * for the current selection. That copy records the full proxy list and the selected proxies when
 * it is built. It also keeps the caller's proxy list itself, which execute and undo edit in place.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.event.Changed;
import com.bridanor.foreui.event.Refresh;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class SelectorSource extends AbstractCommand implements ControlModel {
	private PlotAreaPane plotArea;
	private List<ElementProxy> proxies;
	private List<ElementProxy> originalProxies;
	private List<ElementProxy> removedProxies;
	private ElementProxy proxy;

	public SelectorSource(PlotAreaPane plotArea) {
		this(plotArea, null, null, null);
	}

	public SelectorSource(PlotAreaPane plotArea, List<ElementProxy> proxies, List<ElementProxy> removed,
			ElementProxy proxy) {
		// Unlike ExtractCommand, the lists are stored even when proxy is null.
		this.plotArea = plotArea;
		this.proxies = proxies;
		if (proxies != null) {
			originalProxies = new ArrayList<ElementProxy>();
			originalProxies.addAll(proxies);
		}
		if (removed != null) {
			removedProxies = new ArrayList<ElementProxy>();
			removedProxies.addAll(removed);
		}
		this.proxy = proxy;
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy, Object context) {
		return new SelectorSource(plotArea, proxies, removed, proxy);
	}

	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.edit");
	}

	@Override
	public String getName() {
		return Messages.getString("command.edit.delete");
	}

	@Override
	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy) {
		return null;
	}

	/**
	 * Only the focused proxy is checked for being embedded; the other selected proxies are not.
	 */
	@Override
	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy) {
		/*
		 *  Delete is only enabled for a non-empty list and a proxy
		 *  whose element is not embedded in a container
		 */
		if (removed != null && removed.size() > 0 && proxy != null && ! proxy.getElement().isEmbeddedElement()) {
			return true;
		}
		return false;
	}

	@Override
	public void execute() {
		// Each selected element loses its owner plot on both the model and proxy side before it
		// leaves the plot list.
		for (ElementProxy item : removedProxies) {
			// detach from plot
			item.getElement().setOwnerPlot(null);
			// detach the proxy from the plot area
			item.getProxyElement().setOwnerPlot(null);
			// now remove the element from the plot itself
			plotArea.getPlot().getElements().remove(item.getElement());
		}
		// Drops the deleted proxies from the shared list, then clears the selection so nothing
		// stays selected.
		proxies.removeAll(removedProxies);
		plotArea.clearProxies();
		if (isEnabled()) {
			getManager().post(new Changed(this));
			getManager().post(new Refresh());
		}
	}

	@Override
	public void undo() {
		// Rebuilds the plot element list from the construction copy rather than reinserting the
		// deleted elements, so the original order comes back.
		plotArea.getPlot().getElements().clear();
		for (ElementProxy item : originalProxies) {
			// reset plot
			item.getElement().setOwnerPlot(plotArea.getPlot());
			// reset plot are
			item.getProxyElement().setOwnerPlot(plotArea.getPlot());
			plotArea.getPlot().getElements().add(item.getElement());
		}
		proxies.clear();
		proxies.addAll(originalProxies);
		// Reselects the deleted proxies and then the focused proxy, which is added again even if
		// it is also among removedProxies.
		for (ElementProxy item : removedProxies) {
			plotArea.addProxy(item);
		}
		if (proxy != null) {
			plotArea.addProxy(proxy);
		}
		if (isEnabled()) {
			getManager().post(new Changed(this));
			getManager().post(new Refresh());
		}
	}
}
