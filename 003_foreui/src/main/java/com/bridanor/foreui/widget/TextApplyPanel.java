/*
 * Pairs a label with a text component and an Apply button that is enabled only while the text
 * differs from the last applied value. Subclasses supply the component via createTextComponent and
 * arrange the parts in initComponents, both invoked from the base constructor before any subclass
 * field initializers run. Apply makes the current text the new baseline and hands it to the
 * optional Callback.
 */
package com.bridanor.foreui.widget;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class TextApplyPanel extends JPanel {

    protected static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    
    private JLabel label;
    private JTextComponent textComponent;
    private JButton applyButton;
    private String originalText;
    private boolean showApply;
    
    public interface Callback {
        void onApply(String value);
    }

    public TextApplyPanel(String labelText, String text, final Callback callback) {
        this(labelText, text, callback, false);
    }

    public TextApplyPanel(String labelText, String text, final Callback callback, boolean showApply) {
        this.showApply = showApply;
        originalText = text;
        label = new JLabel(labelText);
        textComponent = createTextComponent();
        textComponent.setText(text);
        // Added after setText, because events fired before this point would reach
        // updateApplyButton while applyButton is still null.
        textComponent.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateApplyButton();
            }

            public void insertUpdate(DocumentEvent e) {
                updateApplyButton();
            }

            public void removeUpdate(DocumentEvent e) {
                updateApplyButton();
            }
        });
        applyButton = new JButton(resourceBundle.getString("document.sitemap.apply"));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The baseline moves before the callback runs, so later edits are compared with
                // the text just applied.
                originalText = textComponent.getText();
                applyButton.setEnabled(false);
                // The callback may be null; the baseline still updates and the button still
                // disables.
                if (callback != null) {
                    callback.onApply(textComponent.getText());
                }
            }
        });
        
        // Runs last, so the label, text component and button all exist for layout.
        initComponents();
    }

    private void updateApplyButton() {
        // Example: with baseline "abc", typing "abcd" enables Apply, and deleting back to "abc"
        // disables it again.
        applyButton.setEnabled(!textComponent.getText().equals(originalText));
    }
    
    protected abstract void initComponents();

    protected abstract JTextComponent createTextComponent();
    
    public JButton getApplyButton() {
        return applyButton;
    }
    
    public JTextComponent getTextComponent() {
        return textComponent;
    }
    
    public JLabel getLabel() {
        return label;
    }
    public boolean getShowApply() {
        return showApply;
    }
    public void setShowApply(boolean showApply) {
        this.showApply = showApply;
    }
    
}
