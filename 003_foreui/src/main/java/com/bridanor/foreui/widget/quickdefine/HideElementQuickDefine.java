/*
 * Builds an on-click hide behavior for the elements selected in the plot area when this object was
 * built. execute queues tree commands that reuse or add a selector for those elements, select it
 * and add a click event, then opens an element chooser. Only after the user picks targets are the
 * select-event and add-action commands queued, and the whole list is then run in order by
 * applyCommands.
 */
package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Quick definition: on click, hide the elements chosen by the user.
 */
public class HideElementQuickDefine extends QuickDefineBase {

    public HideElementQuickDefine(PlotArea plotArea) {
        super(plotArea);
    }

    @Override
    public void dispose() {
        // Closes the element chooser that execute opens.
        ElementChooser.hide();
    }

    @Override
    public boolean acceptsEvents(List<Class<?>> events) {
        return events.contains(ClickedEvent.class);
    }

    @Override
    public void execute() {
        final EntityTree tree = getCurrentDesigner();
        // Reuses a non-page selector whose ids match the saved element selection; a command to add
        // a new selector is queued only when none matches.
        Selector sel = findElementSelector();
        if (sel == null) {
            sel = createElementSelector();
            addCommand(new AddSelectorCommand(tree, sel));
        }
        addCommand(new SelectCommand2(tree, sel));
        final ClickedEvent event = new ClickedEvent();
        addCommand(new AddEventCommand(tree, event));

        ElementChooser.show(tree, resourceBundle.getString("action.chooser.select.target"), new ElementChooser.SelectionListener() {

            @Override
            public void selectionPerformed(List<BaseElement> result) {
                List<String> ids = new ArrayList<String>();
                for (BaseElement ele : result) {
                    ids.add(ele.safeGetId());
                }
                // Restores the plot-area selection saved at construction before the commands run.
                // On cancel this is the only step taken, so the queued selector and event commands
                // never run.
                applyEntities();
                ChangeVisibilityAction action = new ChangeVisibilityAction();
                action.setTargetElementIds(ids);
                action.setVisible(0);

                addCommand(new SelectCommand2(tree, event));
                addCommand(new AddActionCommand(tree, action));
                applyCommands();
            }

            @Override
            public void selectionCancelled() {
                applyEntities();
            }
        });
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.onclick.hide.element");
    }

    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_element.png");
    }
}
