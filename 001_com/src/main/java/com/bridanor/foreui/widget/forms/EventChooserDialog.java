/*
 * Lets the user pick one event type for an element from a combo box in a modal dialog. The
 * constructor stores the element and the initial event. createEventSelector then instantiates each
 * class in the element's available event list and preselects the one matching the initial event's
 * class. The static chooseEvent shows the dialog, blocks until it hides, and returns the selected
 * instance only when OK was pressed. Otherwise, or on any exception, it returns null.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;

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
 * A dialog box to choose an available event for an element.
 */
@Deprecated
public class EventChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected static final Log log = LogFactory
			.getLog(EventChooserDialog.class);
	protected static final ResourceBundle messages = GlobalEnv
			.getResourceBundle();

	private boolean confirmed;
	private BaseElement element;
	private BaseEvent initialEvent;
	/**
	 * Filled by createEventSelector during construction and read by getSelectedEvent.
	 */
	private JComboBox eventCombo;

	public EventChooserDialog(BaseElement element, BaseEvent event) {
		super(MainApp.mainFrame);
		setTitle(messages.getString("behavior.editor.event.chooser.title"));
		setModal(true);

		this.element = element;
		this.initialEvent = event;
		JPanel centerPane = new JPanel(new BorderLayout());
		centerPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(centerPane);

		// create the event chooser
		centerPane.add(createEventSelector(), BorderLayout.CENTER);

		// add ok and cancel buttons
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(messages.getString("global.ok"));
		okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// OK sets confirmed without any validation; Cancel and Escape leave it false.
				setVisible(false);
				confirmed = true;
			}
		});
		final JButton cancelButton = new JButton(messages.getString("global.cancel"));
		cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		// On Mac, Cancel is placed before OK, the same order ElementSaveDialog uses.
		if (PatchUtil.isRunningOnMac()) {
			buttonPane.add(cancelButton);
			buttonPane.add(okButton);
		} else {
			buttonPane.add(okButton);
			buttonPane.add(cancelButton);
		}
		centerPane.add(buttonPane, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(okButton);
		getRootPane().registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	protected JComponent createEventSelector() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Raw list of event classes; each entry is cast to Class and created with its no-argument
		// constructor.
		List clsList = element.getAvailableEventClasses();
		BaseEvent[] events = new BaseEvent[clsList.size()];
		// Stays -1 when there is no initial event or its class is not in the list, which leaves
		// the combo with no selection.
		int initialIndex = -1;
		// One failing newInstance ends the loop; the error is logged, and that slot and all later
		// array slots stay null in the combo.
		try {
			for (int i = 0; i < clsList.size(); ++i) {
				Class cls = (Class) clsList.get(i);
				if (initialEvent != null
						&& initialEvent.getClass().equals(cls)) {
					initialIndex = i;
				}
				events[i] = (BaseEvent) cls.newInstance();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		eventCombo = new JComboBox(events);
		eventCombo.setSelectedIndex(initialIndex);
		// Widens narrow combos to 200 pixels; this also fixes the preferred height at 30.
		if (eventCombo.getPreferredSize().width < 200) {
			eventCombo.setPreferredSize(new Dimension(200, 30));
		}
		panel.add(eventCombo);

		return panel;
	}

	/**
	 * Returns null when nothing is selected.
	 */
	protected BaseEvent getSelectedEvent() {
		return (BaseEvent) eventCombo.getSelectedItem();
	}

	/**
	 * Choose an event from the dialog.
	 * 
	 * @param event
	 *            initial event
	 * @return the chosen event, or null if the dialog was cancelled
	 */
	public static BaseEvent chooseEvent(BaseElement element, BaseEvent event) {
		try {
			EventChooserDialog dialog = new EventChooserDialog(element, event);
			dialog.setVisible(true);
			if (!dialog.confirmed) {
				return null;
			}
			// The result is the fresh instance made for the combo, not the passed-in event, even
			// when their classes match.
			return dialog.getSelectedEvent();
		} catch (Exception e) {
			// Any failure building or showing the dialog is logged and falls through to a null
			// result, the same as a cancel.
			log.error(e.getMessage(), e);
		}
		return null;
	}
}
