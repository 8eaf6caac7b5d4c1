package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;
import com.bridanor.foreui.util.PlaceholderTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * Set property action as part of {@link Behavior}
 */
public class SetPropertyAction extends BaseAction implements
		ParsableTextWrapper {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Property type. 1 marks a string property, and any other value is handled as non-string. The
	 * default is 0.
	 */
	private int type = 0;
	private String value;

	public SetPropertyAction() {
		super();
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realName", "realValue",  "type"};
	}

	@Override
	protected void copyFrom(BaseEntity other) {
		if (other instanceof SetPropertyAction) {
			SetPropertyAction otherAction = (SetPropertyAction) other;
			setName(otherAction.getName());
			setType(otherAction.getType());
			setValue(otherAction.getValue());
		}
	}

	/**
	 * Copy the property. Note! The new property doesn't have the reference to
	 * the property set here
	 * 
	 * @param property
	 *            the property to add
	 */
	public void setProperty(CustomProperty property) {
		setName(property.getName());
		setType(property.getType());
		setValue(property.getValue());
	}

	public void setNumeric(boolean isNumeric) {
	}

	/**
	 * Property name
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get property name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get property type
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set property type. (1: string)
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Get the value
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Value setting
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getRealName() {
		// The name is always treated as a string: quotes are escaped first, then placeholders are
		// expanded.
		return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getName()), true);
	}

	/**
	 * Get property value with the placeholder expanded/parsed. For string
	 * property, the double quotation mark will be escaped.
	 * 
	 * @return property value
	 */
	public String getRealValue() {
		// Only string properties get quote escaping and string expansion. Other types, such as a
		// numeric value, are expanded raw.
		if (type == 1) {
			return PlaceholderTemplate.expandTemplate(escapeDoubleQuotationMarks(getValue()), true);
		}
		return PlaceholderTemplate.expandTemplate(getValue(), false);
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.property");
	}

	@Override
	public String toString() {
		if (name == null) {
			return getActionName();
		} else {
			// String values are shown wrapped in double quotes. The name always appears in braces,
			// e.g. {count}.
			if (type == 1) {
				return BUNDLE
						.getString("behavior.action.set.property.description")
						.replaceFirst("__property__", "{" + name + "}")
						.replaceFirst(
								"__value__",
								"\""
										+ Matcher.quoteReplacement(getValue() == null ? "" : getValue())
										+ "\"");
			} else {
				return BUNDLE
						.getString("behavior.action.set.property.description")
						.replaceFirst("__property__", "{" + name + "}")
						.replaceFirst("__value__", Matcher.quoteReplacement(getValue() == null ? "" : getValue()));
			}
		}
	}

	@Override
	public void updateParsableText(String oldString, String newString,
			int parseStep) {
		// Step 0 rewrites the name and any other step rewrites the value. getParseSteps reports
		// two steps, 0 and 1.
		if (parseStep == 0) {
			if (getName() != null) {
				setName(getName().replaceAll(oldString, newString));
			}
		} else {
			if (getValue() != null) {
				setValue(getValue().replaceAll(oldString, newString));
			}
		}
	}
	
	@Override
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_property.png");
	}

	@Override
	public boolean isParsableTextAsString(int parseStep) {
		// The name is always parsed as a string. The value is parsed as a string only when the
		// type is 1.
		if (parseStep == 0) {
			return true;
		}
		return type == 1;
	}

	@Override
	public int getParseSteps() {
		return 2;
	}
	
	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// Only the name is checked. A name of whitespace alone is reported as "propertyName",
		// while an empty value is allowed.
		if (name == null || name.trim().length() == 0) {
			missingParameters.add("propertyName");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
