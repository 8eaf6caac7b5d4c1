/*
 * Moves one embedded element out of its container, which must not be a Group, and onto the plot
 * itself, as an undoable command. The instance built from the plot area alone holds no element and
 * serves as a template: apply creates a configured copy for the current selection, and
 * isEnabledFor decides whether the action is offered. The configured copy records the proxy list,
 * the selected proxies, the owning container and the element's position when it is built. execute
 * moves the element and appends its proxy to the caller's list; undo re-embeds it and rebuilds the
 * plot from the recorded lists.
 */
package com.bridanor.foreui.command.element.edit;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.Changed;
import com.bridanor.foreui.event.Refresh;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

public class ExtractCommand extends AbstractCommand implements ControlModel {
	private PlotAreaPane plotArea;
	/**
	 * The caller's list, kept by reference, so execute and undo change it in place.
	 */
	private List<ElementProxy> proxies;
	/**
	 * Copy of proxies taken at construction; undo rebuilds both the plot element list and proxies
	 * from it.
	 */
	private List<ElementProxy> originalProxies;
	private List<ElementProxy> removedProxies;
	private ElementProxy proxy;
	private ContainerElement container;
	private double originalX;
	private double originalY;

	public ExtractCommand(PlotAreaPane plotArea) {
		this(plotArea, null, null, null);
	}

	public ExtractCommand(PlotAreaPane plotArea, List<ElementProxy> proxies, List<ElementProxy> removed,
			ElementProxy proxy) {
		this.plotArea = plotArea;
		// The container, lists and position are only recorded when a proxy is given, so the
		// template instance keeps them null.
		if (proxy != null) {
			container = proxy.getElement().getContainer();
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
			// Recorded before any change so that undo can pass the same coordinates back to moveX
			// and moveY.
			originalX = proxy.getElement().getX();
			originalY = proxy.getElement().getY();
		}
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy, Object context) {
		return new ExtractCommand(plotArea, proxies, removed, proxy);
	}

	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.edit");
	}

	@Override
	public String getName() {
		return Messages.getString("command.edit.extract");
	}

	@Override
	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy) {
		return null;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> removed, ElementProxy proxy) {
		/*
		 *  Extract is only enabled for a single item whose element is
		 *  embedded in a container that is not a group
		 */
		if (removed != null && removed.size() == 1 && proxy != null && proxy.getElement().isEmbeddedElement() && !(proxy.getElement().getContainer() instanceof Group)) {
			return true;
		}
		return false;
	}

	@Override
	public void execute() {
		container.removeEmbeddedElement(proxy.getElement());
		container.clearUselessEmbeddedElements();
		proxy.getProxyElement().setContainer(null);
		// The container is rebuilt after the element has left it, and this cast requires the
		// container to be a BaseElement.
		plotArea.remakeElementWrapper((BaseElement) container);
		// attach to plot
		proxy.getElement().setOwnerPlot(plotArea.getPlot());
		// reset plot are
		proxy.getProxyElement().setOwnerPlot(plotArea.getPlot());
		plotArea.getPlot().getElements().add(proxy.getElement());
		proxies.add(proxy);
		if (isEnabled()) {
			getManager().post(new Changed(this));
			getManager().post(new Refresh());
		}
	}

	@Override
	public void undo() {
		proxy.getElement().setOwnerPlot(null);
		container.embedElement(proxy.getElement());
		container.onUpdateEmbeddedElements();
		// Clears the whole plot element list and refills it from the construction copy, so the
		// element added during execute is dropped again and the order matches originalProxies.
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
		// Restores the selection: first the proxies that were selected, then the extracted one.
		for (ElementProxy item : removedProxies) {
			plotArea.addProxy(item);
		}
		if (proxy != null) {
			plotArea.addProxy(proxy);
		}
		proxy.getElement().moveX(originalX);
		proxy.getElement().moveY(originalY);
		proxy.getProxyElement().moveX(originalX);
		proxy.getProxyElement().moveY(originalY);
		if (isEnabled()) {
			getManager().post(new Changed(this));
			getManager().post(new Refresh());
		}
	}
}
