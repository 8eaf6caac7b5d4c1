/*
 * Base for settings panels, which share one static Properties object from Settings. Each
 * constructor reassigns that shared object, sets a raised bevel border with 5-pixel padding, then
 * calls initComponents before loadSettings, so subclasses build their widgets before filling them.
 * markDirty records that a restart is needed. Subclass field initializers run only after this
 * constructor returns, so fields assigned in initComponents must not have initializers.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractSettingsPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  protected static final Log log = LogFactory.getLog(AbstractSettingsPanel.class);

  protected static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

  protected static Properties settings;

  public AbstractSettingsPanel() {
    this.settings = Settings.getProperties();
    // border
    setBorder(
        BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    initComponents();
    loadSettings(settings);
  }

  protected void markDirty() {
    Settings.restartRequired = true;
  }

  public  abstract void initComponents();

  public  abstract void loadSettings(Properties settings);

  public  abstract void saveSettings(Properties settings);
}
