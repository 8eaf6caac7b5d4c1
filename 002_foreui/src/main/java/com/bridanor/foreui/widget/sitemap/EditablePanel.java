/*
 * Abstract Swing panel that pairs a label with an editable text component and an Apply button. The
 * button is enabled only while the text differs from the last applied value. Subclasses supply the
 * text component and arrange the parts on the panel. Pressing Apply records the current text as
 * the new baseline, disables the button again and hands the text to an optional callback.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.AppResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public abstract class EditablePanel extends JPanel {

    /**
     * Shared by all instances; supplies the localized caption of the Apply button.
     */
    protected final static ResourceBundle bundle = AppResources.getResourceBundle();
    
    /**
     * Receives the text each time Apply is pressed. The constructor skips the call when no
     * callback is given.
     */
    public interface ApplyCallback {

        public void onApply(String text);
    }
    private JLabel label;
    /**
     * Assigned before createTextComponent runs, so a subclass can read isMultiLine() while
     * building its component.
     */
    private boolean multiLine;
    private JTextComponent textComponent;
    private JButton applyButton;
    /**
     * Baseline for the Apply button: the constructor's initial text, replaced by the field's text
     * on every Apply.
     */
    private String savedValue;

    public EditablePanel(String title, String text, ApplyCallback callback) {
        this(title, text, callback, false);
    }

    
    /**
     * Called from this class's constructor, before any subclass field initializers have run. The
     * returned component must not be null, because the constructor immediately sets its text and
     * listens to its document.
     */
    protected abstract JTextComponent createTextComponent();

    /**
     * Called last in the constructor, once the label, text component and Apply button all exist,
     * so the getters return fully built parts for layout.
     */
    protected abstract void initComponents();

    public EditablePanel(String title,
            String text,
            final ApplyCallback callback,
            boolean multiLine) {
        this.multiLine = multiLine;
        savedValue = text;

        label = new JLabel(title);

        // create the text component with the specified properties
        textComponent = createTextComponent();
        // The text is set before the document listener is attached, so loading the initial value
        // does not re-evaluate the button.
        textComponent.setText(text);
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

        // create button
        applyButton = new JButton(bundle.getString("document.sitemap.apply"));
        // Starts disabled because the field still holds savedValue.
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The baseline moves to the current text before the callback runs, so the button
                // remains disabled until the user edits again.
                savedValue = textComponent.getText();
                applyButton.setEnabled(false);

                if (callback != null) {
                    callback.onApply(textComponent.getText());
                }
            }
        });

        initComponents();
    }

    private void updateApplyButton() {
        // Example: with saved "Home", typing "Homes" enables Apply, and deleting the "s" disables
        // it again.
        applyButton.setEnabled(!textComponent.getText().equals(savedValue));
    }

    /**
     * @return the applyButton
     */
    public JButton getApplyButton() {
        return applyButton;
    }

    /**
     * @return the textComponent
     */
    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * @return the label
     */
    public JLabel getLabel() {
        return label;
    }

    /**
     * @return the multiLine
     */
    public boolean isMultiLine() {
        return multiLine;
    }

    /**
     * @param multiLine the multiLine to set
     */
    public void setMultiLine(boolean multiLine) {
        // Only updates the flag; the text component built in the constructor is not recreated.
        this.multiLine = multiLine;
    }
}
