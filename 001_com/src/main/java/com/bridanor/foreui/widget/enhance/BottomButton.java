package com.bridanor.foreui.widget.enhance;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 按钮，从标准的 JButton 中重载{@link #getToolTipLocation(MouseEvent)}以使提示框显示在按钮的
 * 正上方。
 */
public class BottomButton extends JButton {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造一个按钮。
     */
    public BottomButton() {
    }

    /**
     * 构造一个按钮并指定其执行动作。
     * 
     * @param action 按钮执行的动作
     */
    public BottomButton(Action action) {
        super(action);
    }

    /**
     * 构造一个带指定图标的按钮。
     * 
     * @param icon 图标
     */
    public BottomButton(Icon icon) {
        super(icon);
    }

    /**
     * 构造一个带指定文字和图标的按钮。
     * 
     * @param text 文字
     * @param icon 图标
     */
    public BottomButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * 构造一个带指定文字的按钮
     * 
     * @param text 文字
     */
    public BottomButton(String text) {
        super(text);
    }

    /**
     * The tooltip goes above the button at its left edge, whatever the pointer position. A
     * 24-pixel-high button gives y = -34, so a tooltip about as tall as the button ends about 10
     * pixels above it.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return new Point(0, -10 - getHeight());
    }
}
