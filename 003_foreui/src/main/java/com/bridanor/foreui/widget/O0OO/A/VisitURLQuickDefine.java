/*
 * Builds a click behaviour that visits a URL chosen in an editor dialog. Ø00000 reuses or creates
 * a selector, queues commands through o00000 for it and for a new ClickedEvent, then opens a modal
 * VisitURLActionEditor. Only if the editor is approved does the callback queue a command on the
 * event and a command carrying the edited VisitURLAction, then call new__3. o00000(List) offers
 * this definition only for event lists containing ClickedEvent, and Õ00000 and ø00000 supply its
 * title and icon.
 */
package com.bridanor.foreui.widget.O0OO.A;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.e.Objectsuper;
import com.bridanor.foreui.command.e.S;
import com.bridanor.foreui.command.e.ooOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO;
import com.bridanor.foreui.command.e.oooO;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.widget.O0OO.null_;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.VisitURLActionEditor;
import com.bridanor.foreui.widget.plot_area.D;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * 访问URL
 */
public class VisitURLQuickDefine extends E {

    public VisitURLQuickDefine(D plotArea) {
        super(plotArea);
    }

    @Override
    public void o00000() {
            
    }

    @Override
    public void Ø00000() {
        final null_ parent = õ00000();
        Selector selector = ô00000();
        // A selector is created and its command queued only when none exists; otherwise the
        // existing one is reused.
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
        //4.弹出该动作的编辑界面
        final VisitURLAction action = new VisitURLAction();
        // The editor starts from a new, empty VisitURLAction.
        final VisitURLActionEditor editor = new VisitURLActionEditor(action, Ö00000);
        editor.setCallback(new BaseEntityEditor.EntityEditorCallback() {
            @Override
            public Object getExtraParameters() {
                return null;
            }

            @Override
            public void editPerformed(BaseEntity entity) {
                // Nothing is queued here unless the editor was approved; the selector and event
                // commands queued earlier stay queued either way.
                if(editor.isApproved()) {
                    //5.删除以前所有的子动作
                    o00000(new S(parent, event));
                    // The editor's result entity, not the action handed to the editor, is what
                    // gets queued.
                    VisitURLAction result = (VisitURLAction) editor.getResultEntity();
                    //6.创建动作
                    o00000(new oooO (parent, result));
                    //7.进入编辑
                    new__3();
                }
            }

            @Override
            public void editCancelled() {
            }
        });
        final JDialog window = editor.getWindow();
        // Modal, so setVisible blocks until the dialog is closed.
        window.setModal(true);
        window.setLocationRelativeTo(parent);
        window.setVisible(true);
    }

    @Override
    public String Õ00000() {
        return void__2.getString("behavior.quick.define.onclick.visit.url");
    }

    @Override
    public boolean o00000(List<Class<?>> classes) {
        // List.contains compares Class objects by equality, so only ClickedEvent itself matches,
        // not a subclass.
        return classes.contains(ClickedEvent.class);
    }

    @Override
    public Icon ø00000() {
        return GlobalEnv.getIcon("behavior_action_url.png");
    }
}
