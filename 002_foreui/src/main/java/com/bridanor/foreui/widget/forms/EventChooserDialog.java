/*
 * Shows a modal picker that lists one fresh instance of each event class the given element offers,
 * and preselects the entry whose class matches the current event. The static chooseEvent builds
 * the dialog and blocks on setVisible(true) while the user picks. It then reads the confirmed flag
 * set by the OK handler, along with the combo box selection. OK, Cancel, Escape and closing the
 * window all hide the dialog, but only OK sets confirmed, so every other path gives null.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.BaseElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Modal dialog that lets user choose an event for an element.
 *
 */
public class EventChooserDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The logger.
	 */
	protected static final Log log = LogFactory.getLog(EventChooserDialog.class);

	/**
	 * The i18n messages.
	 */
	protected static final ResourceBundle messages = AppResources.getResourceBundle();

	// More properties.
	private boolean confirmed;
	private BaseElement element;
	private BaseEvent event;

	// The UI components.
	private JComboBox eventChooser;

	public EventChooserDialog(BaseElement element, BaseEvent event) {
		super(MainApp.mainFrame);
		setTitle(messages.getString("behavior.editor.event.chooser.title"));
		setModal(true);
		this.element = element;
		this.event = event;
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(content);

		// createEventChooser reads element and event, so the two assignments above must come
		// first.
		content.add(createEventChooser(), BorderLayout.CENTER);

		JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(messages.getString("global.ok"));
		okButton.setIcon(AppResources.getIcon("accept.png"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EventChooserDialog.this.setVisible(false);
				// Hiding before setting the flag still works, because the modal setVisible call in
				// chooseEvent returns only after this handler finishes, so confirmed is already
				// true when it is read.
				confirmed = true;
			}
		});
		buttonsPane.add(okButton);
		final JButton cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.setIcon(AppResources.getIcon("cancel.png"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EventChooserDialog.this.setVisible(false);
			}
		});
		// Copies Cancel's preferred size so both buttons match in width and height.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonsPane.add(cancelButton);
		content.add(buttonsPane, BorderLayout.SOUTH);

		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		// Register the escape key.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Escape goes through the Cancel button, so it takes the same path and leaves
				// confirmed false.
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	protected JComponent createEventChooser() {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Create a drop down list of supported events of the current element
		// selected.
		// Use the current event as the selected value if possible.
		List<Class<? extends BaseEvent>> eventClasses = element.getAvailableEventClasses();
		BaseEvent[] events = new BaseEvent[eventClasses.size()];
		// Stays -1 when event is null or its class is not in the list; setSelectedIndex(-1) then
		// leaves the combo box with nothing selected.
		int selectedIndex = -1;
		try {
			for (int i = 0; i < eventClasses.size(); i++) {
				Class<? extends BaseEvent> clazz = eventClasses.get(i);
				if (event != null) {
					if (event.getClass().equals(clazz)) {
						selectedIndex = i;
					}
				}
				// Each entry is a new instance made through the no-argument constructor, not the
				// event passed in, even for the matching class.
				events[i] = clazz.newInstance();
			}
		} catch (Exception ex) {
			// A failed instantiation is only logged, and the combo box is still built from the
			// array.
			log.error(ex.getMessage(), ex);
		}

		// Add the event chooser to the UI.
		eventChooser = new JComboBox(events);
		eventChooser.setSelectedIndex(selectedIndex);
		// Widens a narrow combo box to 200 pixels, which also fixes its height at 30.
		if (eventChooser.getPreferredSize().width < 200) {
			eventChooser.setPreferredSize(new Dimension(200, 30));
		}

		result.add(eventChooser);
		return result;
	}

	protected BaseEvent getSelectedEvent() {
		// Returns the chosen new instance, or null if nothing is selected, so OK with no selection
		// also yields null.
		return (BaseEvent) eventChooser.getSelectedItem();
	}

	public static BaseEvent chooseEvent(BaseElement element, BaseEvent event) {
		try {
			EventChooserDialog dialog = new EventChooserDialog(element, event);
			dialog.setVisible(true);
			// False after Cancel, Escape or closing the window.
			if (!dialog.confirmed) {
				return null;
			}

			return dialog.getSelectedEvent();
		} catch (Exception ex) {
			// Any exception while building or showing the dialog is logged and treated like a
			// cancel.
			log.error(ex.getMessage(), ex);
			return null;
		}
	}
}
