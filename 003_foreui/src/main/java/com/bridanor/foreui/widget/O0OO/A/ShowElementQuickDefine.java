package com.bridanor.foreui.widget.O0OO.A;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.e.Objectsuper;
import com.bridanor.foreui.command.e.S;
import com.bridanor.foreui.command.e.ooOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO;
import com.bridanor.foreui.command.e.oooO;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.O0OO.null_;
import com.bridanor.foreui.widget.plot_area.D;

import javax.swing.Icon;

/**
 * 显示元素
 */
public class ShowElementQuickDefine extends E {

    public ShowElementQuickDefine(D plotArea) {
        super(plotArea);
    }

    @Override
    public void o00000() {
        com.bridanor.foreui.widget.forms.G.Ó00000();
    }

    @Override
    public void Ø00000() {
        // Makes sure a selector exists, gives it a click event, then lets the user choose which
        // elements the click shows.
        final null_ parent = õ00000();
        Selector selector = ô00000();
        // With no selector yet, one is created and added to the parent before the click event is
        // attached.
        if(selector == null) {
            selector = Ó00000();
            o00000(new Objectsuper(parent, selector));
        }
        //1.删除老的事件动作
        o00000(new S(parent, selector));
        //2.创建单击触发事件
        final ClickedEvent event = new ClickedEvent();
        //3.返回一个依赖于选中事件的动作
        o00000(new ooOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO(parent, event));
        //4.弹出目标选择界面
        com.bridanor.foreui.widget.forms.G.o00000(parent, void__2.getString("action.chooser.select.target"),
                new com.bridanor.foreui.widget.forms.G._o() {
            @Override
            public void selectionPerformed(java.util.List<BaseElement> targets) {
                // Targets are kept by id. An empty selection gives an action with no targets.
                java.util.List<String> targetIds = new java.util.ArrayList<String>();
                for(BaseElement element : targets) {
                    targetIds.add(element.safeGetId());
                }
                // Goes back to the parent view before the commands are added. Cancel goes back
                // too.
                return__2();//返回父界面
                ChangeVisibilityAction action = new ChangeVisibilityAction();
                action.setTargetElementIds(targetIds);
                //设为显示
                action.setVisible(1);
                //5.删除以前所有的子动作
                o00000(new S(parent, event));
                //6.创建动作
                o00000(new oooO (parent, action));
                //7.进入编辑
                new__3();
            }

            @Override
            public void selectionCancelled() {
                // The click event added earlier stays, without any action under it.
                return__2();//返回父界面
            }
        });
    }

    @Override
    public String Õ00000() {
        return void__2.getString("behavior.quick.define.onclick.show.element");
    }

    @Override
    public boolean o00000(java.util.List<Class<?>> classes) {
        // Offered only when the available event types include ClickedEvent.
        return classes.contains(ClickedEvent.class);
    }

    @Override
    public Icon ø00000() {
        return GlobalEnv.getIcon("behavior_action_element.png");
    }
}
