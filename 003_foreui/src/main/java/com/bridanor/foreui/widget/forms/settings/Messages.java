/*
 * Looks up the settings-panel texts by key, asking GlobalEnv for the resource bundle on every
 * call.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;

/**
 * The texts of the settings panels, read from the program's resource bundle.
 */
class Messages {

  static String getString(String key) {
    return GlobalEnv.getResourceBundle().getString(key);
  }
}
