/*
 * A labelled one-line text editor row: the label sits west, the text field centred through
 * CenterFirstLayout, and the apply button east. The inherited getters supply the label, the editor
 * that createEditor builds, the apply button and the show-apply flag. Edits are committed by
 * clicking the apply button from code, on Enter and also on focus loss when the button is hidden.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.widget.enhance.CenterFirstLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TextFieldRow extends AbstractEditPanel {
    private static final long serialVersionUID = 1L;

    public TextFieldRow(String labelText, String initText, ApplyCallback callback) {
        super(labelText, initText, callback);
    }

    @Override
    protected JTextComponent createEditor() {
        return new JTextField();
    }

    @Override
    protected void buildLayout() {
        setLayout(new BorderLayout(5, 5));
        add(getLabel(), BorderLayout.WEST);

        JPanel textPanel = new JPanel(new CenterFirstLayout());
        textPanel.add(getTextComponent());
        add(textPanel, BorderLayout.CENTER);

        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
        btnPanel.add(getApplyButton());
        add(btnPanel, BorderLayout.EAST);
        // The button panel is added even when apply is hidden; it is only made invisible.
        btnPanel.setVisible(isShowApply());

        JTextField tf = (JTextField) getTextComponent();
        if (!isShowApply()) {
            // Without a visible button, leaving the field is how an edit gets committed.
            tf.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // doClick runs the button's own action listeners, so Enter and focus loss
                    // share the same commit path.
                    getApplyButton().doClick();
                }
            });
        }
        // Click apply button when user presses ENTER key in text field
        tf.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getApplyButton().doClick();
            }
        });
    }
}
