/*
 * Abstract base for one settings form: a constructor gives it a raised bevel border with a 5-pixel
 * inner margin, builds its controls, then fills them from the properties shared by the settings
 * dialog, which subclasses later write back through saveSettings.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

abstract public class FormPanel extends JPanel {
    protected static final Log LOG = LogFactory.getLog(FormPanel.class);
    protected static final ResourceBundle resources = GlobalEnv.getResourceBundle();

    protected Properties settings = SettingsDialog.getSettings();

    public FormPanel() {
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Both abstract calls run during this constructor, so subclass field initializers have not
        // run yet; controls must be created in buildLayout before loadSettings uses them.
        buildLayout();
        loadSettings(settings);
    }

    protected void markSettingsChanged() {
        SettingsDialog.restartRequired = true;
    }

    abstract public void buildLayout();

    abstract public void loadSettings(Properties settings);

    abstract public void saveSettings(Properties settings);
}
