/*
 * Defines a small local storage element that cannot be hidden or filled, exposing only a "data"
 * property and SetLocalStorageDataAction, and no events. Each list method builds a new list
 * instead of extending super's, so base properties, events and actions are not offered.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.SetLocalStorageDataAction;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlType;

/**
 * Local Storage Item.
 */
@XmlType(propOrder = { })
public class LocalStorage extends BaseElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public LocalStorage() {
		// Starts at 20x20 and can shrink to 5 but never grow past 20; z 1000 places it above
		// elements with a lower z.
		changeWidth(20);
		changeHeight(20);
		setMaximalWidth(20);
		setMaximalHeight(20);
		setMinimalWidth(5);
		setMinimalHeight(5);
		setZ(1000);
	}

	@Override
	public void copyFrom(BaseElement template) {
		super.copyFrom(template);
	}

	@Override
	public boolean canBeHidden() {
		return false;
	}

	@Override
	public boolean canBeFilled() {
		return false;
	}

	@Override
	public java.util.List<Property> getSupportedProperties() {
		java.util.List<Property> result = new ArrayList<Property>();
		result.add(new Property("data", BUNDLE.getString("property.description.local.storage.data"), "data"));
		return result;
	}

	@Override
	public java.util.List<Class<?>> getAvailableEventClasses() {
		return new ArrayList<Class<?>>();
	}

	@Override
	public java.util.List<Class<?>> getSupportedActionClasses() {
		java.util.List<Class<?>> actiones = new ArrayList<Class<?>>();
		actiones.add(SetLocalStorageDataAction.class);
		return actiones;
	}

}
