/*
 * Models a behavior action that assigns a value to a CustomProperty and, unlike the element
 * actions, has no target element. The name comes from the held property and the value is a
 * separate string. getRealName and getRealValue parse both, and getParameterNames publishes them
 * as realName and realValue. Whether the value counts as a string depends on property.getType()
 * being 1, which also decides the quoting in toString and the answer from isParsableTextAsString.
 * Several methods dereference property without checking it, so it must be set first.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import javax.swing.Icon;
import java.util.regex.Matcher;

public class SetPropertyAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private CustomProperty property;
	private String value;
	private boolean numeric;

	public SetPropertyAction() {
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "realName", "realValue" };
	}

	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetPropertyAction) {
			SetPropertyAction a = (SetPropertyAction) entity;
			setNumeric(a.isNumeric());
			setValue(a.getValue());
			try {
				// The property is cloned so that the copy and the source do not share one
				// CustomProperty; on CloneNotSupportedException the property is simply left as it
				// was.
				setProperty((CustomProperty) a.getProperty().clone());
			} catch (CloneNotSupportedException e) {
			}
		}
	}

	public CustomProperty getProperty() {
		return property;
	}

	public void setProperty(CustomProperty property) {
		this.property = property;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public void setNumeric(boolean numeric) {
		this.numeric = numeric;
	}

	public String getName() {
		return property.getName();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRealName() {
		return Property.getParsedExpressionAsString(getName());
	}

	public String getRealValue() {
		// Type 1 values are parsed as strings; any other type goes through
		// Property.getParsedExpression instead.
		if (property.getType() == 1) {
			return Property.getParsedExpressionAsString(getValue());
		}
		return Property.getParsedExpression(getValue());
	}

	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.property");
	}

	@Override
	public String toString() {
		if (property == null) {
			return getActionName();
		} else {
			if (property.getType() == 1) {
				// For type 1 the value is wrapped in double quotes, so abc shows as "abc";
				// quoteReplacement keeps any $ or \ in the value literal.
				return BUNDLE.getString("behavior.action.set.property.description").replaceFirst("__property__", property.getPropertyExpression()).replaceFirst("__value__", Matcher.quoteReplacement("\"" + getValue() + "\""));
			}
			return BUNDLE.getString("behavior.action.set.property.description").replaceFirst("__property__", property.getPropertyExpression()).replaceFirst("__value__", Matcher.quoteReplacement(getValue()));
		}
	}

	public void updateParsableText(String regex, String replacement, int index) {
		// Index 0 addresses the property name and any other index the value, which matches the two
		// steps that getParseSteps reports.
		if (index == 0) {
			property.setName(property.getName().replaceAll(regex, replacement));
		} else {
			setValue(getValue().replaceAll(regex, replacement));
		}
	}

	@Override
	public Icon getPreferredIcon() {
		return AppResources.getIcon("behavior_action_property.png");
	}

	public boolean isParsableTextAsString(int index) {
		if (index == 0) {
			return true;
		} else {
			// The name always parses as a string; the value does only for type 1.
			return property.getType() == 1;
		}
	}

	public int getParseSteps() {
		return 2;
	}
}
