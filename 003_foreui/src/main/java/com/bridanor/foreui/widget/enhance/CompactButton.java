/*
 * Swing button whose every constructor ends by setting a uniform 2-pixel margin, so the look and
 * feel's default padding is replaced. The one-string constructor uses its argument as a tooltip
 * rather than a label.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 自动设置外边距的按钮。
 * */
public class CompactButton extends JButton {

    /** 版本号信息。 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造一个按钮。
     */
    public CompactButton() {
        // Builds a button with no text, icon or action; the only difference from a plain JButton
        // is the margin.
        applyMargin();
    }

    /**
     * 构造一个按钮并指定其执行动作。
     * 
     * @param action 按钮执行的动作
     */
    public CompactButton(Action action) {
        // JButton configures text, icon and enabled state from the action first; the margin is
        // applied afterwards.
        super(action);
        applyMargin();
    }

    /**
     * 构造一个带指定图标的按钮。
     * 
     * @param icon 图标
     */
    public CompactButton(Icon icon) {
        super(icon);
        applyMargin();
    }

    /**
     * 构造一个带指定文字和图标的按钮。
     * 
     * @param text 文字
     * @param icon 图标
     */
    public CompactButton(String text, Icon icon) {
        super(text, icon);
        applyMargin();
    }

    /**
     * 构造一个带指定提示文字的按钮
     * 
     * @param text 提示字符
     */
    public CompactButton(String text) {
        // The string becomes the tooltip, not the label, so this button shows no text.
        setToolTipText(text);
        applyMargin();
    }

    /**
     * 设置按钮的外边距
     * */
    private void applyMargin() {
        // The 2-pixel margin is set after the superclass constructor has run, so it replaces the
        // default installed by the look and feel.
        setMargin(new Insets(2, 2, 2, 2));
    }
}
