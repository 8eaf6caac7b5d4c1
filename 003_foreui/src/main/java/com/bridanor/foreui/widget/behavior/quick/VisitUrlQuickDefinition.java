/*
 * Builds a click-to-open-URL behavior for the current element in a few steps. It reuses or creates
 * the element's selector, selects it, adds a clicked event, then opens a modal editor for a new
 * URL action. Each step queues a command with addCommand. A reselect of the event and the edited
 * action are queued only when the editor is approved, and only then does applyCommands run the
 * queue. When the edit is cancelled or not approved, this code never calls applyCommands.
 */
package com.bridanor.foreui.widget.behavior.quick;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.VisitURLActionEditor;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.quickdefine.QuickDefineBase;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

public class VisitUrlQuickDefinition extends QuickDefineBase {

	public VisitUrlQuickDefinition(final PlotArea plotArea) {
		super(plotArea);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void execute() {
		final EntityTree widget = getCurrentDesigner();
		// A selector that already exists for the element is reused. Only when none is found is one
		// created, and its add command is queued before the select.
		Selector selector = findElementSelector();
		if (selector == null) {
			selector = createElementSelector();
			addCommand(new AddSelectorCommand(widget, selector));
		}
		addCommand(new SelectCommand2(widget, selector));
		final ClickedEvent event = new ClickedEvent();
		addCommand(new AddEventCommand(widget, event));
		VisitURLAction action = new VisitURLAction();
		final VisitURLActionEditor editor = new VisitURLActionEditor(action, plot);
		editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {
			@Override
			public Object getExtraParameters() {
				return null;
			}

			@Override
			public void editPerformed(BaseEntity entity) {
				if (editor.isApproved()) {
					// Selects the clicked event queued earlier before the action command, in the
					// same way the selector was selected before the event was added.
					addCommand(new SelectCommand2(widget, event));
					// The editor's result entity is used rather than the action passed into its
					// constructor.
					VisitURLAction visitAction = (VisitURLAction) editor.getResultEntity();
					addCommand(new AddActionCommand(widget, visitAction));
					applyCommands();
				}
			}

			@Override
			public void editCancelled() {
			}
		});
		JDialog dlg = editor.getWindow();
		// Because the dialog is modal, setVisible blocks until it closes; the callback above
		// handles the outcome.
		dlg.setModal(true);
		dlg.setLocationRelativeTo(widget);
		dlg.setVisible(true);
	}

	@Override
	public String getTitle() {
		return resourceBundle.getString("behavior.quick.define.onclick.visit.url");
	}

	@Override
	public boolean acceptsEvents(List<Class<?>> events) {
		// This quick definition is offered only when the element's event list includes a click
		// event.
		return events.contains(ClickedEvent.class);
	}

	@Override
	public Icon getIcon() {
		return GlobalEnv.getImageIcon("behavior_action_url.png");
	}
}
