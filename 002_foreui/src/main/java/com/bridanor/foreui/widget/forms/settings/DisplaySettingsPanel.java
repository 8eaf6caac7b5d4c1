/*
 * Builds a Swing form with three titled groups (toolbar, element list and plot) and maps each
 * control to a string property in the settings object shared through SettingsDialog. The base
 * constructor calls initComponents and then loadSettings, so the controls exist before stored
 * values are pushed into them. saveSettings writes every control state back as a string. When the
 * main frame exists, it then repaints the frame and refreshes its toolbar and element list so the
 * change shows at once.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.controls.NumberSpinner;

import java.awt.FlowLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Display settings panel.
 */
public class DisplaySettingsPanel extends SettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Percent value between 0 and 100, stored under "display.invisible.opacity".
	 */
	private NumberSpinner invisibleOpacitySpinner;
	
	/**
	 * Percent value between 0 and 100, stored under "display.master.opacity".
	 */
	private NumberSpinner masterOpacitySpinner;

	private JCheckBox actionFlagCheckBox;
	
	/**
	 * Only this radio's state is saved; a stored false selects the big-icon radio on load.
	 */
	private JRadioButton smallToolbarIconRadio;
	
	private JRadioButton bigToolbarIconRadio;
	
	private JCheckBox toolbarTextCheckBox;


	/**
	 * Paired with bigListButtonRadio in the same way as the toolbar icon radios.
	 */
	private JRadioButton smallListButtonRadio;
	
	private JRadioButton bigListButtonRadio;

	/**
	 * Create display panel.
	 */
	public DisplaySettingsPanel() {
		// The super constructor already runs initComponents and loadSettings, which assign this
		// class's fields. Those fields therefore must not get initializers, because initializers
		// run after super() returns and would overwrite the built controls.
		super();
	}

	@Override
	public void initComponents() {
		// Stacks the three titled groups vertically in the order they are added.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		//Toolbar
		
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.PAGE_AXIS));
		toolbarPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), messages
				.getString("main.frame.action.settings.display.toolbar")));
		this.add(toolbarPanel);

		{
			JPanel iconSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			smallToolbarIconRadio = new JRadioButton(messages.getString("main.frame.action.settings.display.toolbar.small.icon"));
			iconSizePanel.add(smallToolbarIconRadio);
			bigToolbarIconRadio = new JRadioButton(messages.getString("main.frame.action.settings.display.toolbar.big.icon"));
			iconSizePanel.add(bigToolbarIconRadio);
			// The group makes the two radios mutually exclusive; neither is selected until
			// loadSettings picks one.
			ButtonGroup group = new ButtonGroup();
			group.add(smallToolbarIconRadio);
			group.add(bigToolbarIconRadio);
			toolbarPanel.add(iconSizePanel);
		}
		{
			JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			toolbarTextCheckBox = new JCheckBox( messages.getString("main.frame.action.settings.display.toolbar.text"));
			textPanel.add(toolbarTextCheckBox);
			toolbarPanel.add(textPanel);
		}

		
		
		//Element list
		
		JPanel elementListPanel = new JPanel();
		elementListPanel.setLayout(new BoxLayout(elementListPanel, BoxLayout.PAGE_AXIS));
		elementListPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), messages
				.getString("main.frame.action.settings.display.element.list")));
		this.add(elementListPanel);

		{
			JPanel iconSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			smallListButtonRadio = new JRadioButton(messages.getString("main.frame.action.settings.display.element.list.small.button"));
			iconSizePanel.add(smallListButtonRadio);
			bigListButtonRadio = new JRadioButton(messages.getString("main.frame.action.settings.display.element.list.big.button"));
			iconSizePanel.add(bigListButtonRadio);
			ButtonGroup group = new ButtonGroup();
			group.add(smallListButtonRadio);
			group.add(bigListButtonRadio);
			elementListPanel.add(iconSizePanel);
		}

		
		
		//Plot
		JPanel plotPanel = new JPanel();
		plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.PAGE_AXIS));
		plotPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), messages
				.getString("main.frame.action.settings.display.plot")));
		this.add(plotPanel);
	
		{
			JPanel opacityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			opacityPanel.add(
					new JLabel(messages.getString("main.frame.action.settings.display.invisible.opacity")));
			// Starts at 30 with bounds 0 to 100 and step 1. loadSettings replaces the value when a
			// non-empty one is stored.
			SpinnerNumberModel invisibleOpacityModel = new SpinnerNumberModel(30, 0, 100, 1);// Opacity=30 by default.
			invisibleOpacitySpinner = new NumberSpinner(invisibleOpacityModel);
			// The "#" pattern shows whole numbers only, so a stored 45 displays as "45" with no
			// decimals.
			invisibleOpacitySpinner
							.setEditor(new JSpinner.NumberEditor(invisibleOpacitySpinner, "#"));
			opacityPanel.add(invisibleOpacitySpinner);
			opacityPanel.add(new JLabel("%"));
			plotPanel.add(opacityPanel);
		}
		{
			JPanel opacityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			opacityPanel.add(
					new JLabel(messages.getString("main.frame.action.settings.display.master.opacity")));
			SpinnerNumberModel opacityModel = new SpinnerNumberModel(60, 0, 100, 1);// Opacity=60 by default.
			masterOpacitySpinner = new NumberSpinner(opacityModel);
			masterOpacitySpinner
							.setEditor(new JSpinner.NumberEditor(masterOpacitySpinner, "#"));
			opacityPanel.add(masterOpacitySpinner);
			opacityPanel.add(new JLabel("%"));
			plotPanel.add(opacityPanel);
		}

		{
			JPanel actionFlagPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			actionFlagCheckBox = new JCheckBox( messages.getString("main.frame.action.settings.display.action.flag"));
			actionFlagPanel.add(actionFlagCheckBox);
			plotPanel.add(actionFlagPanel);
		}
	}

	@Override
	public void loadSettings(Properties settings) {
		// Reads from the inherited settings field. An empty string keeps the model default of 30,
		// and text that is not an integer makes parseInt throw.
		String invisibleOpacity = this.settings.getProperty("display.invisible.opacity");
		if (invisibleOpacity.length() > 0) {
			int number = Integer.parseInt(invisibleOpacity);
			invisibleOpacitySpinner.setValue(number);
		}

		String masterOpacity = this.settings.getProperty("display.master.opacity");
		if (masterOpacity.length() > 0) {
			int number = Integer.parseInt(masterOpacity);
			masterOpacitySpinner.setValue(number);
		}

		//Action
		actionFlagCheckBox.setSelected(SettingsDialog.getBooleanProperty("display.action.flag.on.plot"));		
		
		//Toolbar
		if(SettingsDialog.getBooleanProperty("display.toolbar.small.icon")){
			smallToolbarIconRadio.setSelected(true);
		}else{
			bigToolbarIconRadio.setSelected(true);
		}
		toolbarTextCheckBox.setSelected(SettingsDialog.getBooleanProperty("display.toolbar.text"));

		
		//Element list
		if(SettingsDialog.getBooleanProperty("display.element.list.small.button")){
			smallListButtonRadio.setSelected(true);
		}else{
			bigListButtonRadio.setSelected(true);
		}
	}

	@Override
	public void saveSettings(Properties settings) {
		// The spinner models were built from int arguments, so a value such as 45 is stored as
		// "45" and read back by parseInt in loadSettings.
		this.settings.setProperty("display.invisible.opacity", String.valueOf(
				invisibleOpacitySpinner.getValue()));
		this.settings.setProperty("display.master.opacity", String.valueOf(masterOpacitySpinner.getValue()));
		this.settings.setProperty("display.action.flag.on.plot",
				String.valueOf(actionFlagCheckBox.isSelected()));

		// Only the small-icon state is written; false implies the big-icon radio, matching the
		// branch in loadSettings.
		this.settings.setProperty("display.toolbar.small.icon",
				String.valueOf(smallToolbarIconRadio.isSelected()));

		this.settings.setProperty("display.toolbar.text",
				String.valueOf(toolbarTextCheckBox.isSelected()));
		
		this.settings.setProperty("display.element.list.small.button",
				String.valueOf(smallListButtonRadio.isSelected()));
		
		// When no main frame has been set yet, the values are still saved but the visible refresh
		// is skipped.
		if (MainApp.mainFrame != null) {
			MainApp.mainFrame.repaint();
			
			MainApp.mainFrame.updateToolbar();
			MainApp.mainFrame.updateElementList();
		}
	}

}
