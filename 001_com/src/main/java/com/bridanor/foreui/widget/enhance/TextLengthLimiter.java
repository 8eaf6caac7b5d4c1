package com.bridanor.foreui.widget.enhance;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * 文字框内容长度限制器。
 * */
public class TextLengthLimiter {

    /** 最大长度限制。 */
    private int maxLength = -1;

    /**
     * 构造一文字框内容长度限制器。
     * 
     * @param textField 需要限制长度的文字框
     */
    public TextLengthLimiter(final JTextField textField) {
        textField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                String text = textField.getText();

                // The typed character is blocked once the text already holds maxLength characters.
                // A value of -1 disables the check. Only keys typed into the field pass through
                // here.
                if (maxLength != -1 && text.length() >= maxLength) {
                    evt.consume();
                }
            }
        });
    }

    /**
     * 获取最大长度限制。
     * 
     * @return 若无限制，返回-1
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 设置最大长度限制。
     * 
     * @param maxLength 限制值，-1表示无限制
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
