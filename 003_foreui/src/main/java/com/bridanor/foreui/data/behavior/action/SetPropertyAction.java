/*
 * Sets a named custom property to a value; unlike the other actions here it extends BaseAction and
 * carries no target elements. The name and value are stored raw and resolved through
 * ExpressionResolver on read, with an integer type choosing how the value is escaped and
 * displayed. setProperty fills all three fields from a CustomProperty, and text rewriting takes
 * two steps, name first and then value.
 */
package com.bridanor.foreui.data.behavior.action;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.intf.ParsableTextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Icon;

public class SetPropertyAction extends BaseAction implements ParsableTextWrapper {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Starts at 0; getRealValue treats 3 specially and toString treats 1 specially.
	 */
	private int type = 0;
	private String value;
	
	public SetPropertyAction() {
		setParameterType("name", "S");
		setParameterType("value", "N");
	}
	
	@Override
	public String[] getParameterNames() {
		return new String[] {"realName", "realValue", "type"};
	}
	
	/**
	 * Copies name, type and value only when entity is a SetPropertyAction; any other entity leaves
	 * this action unchanged.
	 */
	@Override
	protected void copyFrom(BaseEntity entity) {
		if (entity instanceof SetPropertyAction) {
			SetPropertyAction src = (SetPropertyAction)entity;	
			setName(src.getName());
			setType(src.getType());
			setValue(src.getValue());
		}
	}

	public void setProperty(CustomProperty property) {
		setName(property.getName());
		setType(property.getType());
		setValue(property.getValue());
	}
	
	public void setNumeric(boolean numeric) {
		// do nothing
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRealName() {
		return ExpressionResolver.resolve(getName(), isParameterAsString("name"));
	}
	
	/**
	 * For type 3 a leading "{" and a trailing "}" are each escaped with a backslash before
	 * resolution, so "{a}" reaches the resolver as "\{a\}" and "{a" as "\{a"; other types pass the
	 * value unchanged.
	 */
	public String getRealValue() {
		String tempValue = getValue();
		if (type == 3) {
			if (tempValue.startsWith("{")) {
				tempValue = "\\{" + tempValue.substring(1);
			}
			if (tempValue.endsWith("}")) {
				tempValue = tempValue.substring(0, tempValue.length() - 1) + "\\}";
			}
		}
		return ExpressionResolver.resolve(tempValue, isParameterAsString("value"));
	}
	
	public static String getActionName() {
		return BUNDLE.getString("behavior.action.set.property");
	}
	
	/**
	 * The property name is wrapped in braces, so "count" shows as "{count}"; for type 1 the value
	 * is also wrapped in double quotes.
	 */
	@Override public String toString() {
		if (name == null) {
			return getActionName();
		}
		if (type == 1) {
			return BUNDLE.getString("behavior.action.set.property.description").replaceFirst("__property__", Matcher.quoteReplacement("{" + name + "}")).replaceFirst("__value__", "\"" + Matcher.quoteReplacement(getValue()) + "\"");
		}
		else {
			return BUNDLE.getString("behavior.action.set.property.description").replaceFirst("__property__", Matcher.quoteReplacement("{" + name + "}")).replaceFirst("__value__", Matcher.quoteReplacement(getValue()));
		}
	}
	
	/**
	 * Step 0 rewrites the name and any other step the value, in the same order as
	 * isParsableTextAsString; oldText is a regex.
	 */
	public void updateParsableText(String oldText, String newText, int step) {
		if (step == 0) {
			if (getName() != null) {
				setName(getName().replaceAll(oldText, newText));
			}
		}
		else {
			if (getValue() != null) {
				setValue(getValue().replaceAll(oldText, newText));
			}
		}
	}
	
	public Icon getPreferredIcon() {
		return GlobalEnv.getImageIcon("behavior_action_property.png");
	}

	public boolean isParsableTextAsString(int step) {
		if (step == 0) {
			return isParameterAsString("name");
		}
		else {
			return isParameterAsString("value");
		}
	}
	
	public int getParseSteps() {
		return 2;
	}
	
	@Override
	public String[] getMissingParameterNames() {
		List<String> missingParameters = new ArrayList<String>();
		// A name that is null, empty or only whitespace is reported as the missing "propertyName".
		if (name == null || name.trim().length() == 0) {
			missingParameters.add("propertyName");
		}
		return missingParameters.toArray(new String[missingParameters.size()]);
	}
}
