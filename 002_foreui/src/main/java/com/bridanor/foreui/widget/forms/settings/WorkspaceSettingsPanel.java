/*
 * Builds the workspace page of the settings dialog: an optional custom workspace folder and the
 * size of the recent-files list. An empty stored location means no custom folder, and loadSettings
 * ticks the checkbox only when the stored value is not empty. saveSettings writes a value only
 * when it differs from the stored one. A changed location calls markRestartRequired. A changed
 * count updates RecentFileChooser, trims the stored recent files and refreshes the main frame's
 * recent menu.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.controls.NumberSpinner;
import com.bridanor.foreui.widget.controls.RecentFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class WorkspaceSettingsPanel extends SettingsPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * When this box is clear, the text field and Browse button are disabled and saving clears the
	 * stored location.
	 */
	private JCheckBox changeLocationBox;
	private JTextField workspaceField;
	private JButton browseButton;
	private NumberSpinner recordCountSpinner;

	@Override
	public void initComponents() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		JPanel workspacePanel = new JPanel(new BorderLayout(5,5));
		workspacePanel.setMaximumSize(new Dimension(
				65535, 100));
		workspacePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Messages.getString(
						"main.frame.action.settings.workspace")));
		add(workspacePanel);
		
		changeLocationBox = new JCheckBox(Messages.getString(
				"main.frame.action.settings.workspace.change.location"));
		// Clicking the box turns the field and button on or off to match it.
		changeLocationBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateBrowseState();
			}
		});
		workspacePanel.add(changeLocationBox, BorderLayout.WEST);
		
		workspaceField = new JTextField();
		JPanel fillPanel = new JPanel(new FillLayout());
		fillPanel.add(workspaceField);
		workspacePanel.add(fillPanel, BorderLayout.CENTER);
		
		browseButton = new JButton(
				Messages.getString("global.browse"));
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser lets the user pick one folder and no files. The selected folder's
				// absolute path goes into the field only when the dialog is approved, so
				// cancelling leaves the text as it was.
				RecentFileChooser fileChooser = new RecentFileChooser();
				fileChooser.setHistoryKey("Misc.Workspace.Location");
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(
						SwingUtilities.getWindowAncestor(browseButton))) {
					workspaceField.setText(
							fileChooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		JPanel browsePanel = new JPanel(new FillLayout());
		browsePanel.add(browseButton);
		workspacePanel.add(browsePanel, BorderLayout.EAST);
		
		JPanel recentRecordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		recentRecordPanel.setMaximumSize(new Dimension(
				65535, 70));
		recentRecordPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Messages.getString(
						"main.frame.action.settings.recent.record")));
		add(recentRecordPanel);
		
		recentRecordPanel.add(new JLabel(
				Messages.getString(
						"main.frame.action.settings.recent.record.number")));
		// Starts at 10 and allows 0 to 99; a count of 0 lets saving empty the recent list.
		SpinnerNumberModel numberModel = new SpinnerNumberModel(
				10, 0, 99, 1);
		recordCountSpinner = new NumberSpinner(numberModel);
		recentRecordPanel.add(recordCountSpinner);
	}

	@Override
	public void loadSettings(Properties properties) {
		String value = settings.getProperty(
				"misc.workspace.location");
		
		// Any non-empty stored path counts as a custom location, so the box is ticked and the path
		// is shown in the field.
		boolean selected = !"".equals(value);
		changeLocationBox.setSelected(selected);
		workspaceField.setText(value);
		
		int num = SettingsDialog.getIntProperty(
				"misc.recent.record.count");
		recordCountSpinner.setValue(num);
		
		// setSelected does not fire the box's ActionListener, so the enabled state has to be set
		// here by hand.
		updateBrowseState();
	}

	/**
	 * Compares the new values with the stored ones so that writes, restart marks and menu
	 * refreshes happen only on a real change.
	 */
	@Override
	public void saveSettings(Properties properties) {
		String prev = settings.getProperty(
				"misc.workspace.location");
		// Example: with the box ticked, a stored "" and typed text "D:/ws", the new text is stored
		// and a restart is marked. Saving again with the same text changes nothing.
		if (changeLocationBox.isSelected()) {
			if (!workspaceField.getText().equals(prev)) {
				settings.setProperty("misc.workspace.location", 
						workspaceField.getText());
				markRestartRequired();
			}
		} else {
			// Clearing the box resets a non-empty stored path to "" and marks a restart; if the
			// path was already "", nothing happens.
			if (!prev.equals("")) {
				settings.setProperty("misc.workspace.location", "");
				markRestartRequired();
			}
		}
		
		int prevCount = SettingsDialog.getIntProperty(
				"misc.recent.record.count");
		int newCount = (Integer) recordCountSpinner.getValue();
		if (newCount != prevCount) {
			settings.setProperty("misc.recent.record.count", 
					String.valueOf(newCount));
			RecentFileChooser.setMaxRecentCount(
					(Integer)recordCountSpinner.getValue());
			
			// Removes entries from the end of the "Plot.IO" recent list until it holds at most
			// newCount. For example, 10 entries with a new count of 6 drop the last 4, and then
			// the menu is rebuilt.
			List<String> list = RecentFileChooser.getRecentFiles("Plot.IO");
			while (list.size() > newCount) {
				list.remove(list.size()-1);
			}
			MainApp.mainFrame.refreshRecentMenu();
		}
	}

	/**
	 * Both controls follow the checkbox, so a path can be typed or browsed only while a custom
	 * location is chosen.
	 */
	private void updateBrowseState() {
		workspaceField.setEnabled(changeLocationBox.isSelected());
		browseButton.setEnabled(changeLocationBox.isSelected());
	}
}
