package com.bridanor.foreui.widget.enhance;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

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
        ((AbstractDocument) textField.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                int kept = fb.getDocument().getLength() - length;

                // Typed, pasted or set text, less the selection it replaces, is refused when the
                // content would grow past maxLength. A value of -1 disables the check.
                if (maxLength == -1 || text == null || kept + text.length() <= maxLength) {
                    super.replace(fb, offset, length, text, attrs);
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
