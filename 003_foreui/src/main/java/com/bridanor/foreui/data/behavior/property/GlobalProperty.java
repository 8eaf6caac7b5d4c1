/*
 * Holds a named property as four plain fields and derives from its name the brace expression
 * behaviours use to refer to it; subclasses supply the script method name.
 */
package com.bridanor.foreui.data.behavior.property;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

/**
 * A property that behaviours can read: a name, a type (0 number, 1 string, 2 array, 3 object),
 * a value and a comment. The base of CustomProperty and SystemProperty; not mapped itself, the
 * subclasses' overrides carry the XML annotations.
 */
@XmlTransient
public abstract class GlobalProperty implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fetched from GlobalEnv once, when the class is initialised, and shared by all subclasses.
	 */
	protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private String name;
	/**
	 * No setter checks that the code is one of the four listed types.
	 */
	private int type;
	/**
	 * Kept as text whatever the type.
	 */
	private String value;
	private String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** Name of the script function that gives the property's value. */
	public abstract String getMethodName();

	/** {name}, or {"name"} when quoted, the form Property.getExpression gives for element properties. */
	public String getExpression(boolean quoted) {
		// e.g. name count gives {count}, and quoted gives {"count"}; string concatenation turns a
		// null name into the text null.
		String q = quoted ? "\"" : "";
		return "{" + q + name + q + "}";
	}

	/** The expression under which behaviours refer to this property. */
	public String getPropertyExpression() {
		// Always the unquoted form.
		return getExpression(false);
	}

	/** The name: the choosers show and quote a property by its string form. */
	@Override
	public String toString() {
		return name;
	}
}
