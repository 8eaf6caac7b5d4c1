package com.bridanor.foreui.widget.enhance;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * 输入长度限制器
 *
 */
public class TextLengthLimiter {
    /**
     * 最大长度
     */
    private int maxLength = -1;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public TextLengthLimiter(final JTextField txt) {
        txt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // -1 means no limit. Once the length reaches maxLength, every typed key is
                // consumed; text set through setText is not checked here.
                String content = txt.getText();

                if (maxLength != -1
                        && content.length() >= maxLength) {
                    e.consume();
                }
            }
        });
    }
}
