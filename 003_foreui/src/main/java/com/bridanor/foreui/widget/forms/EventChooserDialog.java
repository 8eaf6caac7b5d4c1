/*
 * Shows a modal dialog offering, in one combo box, a fresh instance of each event class the
 * element reports as available, and preselects the entry whose class equals that of the given
 * event. showDialog builds it, blocks until OK or Cancel, and returns the selected instance only
 * when OK was pressed. createEventPanel and getSelectedEvent are protected hooks around the combo.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class EventChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    protected static final Log logger = LogFactory.getLog(EventChooserDialog.class);
    protected static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();

    /**
     * Set only by OK; Cancel, Escape and closing the window leave it false.
     */
    private boolean confirmed;

    private BaseElement element;
    private BaseEvent event;

    private JComboBox<Object> eventCombo;

    public EventChooserDialog(BaseElement element, BaseEvent event) {
        super(MainApp.mainFrame);
        setTitle(bundle.getString("behavior.editor.event.chooser.title"));
        setModal(true);

        // Both fields are assigned before createEventPanel runs below, because that method reads
        // them.
        this.element = element;
        this.event = event;

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(content);

        JComponent eventPanel = createEventPanel();
        content.add(eventPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(bundle.getString("global.ok"));
        okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
                confirmed = true;
            }
        });

        final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
        cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        okButton.setPreferredSize(cancelButton.getPreferredSize());

        if (PatchUtil.isRunningOnMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        content.add(buttonPanel, BorderLayout.SOUTH);

        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        pack();

        setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are
     * initialized.
     */
    protected JComponent createEventPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        List eventClasses = element.getAvailableEventClasses();

        // Stays -1 when event is null or its class is not in the list; setSelectedIndex(-1) then
        // leaves the combo with nothing selected.
        int defaultEventIndex = -1;
        BaseEvent[] availableEvents = new BaseEvent[eventClasses.size()];
        // If one instantiation fails, the error is logged and the loop stops, so that entry and
        // all later ones remain null in the array handed to the combo.
        try {
            for (int i = 0; i < eventClasses.size(); i++) {
                Class eventClass = (Class) eventClasses.get(i);

                if (event != null && event.getClass().equals(eventClass))
                    defaultEventIndex = i;

                availableEvents[i] = (BaseEvent) eventClass.newInstance();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        eventCombo = new JComboBox<>(availableEvents);

        eventCombo.setSelectedIndex(defaultEventIndex);
        // Widens a narrow combo to 200 by 30 pixels; wider ones keep their natural size.
        if (eventCombo.getPreferredSize().width < 200)
            eventCombo.setPreferredSize(new Dimension(200, 30));

        panel.add(eventCombo);

        return panel;
    }

    protected BaseEvent getSelectedEvent() {
        return (BaseEvent) eventCombo.getSelectedItem();
    }

    public static BaseEvent showDialog(BaseElement element, BaseEvent event) {
        try {
            EventChooserDialog delegate = new EventChooserDialog(element, event);
            delegate.setVisible(true);
            // The result is a new instance, not the event passed in, even when the same class was
            // preselected. It is null when the dialog was cancelled, when nothing was selected, or
            // when construction threw.
            return !delegate.confirmed ? null : delegate.getSelectedEvent();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }
}
