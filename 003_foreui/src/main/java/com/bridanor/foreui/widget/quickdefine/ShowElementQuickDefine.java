/*
 * Builds a click behaviour that makes chosen elements visible. execute reuses or creates a
 * selector, queues a SelectCommand2 on it and an AddEventCommand for a new ClickedEvent, then
 * opens the ElementChooser. The rest happens in the chooser's listener, which collects the chosen
 * element ids into a ChangeVisibilityAction set to visible, queues commands for it and applies
 * them; cancelling only calls applyEntities. dispose hides the chooser.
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

import javax.swing.Icon;

/**
 * 显示元素
 */
public class ShowElementQuickDefine extends QuickDefineBase {

    public ShowElementQuickDefine(PlotArea plotArea) {
        super(plotArea);
    }

    @Override
    public void dispose() {
        // Hides the chooser opened by execute through the same static ElementChooser class.
        ElementChooser.hide();
    }

    @Override
    public void execute() {
        final EntityTree parent = getCurrentDesigner();
        Selector selector = findElementSelector();
        // A selector is created and its command queued only when none exists; otherwise the
        // existing one is reused.
        if(selector == null) {
            selector = createElementSelector();
            addCommand(new AddSelectorCommand(parent, selector));
        }
        //1.删除老的事件动作
        addCommand(new SelectCommand2(parent, selector));
        //2.创建单击触发事件
        final ClickedEvent event = new ClickedEvent();
        //3.返回一个依赖于选中事件的动作
        addCommand(new AddEventCommand(parent, event));
        //4.弹出目标选择界面
        ElementChooser.show(parent, resourceBundle.getString("action.chooser.select.target"),
                new ElementChooser.SelectionListener() {
            @Override
            public void selectionPerformed(java.util.List<BaseElement> targets) {
                // The action stores element ids, not element objects; an empty selection gives an
                // action with an empty target list.
                java.util.List<String> targetIds = new java.util.ArrayList<String>();
                for(BaseElement element : targets) {
                    targetIds.add(element.safeGetId());
                }
                applyEntities();//返回父界面
                // The action and its commands are built only after a selection, so applyCommands
                // runs only on this path; a cancelled choice calls applyEntities and adds no
                // action command.
                ChangeVisibilityAction action = new ChangeVisibilityAction();
                // Visibility value 1 is set on the next line, which is what makes this a show
                // action rather than a hide.
                action.setTargetElementIds(targetIds);
                //设为显示
                action.setVisible(1);
                //5.删除以前所有的子动作
                addCommand(new SelectCommand2(parent, event));
                //6.创建动作
                addCommand(new AddActionCommand(parent, action));
                //7.进入编辑
                applyCommands();
            }

            @Override
            public void selectionCancelled() {
                applyEntities();//返回父界面
            }
        });
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.onclick.show.element");
    }

    @Override
    public boolean acceptsEvents(java.util.List<Class<?>> classes) {
        // List.contains compares Class objects by equality, so only ClickedEvent itself matches,
        // not a subclass.
        return classes.contains(ClickedEvent.class);
    }

    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_element.png");
    }
}
