package com.bridanor.foreui.widget.thissuper;

import com.bridanor.foreui.GlobalEnv;

import java.util.ResourceBundle;

/**
 * The conditions when integration tasks are triggered (plot save and
 * export of HTML5 build).
 */
public enum IntegrationCondition {

    /**
     * before the plot is saved
     */
    BEFORE_SAVE_PLOT("before.save.plot"),
    /**
     * after the plot is saved
     */
    AFTER_SAVE_PLOT("after.save.plot"),
    /**
     * before the HTML5 export is performed
     */
    BEFORE_EXPORT_HTML5("before.export.html5"),
    /**
     * after the HTML5 export is performed
     */
    AFTER_EXPORT_HTML5("after.export.html5");
    // element properties
    /**
     * Holds the value associated with this instance.
     */
    private String value;
    /**
     * ResourceBundle instance containing of the
     * localised messages used in this class.
     */
    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    /**
     * Creates a new instance of IntegrationCondition.
     *
     * @param value element value
     */
    private IntegrationCondition(String value) {
        // The value is written into saved task lines, so changing it stops stored tasks from
        // matching in fromValue.
        this.value = value;
    }

    /**
     * @return the internal value of this condition
     */
    public String getValue() {
        return value;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Localised display text. The key is the fixed prefix plus value, so every value needs a
        // matching bundle entry.
        return bundle.getString("main.frame.action.settings.integration.cond." + value);
    }

    /**
     * Matches the internal value ignoring case, as IntegrationTask.toString writes it. Null or
     * unknown input returns null.
     */
    public static IntegrationCondition fromValue(String value) {
        if (value != null) {
            for (IntegrationCondition cond : IntegrationCondition.values()) {
                if (value.equalsIgnoreCase(cond.value)) {
                    return cond;
                }
            }
        }
        return null;
    }
}
