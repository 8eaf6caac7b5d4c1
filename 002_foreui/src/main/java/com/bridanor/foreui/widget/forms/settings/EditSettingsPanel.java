/*
 * Builds the editing page of the settings dialog and moves its values between the panel's controls
 * and the inherited settings properties. initComponents must run first, because loadSettings and
 * saveSettings use the spinner and checkbox fields it creates. loadSettings parses the stored
 * strings into four number spinners and two checkboxes. saveSettings writes them back as strings.
 * It also pushes the snap threshold, keep distance and grid size to the main frame so they apply
 * at once.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.HelpButton;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

public class EditSettingsPanel extends SettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Spinners for the snap threshold, the keep distance, the grid size and the major keyboard
	 * move offset; initComponents creates them and they stay null until it runs.
	 */
	private NumberSpinner snapThresholdSpinner;
	private NumberSpinner keepDistanceSpinner;
	private NumberSpinner gridSizeSpinner;
	private NumberSpinner majorOffsetSpinner;
	
	/**
	 * Checkboxes for the auto-adjust-Z and auto-resize options, stored as "true" or "false"
	 * strings.
	 */
	private JCheckBox autoAdjustZBox;
	private JCheckBox autoResizeBox;
	
	/**
	 * Lays out three areas in the BorderLayout: the icon and keyboard offset on the east side, the
	 * snap and grid groups in the center, and the two checkbox rows along the south edge.
	 */
	@Override
	public void initComponents() {
		setLayout(new BorderLayout(5, 2));
		
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		add(leftPanel, BorderLayout.EAST);
		
		JLabel imageLabel = new JLabel(AppResources.getIcon(
				"edit_settings.png"));
		imageLabel.setBorder(BorderFactory.createEtchedBorder());
		// Every child of the vertical BoxLayout gets left alignment; mixed X alignments in a
		// BoxLayout would shift the children against each other.
		imageLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		leftPanel.add(imageLabel);
		
		JPanel moveOffsetPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT));
		moveOffsetPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Messages.getString("main.frame.action.settings.edit.kb.operation")));
		moveOffsetPanel.add(new JLabel(
				Messages.getString("main.frame.action.settings.edit.major.offset")));
		
		// Start value 10, minimum 1, maximum 999, step 1; the minimum of 1 keeps a keyboard move
		// from being zero.
		SpinnerNumberModel model =
			new SpinnerNumberModel(10, 1, 999, 1);
		majorOffsetSpinner = new NumberSpinner(model);
		moveOffsetPanel.add(majorOffsetSpinner);
		
		moveOffsetPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		leftPanel.add(moveOffsetPanel);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
		add(centerPanel);
		
		JPanel snapGroupPanel = new JPanel(new GridLayout(2, 1));
		snapGroupPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Messages.getString("main.frame.action.settings.edit.objsnap")));
		// Fixed column widths of 100 for labels and 60 for spinners, with zero weights, so the
		// grid keeps its preferred size and does not stretch.
		GridBagLayout gridbag = new GridBagLayout();
		gridbag.rowWeights = new double[] {0,0};
		gridbag.rowHeights = new int[] {30,30};
		gridbag.columnWeights = new double[] {0,0};
		gridbag.columnWidths = new int[] {100,60};
		snapGroupPanel.setLayout(gridbag);
		snapGroupPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		// Caps the group's size, so the center BoxLayout does not stretch it over the whole free
		// height.
		snapGroupPanel.setMaximumSize(new Dimension(200,120));
		centerPanel.add(snapGroupPanel);
		
		// Only start values; loadSettings later replaces them with the stored ones.
		int threshold = 5;

		snapGroupPanel.add(new JLabel(
				Messages.getString("main.frame.action.settings.edit.objsnap.threshold")),
				new GridBagConstraints(0,0,1,1,0,0,
						  GridBagConstraints.EAST,
						  GridBagConstraints.NONE,
						  new Insets(0, 0, 0, 5),
						  0, 0));
		
		// The model variable is reused, so each spinner gets its own new model; a shared model
		// would tie the spinners' values together.
		model = new SpinnerNumberModel(threshold, 0, 999, 1);
		snapThresholdSpinner = new NumberSpinner(model);
		snapGroupPanel.add(snapThresholdSpinner,
				new GridBagConstraints(1,0,1,1,0,0,
						  GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0),
						  0, 0));
		
		int keepDistance = 10;

		snapGroupPanel.add(new JLabel(
				Messages.getString("main.frame.action.settings.edit.objsnap.distance")),
				new GridBagConstraints(0,1,1,1,0,0,
						  GridBagConstraints.EAST,
						  GridBagConstraints.NONE,
						  new Insets(0, 0, 0, 5),
						  0, 0));
		
		model = new SpinnerNumberModel(keepDistance, 0, 999, 1);
		keepDistanceSpinner = new NumberSpinner(model);
		snapGroupPanel.add(keepDistanceSpinner,
				new GridBagConstraints(1,1,1,1,0,0,
						  GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0),
						  0, 0));
		
		JPanel gridGroupPanel = new JPanel(new GridLayout(2, 1));
		gridGroupPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				Messages.getString("main.frame.action.settings.edit.gridsnap")));
		gridbag = new GridBagLayout();
		gridbag.rowWeights = new double[] {0,0};
		gridbag.rowHeights = new int[] {30};
		gridbag.columnWeights = new double[] {0,0};
		gridbag.columnWidths = new int[] {100,60};
		gridGroupPanel.setLayout(gridbag);
		gridGroupPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		gridGroupPanel.setMaximumSize(new Dimension(200,100));
		centerPanel.add(gridGroupPanel);
		
		gridGroupPanel.add(new JLabel(
				Messages.getString("main.frame.action.settings.edit.gridsnap.size")),
				new GridBagConstraints(0,0,1,1,0,0,
						  GridBagConstraints.EAST,
						  GridBagConstraints.NONE,
						  new Insets(0, 0, 0, 5),
						  0, 0));
		
		// The grid size starts at 30, with a lower bound of 16 where the other spinners allow 0 or
		// 1.
		model = new SpinnerNumberModel(30, 16, 999, 1);
		gridSizeSpinner = new NumberSpinner(model);
		gridGroupPanel.add(gridSizeSpinner,
				new GridBagConstraints(1,0,1,1,0,0,
						  GridBagConstraints.CENTER,
						  GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0),
						  0, 0));
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.PAGE_AXIS));
		add(bottomPanel, BorderLayout.SOUTH);
	
		// The zero vertical gap keeps the checkbox and its help button tight in one row.
		JPanel autoZPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 5, 0));
		bottomPanel.add(autoZPanel);
		
		autoAdjustZBox = new JCheckBox(Messages.getString(
				"main.frame.action.settings.edit.auto.adjust.z"));
		autoZPanel.add(autoAdjustZBox);
		
		HelpButton helpButton = new HelpButton(
				Messages.getString(
						"main.frame.action.settings.help"));
		// Clicking the help button passes the article address for this option to
		// BrowserLauncher.openUrl.
		helpButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				BrowserLauncher.openUrl("http://www.docs.example/articles/Auto_Adjust_Z_Value.htm");
			}
			
		});
		autoZPanel.add(helpButton);
		
		// Fixed 10-pixel gaps separate the checkbox rows and pad below the last row.
		bottomPanel.add(Box.createVerticalStrut(10));
		
		JPanel autoResizePanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT, 5, 0));
		bottomPanel.add(autoResizePanel);
		
		autoResizeBox = new JCheckBox(Messages.getString(
				"main.frame.action.settings.edit.auto.resize"));
		autoResizePanel.add(autoResizeBox);
		
		helpButton = new HelpButton(
				Messages.getString(
						"main.frame.action.settings.help"));
		helpButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				BrowserLauncher.openUrl("http://www.docs.example/articles/Auto_Resize_Element.htm");
			}
			
		});
		autoResizePanel.add(helpButton);
		
		bottomPanel.add(Box.createVerticalStrut(10));
	}

	/**
	 * Reads from the inherited settings object, not from the properties argument. Integer.parseInt
	 * throws NumberFormatException if a key is missing or not an integer. Boolean.parseBoolean
	 * gives false for a missing key or any text other than "true", ignoring case.
	 */
	@Override
	public void loadSettings(Properties properties) {
		int threshold = Integer.parseInt(
				settings.getProperty("edit.snap.threshold"));
		int distance = Integer.parseInt(
				settings.getProperty("edit.keep.distance"));
		int gridSize = Integer.parseInt(
				settings.getProperty("edit.grid.size"));
		int major = Integer.parseInt(
				settings.getProperty("edit.move.major.offset"));
		// All four values are parsed before any spinner changes, so a bad value throws before the
		// panel is half-updated.
		snapThresholdSpinner.setValue(threshold);
		keepDistanceSpinner.setValue(distance);
		gridSizeSpinner.setValue(gridSize);
		majorOffsetSpinner.setValue(major);
		
		autoAdjustZBox.setSelected(Boolean.parseBoolean(
				settings.getProperty("edit.auto.adjust.z")));
		
		autoResizeBox.setSelected(Boolean.parseBoolean(
				settings.getProperty("edit.auto.resize.element")));
	}

	/**
	 * The spinner values are cast to Integer because every model was built from int arguments, so
	 * SpinnerNumberModel holds Integer values.
	 */
	@Override
	public void saveSettings(Properties properties) {
		int threshold = (Integer) snapThresholdSpinner.getValue();
		int distance = (Integer) keepDistanceSpinner.getValue();
		int size = (Integer) gridSizeSpinner.getValue();
		int major = (Integer) majorOffsetSpinner.getValue();
		// Numbers are stored with String.valueOf, so loadSettings can read them back with
		// Integer.parseInt; for example 12 is stored as "12".
		settings.setProperty("edit.snap.threshold", String.valueOf(threshold));
		settings.setProperty("edit.keep.distance", String.valueOf(distance));
		settings.setProperty("edit.grid.size", String.valueOf(size));
		settings.setProperty("edit.move.major.offset", String.valueOf(major));
		settings.setProperty("edit.auto.adjust.z", 
				String.valueOf(autoAdjustZBox.isSelected()));
		settings.setProperty("edit.auto.resize.element", 
				String.valueOf(autoResizeBox.isSelected()));
		
		// Only these three values reach the main frame right away. The major offset and the two
		// checkbox states are only written to the properties.
		MainApp.mainFrame.setSnapThreshold(threshold);
		MainApp.mainFrame.setKeepDistance(distance);
		MainApp.mainFrame.setGridSize(size);
	}
}
