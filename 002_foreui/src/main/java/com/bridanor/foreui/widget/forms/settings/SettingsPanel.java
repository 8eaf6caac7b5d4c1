package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.AppResources;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for all settings pane.
 * 
 */
public abstract class SettingsPanel extends JPanel {
	/**
	 * Class logger.
	 */
	protected static final Log LOG = LogFactory.getLog(SettingsPanel.class);

	/**
	 * i18n messages.
	 */
	protected static final ResourceBundle messages = AppResources
			.getResourceBundle();

	
	/**
	 * Shared settings object from SettingsDialog. It is set before initComponents and loadSettings
	 * run, because both read it.
	 */
	protected Properties settings;

	/**
	 * Create panel.
	 */
	public SettingsPanel() {
		super();
		settings = SettingsDialog.getProperties();
		
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createBevelBorder(BevelBorder.RAISED), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));
		// Runs from the superclass constructor, before subclass field initializers. Fields
		// assigned in initComponents must have no initializer, not even null, or it would
		// overwrite them. loadSettings needs the components, so it comes second.
		initComponents();
		loadSettings(settings);
	}

	/**
	 * Mark software need to be restarted.
	 */
	protected void markRestartRequired() {
		// This class only sets the flag and never clears it.
		SettingsDialog.restartRequired = true;
	}

	/**
	 * Initialize components.
	 */
	public abstract void initComponents();

	/**
	 * Load settings.
	 * 
	 * @param settings
	 *            Properties to be loaded.
	 */
	public abstract void loadSettings(Properties settings);

	/**
	 * Save settings.
	 * 
	 * @param settings
	 *            Properties to be saved.
	 */
	public abstract void saveSettings(Properties settings);
}
