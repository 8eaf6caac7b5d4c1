package com.bridanor.foreui.data.behavior.property.sys;

/**
 * Reports the code of the key that was pressed.
 */
public class CurrentKeyCode extends SystemProperty {
    private final static long serialVersionUID = 1L;
    /**
     * Type 0 is the integer code in CustomProperty.getValue. The comment is looked up in BUNDLE.
     */
    public CurrentKeyCode() {
        setName("Current_Key_Code");
        setType(0);
        setComment(BUNDLE.getString("global.properties.comment.current.key.code"));
    }
    @Override
    public String getMethodName() {
        return "getCurrentKeyCode";
    }
}
