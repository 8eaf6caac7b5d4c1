package com.bridanor.foreui.widget.enhance;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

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
        ((AbstractDocument) txt.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                // -1 means no limit. Typed, pasted or set text, less the selection it replaces, is
                // refused when the content would grow past maxLength.
                int kept = fb.getDocument().getLength() - length;

                if (maxLength == -1 || text == null
                        || kept + text.length() <= maxLength) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }
        });
    }
}
