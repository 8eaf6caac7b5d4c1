/*
 * Adds a page-switch action that runs when an element is clicked. execute queues a
 * found-or-created element selector, a select of it and a new click event, then opens a modal
 * editor on a fresh SwitchPageAction. Only when the editor reports approval does the callback
 * queue a select of the click event, add the edited action and apply all queued commands.
 */
package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.SwitchPageActionEditor;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Switch Page On Clicked
 *
 */
public class SwitchPageOnClickAction extends QuickDefineBase {

    public SwitchPageOnClickAction(PlotArea plot) {
        super(plot);
    } 

    @Override
    public void dispose() {
    }

    @Override
    public void execute() {
        EntityTree tree = getCurrentDesigner();
        Selector selector = findElementSelector();
        if (selector == null) {
            selector = createElementSelector();
            addCommand(new AddSelectorCommand(tree, selector));
        }
        addCommand(new SelectCommand2(tree, selector));
        // A new click event is queued every time, even if the selector already holds one.
        ClickedEvent event = new ClickedEvent();
        addCommand(new AddEventCommand(tree, event));
		SwitchPageAction action = new SwitchPageAction();
		final BaseEntityEditor editor
				= new SwitchPageActionEditor(action, plot);

		editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {
			@Override
			public Object getExtraParameters() {
				return null;
			}

			@Override
			public void editPerformed(BaseEntity entity) {
				// Nothing is added or applied unless the editor reports approval; on an unapproved
				// or cancelled edit, this method leaves the commands queued above unapplied.
				if (editor.isApproved()) {
					addCommand(new SelectCommand2(tree, event));
					// The action added is the editor's result entity, which need not be the
					// instance passed to its constructor.
					SwitchPageAction resultEntity = (SwitchPageAction) editor.getResultEntity();
					addCommand(new AddActionCommand(tree, resultEntity));
					applyCommands();
				}
			}

			@Override
			public void editCancelled() {
			}
		});
	    JDialog dialog = editor.getWindow();
        // A modal dialog makes setVisible block, so execute returns only after the user closes the
        // editor.
        dialog.setModal(true);
        dialog.setLocationRelativeTo(tree);
        dialog.setVisible(true);
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.onclick.switch.page");
    }

    @Override
    public boolean acceptsEvents(List<Class<?>> eventTypes) {
        return eventTypes.contains(ClickedEvent.class);
    }
    
    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_page.png");
    }
}
