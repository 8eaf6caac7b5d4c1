/*
 * Builds an on-click behavior that runs an element action picked by the user, for the elements
 * selected in the plot area when this object was built. execute queues commands that reuse or add
 * a selector, select it and add a click event, then opens an action chooser. The queued commands
 * run only from actionChosen, after the chosen action has been queued under the new event.
 */
package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.forms.ActionChooser;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.List;

import javax.swing.Icon;

/**
 * Quick definition: on click, run an element action chosen by the user.
 */
public class ManipulateElementQuickDefine extends QuickDefineBase {

    public ManipulateElementQuickDefine(PlotArea plotArea) {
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
        // Reuses a non-page selector whose ids match the saved element selection, and queues an
        // add command only for a new one.
        Selector sel = findElementSelector();
        if (sel == null) {
            sel = createElementSelector();
            addCommand(new AddSelectorCommand(tree, sel));
        }
        addCommand(new SelectCommand2(tree, sel));
        final ClickedEvent event = new ClickedEvent();
        addCommand(new AddEventCommand(tree, event));

        ActionChooser.show(tree, null, new ActionChooser.ActionPickListener() {
            @Override
            public void actionChosen(BaseElementAction action) {
                // The event queued earlier is selected first. applyCommands then runs every queued
                // command in the order it was added, one per later event dispatch.
                addCommand(new SelectCommand2(tree, event));
                addCommand(new AddActionCommand(tree, action));

                applyCommands();
            }
        });
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.onclick.manipulate.element");
    }

    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_element.png");
    }
}
