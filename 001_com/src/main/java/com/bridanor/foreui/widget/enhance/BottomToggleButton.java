package com.bridanor.foreui.widget.enhance;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * 开关按钮，从标准的 JToggleButton 中重载{@link #getToolTipLocation(MouseEvent)}以使提示框显示在
 * 按钮的正上方。
 */
public class BottomToggleButton extends JToggleButton {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造一个按钮。
     */
    public BottomToggleButton() {
    }

    /**
     * 构造一个按钮并指定其执行动作。
     * 
     * @param action 按钮执行的动作
     */
    public BottomToggleButton(Action action) {
        super(action);
    }

    /**
     * 构造一个带指定图标的按钮。
     * 
     * @param icon 图标
     */
    public BottomToggleButton(Icon icon) {
        super(icon);
    }

    /**
     * 构造一个带指定文字和图标的按钮。
     * 
     * @param text 文字
     * @param icon 图标
     */
    public BottomToggleButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * 构造一个带指定文字的按钮
     * 
     * @param text 文字
     */
    public BottomToggleButton(String text) {
        super(text);
    }

    /**
     * Same placement as BottomButton. The tooltip sits above the left edge whatever the pointer
     * position, its top the button height plus 10 pixels above the button's top.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return new Point(0, -10 - getHeight());
    }
}
