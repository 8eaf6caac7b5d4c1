/*
 * Builds an on-click behavior that shows a message, for the elements selected in the plot area
 * when this object was built. execute queues commands that reuse or add a selector, select it and
 * add a click event, then opens a modal editor on a new message action. The queued commands run
 * only when the editor reports an approved edit, and the edited action is added under the event.
 */
package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.ShowMessageActionEditor;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Quick definition: on click, show a message edited by the user.
 */
public class ShowMessageQuickDefine extends QuickDefineBase {

    public ShowMessageQuickDefine(PlotArea plotArea) {
        super(plotArea);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean acceptsEvents(List<Class<?>> events) {
        return events.contains(ClickedEvent.class);
    }

    @Override
    public void execute() {
        final EntityTree tree = getCurrentDesigner();
        Selector sel = findElementSelector();
        if (sel == null) {
            sel = createElementSelector();
            addCommand(new AddSelectorCommand(tree, sel));
        }
        addCommand(new SelectCommand2(tree, sel));
        final ClickedEvent event = new ClickedEvent();
        addCommand(new AddEventCommand(tree, event));

        ShowMessageAction msg = new ShowMessageAction();
        // The editor works on a fresh action bound to the current plot. The entity added later
        // comes from getResultEntity, not from this object or from the callback argument.
        final ShowMessageActionEditor editor = new ShowMessageActionEditor(msg, plot);

        editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {

            @Override
            public Object getExtraParameters() {
                return null;
            }

            @Override
            public void editPerformed(BaseEntity result) {
                // Only an approved edit queues the action and runs the command list. An unapproved
                // edit or a cancel leaves every queued command unrun.
                if (editor.isApproved()) {
                    addCommand(new SelectCommand2(tree, event));
                    ShowMessageAction action = (ShowMessageAction) editor.getResultEntity();
                    addCommand(new AddActionCommand(tree, action));
                    applyCommands();
                }
            }

            @Override
            public void editCancelled() {
            }

        });

        JDialog dialog = editor.getWindow();
        // Because the dialog is modal, setVisible blocks the caller until the dialog is closed.
        dialog.setModal(true);
        dialog.setLocationRelativeTo(tree);
        dialog.setVisible(true);
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.onclick.show.message");
    }

    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_message.png");
    }
}
