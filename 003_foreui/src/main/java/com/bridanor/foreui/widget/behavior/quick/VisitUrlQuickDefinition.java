package com.bridanor.foreui.widget.behavior.quick;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.behavior.AddActionCommand;
import com.bridanor.foreui.command.behavior.AddEventCommand;
import com.bridanor.foreui.command.behavior.AddSelectorCommand;
import com.bridanor.foreui.command.behavior.SelectEntityCommand;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.behavior.BehaviorPanel;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.VisitURLActionEditor;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Quick definition that gives the current selector a click event whose action is a visit-URL
 * action chosen in an editor dialog.
 */
public class VisitUrlQuickDefinition extends QuickDefinition {

	public VisitUrlQuickDefinition(final PlotArea parentWindow) {
		super(parentWindow);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void performAction() {
		final BehaviorPanel widget = getWidget();
		Selector selector = getSelector();
		// With no current selector, one is created, and adding it is recorded as a command before
		// it is selected.
		if (selector == null) {
			selector = createSelector();
			addCommand(new AddSelectorCommand(widget, selector));
		}
		addCommand(new SelectEntityCommand(widget, selector));
		final ClickedEvent event = new ClickedEvent();
		// The click event is added before the editor opens, so it remains even when the editor is
		// cancelled.
		addCommand(new AddEventCommand(widget, event));
		VisitURLAction action = new VisitURLAction();
		final VisitURLActionEditor editor = new VisitURLActionEditor(action, parentWindow);
		editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {
			@Override
			public Object getExtraParameters() {
				return null;
			}

			@Override
			public void editPerformed(BaseEntity entity) {
				if (editor.isApproved()) {
					// The new event is selected before the action is added, and the editor's
					// result entity is used, not the action given to the editor.
					addCommand(new SelectEntityCommand(widget, event));
					VisitURLAction visitAction = (VisitURLAction) editor.getResultEntity();
					addCommand(new AddActionCommand(widget, visitAction));
					refresh();
				}
			}

			@Override
			public void editCancelled() {
			}
		});
		JDialog dlg = editor.getWindow();
		// The dialog is modal, so setVisible blocks until the editor closes.
		dlg.setModal(true);
		dlg.setLocationRelativeTo(widget);
		dlg.setVisible(true);
	}

	@Override
	public String getDisplayName() {
		return messages.getString("behavior.quick.define.onclick.visit.url");
	}

	@Override
	public boolean appliesTo(List<Class<?>> events) {
		// Offered only when the event list includes ClickedEvent.
		return events.contains(ClickedEvent.class);
	}

	@Override
	public Icon getIcon() {
		return GlobalEnv.getIcon("behavior_action_url.png");
	}
}
