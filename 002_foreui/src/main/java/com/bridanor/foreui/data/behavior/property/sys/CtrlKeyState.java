/*
 * Fixed system property named Ctrl_Key_State with type 0, a comment looked up in BUNDLE, and
 * getCtrlKeyState as its JavaScript getter.
 */
package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the current state of the Ctrl key.
 */
public class CtrlKeyState extends SystemProperty {
    private final static long serialVersionUID = 1L;
    public CtrlKeyState() {
        setName("Ctrl_Key_State");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.ctrl.key.state"));
    }
    @Override
    public String getMethodName() {
        return "getCtrlKeyState";
    }
}
