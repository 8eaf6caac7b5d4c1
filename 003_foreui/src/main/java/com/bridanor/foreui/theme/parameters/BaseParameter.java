/*
 * Describes one theme setting: an id, optional target, category, display name, value type,
 * Serializable value and description, all filled in through setters, usually from a subclass
 * constructor. Two derived keys combine target with category or id to group and identify the
 * parameter. The parse methods read the value through its toString text, log failures and return
 * fixed fallbacks. Subclasses override the hook methods for predefined choices, editor, style
 * availability and value checks, and newParameter builds a fresh instance of the same runtime
 * class.
 */
package com.bridanor.foreui.theme.parameters;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseParameter implements Serializable, Cloneable {

    protected static final Log LOG = LogFactory.getLog(BaseParameter.class);
    /**
     * Fetched once when the class loads and shared by every subclass, whose constructors read
     * their display names from it.
     */
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
    
    public static final String PARAMETER_CATEGORY_BACKGROUND = "Background";
    public static final String PARAMETER_CATEGORY_BORDER = "Border";
    public static final String PARAMETER_CATEGORY_SHADOW = "Shadow";
    public static final String PARAMETER_CATEGORY_TEXT = "Text";
    public static final String PARAMETER_CATEGORY_SPECIFIC = "Specific";

    private String id;

    private String target;

    private String category;

    private String name;

    private Class type;

    private Serializable value;

    private String description;

    /**
     * Transient, so it comes back false after deserialization; only markUsed sets it, and nothing
     * here resets it.
     */
    private transient boolean inUsed;
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same value and type objects
        // with the original.
        return super.clone();
    }

    public void markUsed() {
        inUsed = true;
    }

    public boolean isInUsed() {
        return inUsed;
    }

    /**
     * Defaults are false and null; a subclass returning true here should also return its allowed
     * values from getPredefinedValues, as BorderType does.
     */
    public boolean mustUsePredefinedValues() {
        return false;
    }

    public Object[] getPredefinedValues() {
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Target "button" with category "Border" gives "button - Border"; a null target gives just
     * "Border".
     */
    public String getCategoryKey() {
        return (target == null ? "" : (target + " - ")) + category;
    }

    /**
     * Target "button" with id "border.color" gives "button_border.color"; a null target gives the
     * id alone.
     */
    public String getParameterKey() {
        return target == null ? id : (target + "_" + id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Serializable getValue() {
        return value;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns -1 for a null value or text that is not an integer, so a stored -1 reads the same as
     * a failed parse.
     */
    public int parseAsInteger() {
        if (getValue() != null) {
            try {
                return Integer.parseInt(getValue().toString());
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }

        return -1;
    }

    /**
     * Same fallback as parseAsInteger: -1f for null or unparsable text such as "abc".
     */
    public float parseAsFloat() {
        if (getValue() != null) {
            try {
                return Float.parseFloat(getValue().toString());
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }

        return -1f;
    }

    /**
     * Boolean.parseBoolean does not throw; only the text "true", in any case, gives true, and a
     * null value also gives false.
     */
    public boolean parseAsBoolean() {
        if (getValue() != null) {
            try {
                return Boolean.parseBoolean(getValue().toString());
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }

        return false;
    }

    /**
     * Default editor is an empty panel with 5-pixel gaps for subclasses to fill.
     */
    public JComponent getEditor() {
        return new JPanel(new BorderLayout(5, 5));
    }

    /**
     * Needs a public no-argument constructor on the runtime class; if reflection fails it logs and
     * returns this same instance rather than a new one.
     */
    public BaseParameter newParameter() {
        try {
            return (BaseParameter) getClass().newInstance();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return this;
    }

    public boolean isAvailableForStyle(BaseStyle style) {
        return true;
    }

    public boolean isValueAcceptable(Object value) {
        return true;
    }

    @Override
    public String toString() {
        // Returns the display name, which is null until setName is called.
        return getName();
    }
}
