/*
 * Base for behavior actions: by default an action accepts no child entities, returns generated
 * code unchanged unless a subclass overrides postProcessCode, and shows the generic action icon.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;

import java.util.Stack;

import javax.swing.Icon;

public abstract class BaseAction extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public boolean canAcceptChild(BaseEntity child) {
        return false;
    }

    public String postProcessCode(String code, Stack<String> controls) {
        // 父类默认情况下无需做任何附加的处理工作
        return code;
    }

    public Icon getPreferredIcon() {
        return GlobalEnv.getImageIcon("behavior_action.png");
    }
}
