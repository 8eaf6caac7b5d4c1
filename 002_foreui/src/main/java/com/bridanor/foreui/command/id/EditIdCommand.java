/*
 * Renames one element's id as an undoable command, and also serves as the control model that asks
 * the user for the new id. apply shows a dialog, checks the entered id and returns a configured
 * instance. That instance's redo and undo set the element's id and pass a full old-to-new id map
 * to the owner plot, so that behaviors and embedded references follow the change. Both maps are
 * built once, in the constructor, by walking every page and element of the plot, so they reflect
 * the plot as it was when the command was created.
 */
package com.bridanor.foreui.command.id;

import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.Messages;
import com.bridanor.foreui.event.UpdateEvent;
import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.colorpicker.ControlModel;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditIdCommand extends AbstractCommand implements ControlModel {
	private ElementProxy sourceWidget;
	private String originalId;
	private String newId;
	/**
	 * Maps every id found in the plot at construction to itself, except originalId, which maps to
	 * newId; redo passes the whole map to the plot.
	 */
	private HashMap<String, String> newIdMap;
	/**
	 * The same identity map, plus newId mapped back to originalId; undo passes it to the plot.
	 */
	private HashMap<String, String> oldIdMap;

	public EditIdCommand() {
		// With no widget, originalId and newId stay null; apply, isEnabledFor and getValue read
		// none of the fields, so this form serves the control-model side.
		this(null, null);
	}

	public EditIdCommand(ElementProxy sourceWidget, String newId) {
		this.sourceWidget = sourceWidget;
		if (sourceWidget != null) {
			originalId = sourceWidget.getElement().safeGetId();
		}
		this.newId = newId;
		newIdMap = new HashMap<>();
		if (sourceWidget != null) {
			collectIdsFromPlot(newIdMap, sourceWidget.getElement().getOwnerPlot());
		}
		// Put after the walk so it overrides the identity entry the walk added for originalId.
		newIdMap.put(originalId, newId);
		oldIdMap = new HashMap<>();
		if (sourceWidget != null) {
			collectIdsFromPlot(oldIdMap, sourceWidget.getElement().getOwnerPlot());
		}
		// newId is normally absent from the walk because apply rejects ids already in use, so this
		// adds the reverse entry rather than replacing one.
		oldIdMap.put(newId, originalId);
	}

	private void collectIdsFromPlot(Map<String, String> idsContainer, Plot plot) {
		List<Page> pages = plot.getAllElementsInPages();
		int pageCount = pages.size();
		for (int i = 0; i < pageCount; i++) {
			// Get the page-level element and its elements
			PageActionWrapper pageWrap = (PageActionWrapper) plot.getPageActionWrappers().get(i);
			idsContainer.put(pageWrap.safeGetId(), pageWrap.safeGetId());

			Page page = pages.get(i);
			int pageChildCount = page.size();
			for (int padeChildIndex = 0; padeChildIndex < pageChildCount; padeChildIndex++) {
				collectIdsFromElement(idsContainer, (BaseElement) page.get(padeChildIndex));
			}
		}
	}

	private void collectIdsFromElement(Map<String, String> idsContainer, BaseElement element) {
		idsContainer.put(element.safeGetId(), element.safeGetId());
		// Containers are walked recursively so nested ids are mapped too; a repeated id just
		// rewrites the same identity entry.
		if (element instanceof ContainerElement) {
			List<BaseElement> embeddedElements = ((ContainerElement) element).getEmbeddedElements();
			for (BaseElement embeddedElement : embeddedElements) {
				collectIdsFromElement(idsContainer, embeddedElement);
			}
		}
	}

	public String getName() {
		return Messages.getString("command.id.edit");
	}

	

	@Override
	public void redo() {
		// The element's own id changes first; then the plot rewrites id references in behaviors
		// and embedded elements through the map.
		sourceWidget.getElement().setId(newId);
		sourceWidget.getElement().getOwnerPlot().updateIdsInBehavior(newIdMap);
		sourceWidget.getElement().getOwnerPlot().updateEmbeddedElementsId(newIdMap);
		if (isEnabled()) {
			getManager().fireEvent(new CommandEvent(this));
			getManager().fireEvent(new UpdateEvent());
		}
	}

	@Override
	public void undo() {
		sourceWidget.getElement().setId(originalId);
		sourceWidget.getElement().getOwnerPlot().updateIdsInBehavior(oldIdMap);
		sourceWidget.getElement().getOwnerPlot().updateEmbeddedElementsId(oldIdMap);
		if (isEnabled()) {
			getManager().fireEvent(new CommandEvent(this));
			getManager().fireEvent(new UpdateEvent());
		}
	}

	@Override
	public Command apply(List<ElementProxy> targetProxies, List<ElementProxy> selectedProxies, ElementProxy selectedProxy,
			Object previousValue) {
		if (selectedProxy != null) {
			String selectedId = selectedProxy.getElement().safeGetId();
			// Example: "button_ok" splits to ["button", "ok"], so the label is "button_" and the
			// field shows "ok"; "abc" gives the label "abc_", which is not found, so the field
			// shows all of "abc".
			String[] split = selectedId.split("_");
			String label = "";
			if (split.length > 0) {
				label = split[0];
				label += "_";
			}
			String dotLabel = selectedId.replaceFirst(label, "");

			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			panel.add(new JLabel(label));
			JTextField txtName = new JTextField(20);
			txtName.setText(dotLabel);
			panel.add(txtName);

			Object message[] = { Messages.getString("tool.button.category.id.tips"), panel };
			int choice = JOptionPane.showOptionDialog(MainApp.mainFrame, message, Messages.getString("global.input"),
					JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
			// Only the YES button goes on; NO or closing the dialog falls through to return null.
			if (choice == JOptionPane.YES_OPTION) {
				// The new id is rebuilt from the element's getIdPrefix, not from the label shown,
				// joined to the trimmed text.
				String newId = selectedProxy.getElement().getIdPrefix() + "_" + txtName.getText().trim();

				// No changes.
				if (newId.equals(selectedProxy.getElement().safeGetId())) {
					return null;
				}

				// Check if we allow change id.
				if (!selectedProxy.getElement().canAcceptId(newId)) {
					JOptionPane.showMessageDialog(MainApp.mainFrame, Messages
							.getString("tool.button.category.id.error").replaceFirst("__id__", newId),
							Messages.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
					return null;
				}

				// Check if the new id is in use.
				if (BaseElement.isIdInuse(newId, selectedProxy.getElement().getOwnerPlot())) {
					JOptionPane.showMessageDialog(MainApp.mainFrame, Messages
							.getString("tool.button.category.id.inuse").replaceFirst("__id__", newId),
							Messages.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
					return null;
				}

				// Every earlier exit returns null, so no command runs; only an id that is changed,
				// accepted and unused produces one.
				return new EditIdCommand(selectedProxy, newId);
			}
		}
		return null;
	}

	@Override
	public String getLabel() {
		return Messages.getString("tool.button.category.id");
	}

	@Override
	public boolean isEnabledFor(List<ElementProxy> targetProxies, List<ElementProxy> selectedProxies,
			ElementProxy selectedProxy) {
		// Needs a non-empty selection as well as a primary selected proxy.
		return selectedProxies != null && selectedProxies.size() > 0 && selectedProxy != null;
	}

	@Override
	public Object getValue(List<ElementProxy> targetProxies, List<ElementProxy> selectedProxies,
			ElementProxy selectedProxy) {
		if (selectedProxy == null) {
			// An empty string stands for "no value" when nothing is selected.
			return "";
		}
		return selectedProxy.getElement().safeGetId();
	}
}
