/*
 * Moves one element out of the pane's plot, and out of any container that already held it, into a
 * target container element, and undo puts the page back as it was at construction. An instance
 * built from the pane alone serves only as the ControlModel: apply builds the real command, taking
 * the anchor as the element to move and customData as the target. The constructor copies the page
 * and selection lists and saves the element's coordinates, and undo restores from these. Both
 * execute and undo post Applied and Refresh events only when the command is enabled.
 */
package com.bridanor.foreui.command.edit.element;

import com.bridanor.foreui.EditEvents.Refresh;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Embed the selected element into a container element
 * <p>
 */
public class EmbedElementsCommand extends AbstractCommand implements ControlModel {

	private PlotAreaPane pane;
	private List<ElementProxy> pageElements;
	/**
	 * Copy of the page proxies taken at construction, so undo can rebuild the plot even after the
	 * pane's list has changed.
	 */
	private List<ElementProxy> originalElements;
	private List<ElementProxy> keptElements;
	private ElementProxy proxy;
	private ElementProxy targetProxy;
	/**
	 * Set only in execute, and only when the moved element was already embedded; null means undo
	 * has no old container to re-embed into.
	 */
	private ContainerElement previousContainer;
	private Plot previousPlot;
	/**
	 * Position of the moved element at construction, put back by undo.
	 */
	private double originalX;
	private double originalY;

	/**
	 * Create a command for the specified pane<br>
	 * this constructor is only for creating an instance for working as ControlModel<br>
	 * a real command will be created through apply
	 *
	 * @param pane the pane
	 */
	public EmbedElementsCommand(PlotAreaPane pane) {
		// Every list and proxy is null, so this instance can answer the ControlModel queries but
		// cannot be executed.
		this(pane, null, null, null, null);
	}

	public EmbedElementsCommand(PlotAreaPane pane, List<ElementProxy> elements, List<ElementProxy> keptElements,
			ElementProxy proxy, ElementProxy targetProxy) {
		super();
		this.pane = pane;
		this.targetProxy = targetProxy;
		this.pageElements = elements;
		// initialzie the originalElements if the elements is not null for undo successfully
		// (use the elements on the pane won't succeed, use a copy of the elements will success even the pane's elements
		// changed )
		if (elements != null) {
			originalElements = new ArrayList<ElementProxy>();
			originalElements.addAll(elements);
		}
		// the same in the elements of kept elements
		if (keptElements != null) {
			this.keptElements = new ArrayList<ElementProxy>();
			this.keptElements.addAll(keptElements);
		}
		this.proxy = proxy;
		// the ControlModel instance has no proxy
		if (proxy != null) {
			originalX = proxy.getElement().getX();
			originalY = proxy.getElement().getY();
		}
	}

	@Override
	public Command apply(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor, Object customData) {
		// The anchor becomes the moved proxy and the selection the kept elements; customData must
		// be an ElementProxy for the target container, or the cast throws ClassCastException.
		return new EmbedElementsCommand(pane, proxies, selection, anchor, (ElementProxy) customData);
	}

	@Override
	public String getLabel() {
		return StringResources.getString("tool.button.category.edit");
	}

	@Override
	public String getName() {
		return StringResources.getString("command.edit.embed");
	}

	@Override
	public Object getValue(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor) {
		return null;
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> proxies, List<ElementProxy> selection, ElementProxy anchor) {
		// Enabled only for exactly one selected element with an anchor present.
		return selection != null && selection.size() == 1 && anchor != null;
	}

	@Override
	public void execute() {
		proxy.getElement().setOwnerPlot(null);
		proxy.getProxyElement().setOwnerPlot(null);
		// Takes the element off the plot's element list and the proxy off the pane's live page
		// list before embedding it elsewhere.
		pane.getPlot().getElements().remove(proxy.getElement());
		pageElements.remove(proxy);
		pane.markDirty();
		// Removes the element from its current container first, so it is not embedded in two
		// containers at once.
		if (proxy.getElement().isEmbeddedElement()) {
			previousContainer = proxy.getElement().getContainer();
			previousContainer.removeEmbeddedElement(proxy.getElement());
			previousContainer.onUpdateEmbeddedElements();
		}

		previousPlot = proxy.getElement().getOwnerPlot();
		proxy.getElement().setOwnerPlot(null);
		proxy.getProxyElement().setOwnerPlot(null);

		// The target's proxy element and its element must both be ContainerElement, or these casts
		// throw; the same element is embedded in both so they stay in step.
		ContainerElement newContainer = (ContainerElement) targetProxy.getProxyElement();
		ContainerElement gContainer = (ContainerElement) targetProxy.getElement();
		newContainer.embedElement(proxy.getElement());
		gContainer.embedElement(proxy.getElement());
		newContainer.onUpdateEmbeddedElements();
		gContainer.onUpdateEmbeddedElements();

		if (isEnabled()) {
			getManager().record(new com.bridanor.foreui.EditEvents.Applied(this));
			getManager().record(new Refresh());
		}
	}

	@Override
	public void undo() {
		// Undo removes the element only from the target's element, then rebuilds the target's
		// wrapper on the pane so the display matches the container's remaining children.
		ContainerElement newContainer = (ContainerElement) targetProxy.getElement();
		newContainer.removeEmbeddedElement(proxy.getElement());
		newContainer.onUpdateEmbeddedElements();
		newContainer.clearUselessEmbeddedElements();
		// also detach the proxy element from the container
		proxy.getProxyElement().setContainer(null);
		pane.remakeElementWrapper((BaseElement) newContainer);
		proxy.getElement().setOwnerPlot(previousPlot);
		proxy.getProxyElement().setOwnerPlot(previousPlot);

		if (previousContainer != null) {
			previousContainer.embedElement(proxy.getElement());
			previousContainer.onUpdateEmbeddedElements();
		}
		// The saved absolute coordinates go to both the element and its proxy element.
		proxy.getElement().moveX(originalX);
		proxy.getElement().moveY(originalY);
		proxy.getProxyElement().moveX(originalX);
		proxy.getProxyElement().moveY(originalY);

		// Rebuilds the plot's element list from the snapshot, setting the owner plot of each
		// element again.
		pane.getPlot().getElements().clear();
		for (ElementProxy each : originalElements) {
			each.getElement().setOwnerPlot(pane.getPlot());
			each.getProxyElement().setOwnerPlot(pane.getPlot());
			pane.getPlot().getElements().add(each.getElement());
		}
		// pageElements is the list passed in, so clearing and refilling it restores the pane's
		// page list in place.
		pageElements.clear();
		pageElements.addAll(originalElements);
		// Re-adds the selection proxies to the pane, then the moved proxy.
		for (ElementProxy each : keptElements) {
			pane.addProxy(each);
		}
		if (proxy != null) {
			pane.addProxy(proxy);
		}

		if (isEnabled()) {
			getManager().record(new com.bridanor.foreui.EditEvents.Applied(this));
			getManager().record(new Refresh());
		}
	}
}
