package com.bridanor.foreui.widget.property_sheet;

import java.util.Map;
import java.util.Set;

/**
 * Property listener interface.
 * 
 */
public interface PropertyListener {
	/**
	 * Before a property value being changed. If the listener throws an exception,
	 * which rejects the property change action.
	 * @param prov
	 * @param propKey
	 * @param oldValue
	 * @param newValue
	 */
	void propertyChanging(final PropertyProvider prov, final String propKey,
			final Object oldValue, Object newValue);
	
	/**
	 * Property value has been changed
	 * @param provider
	 * @param propertyKey
	 */
	void propertyChanged(PropertyProvider provider, String propertyKey);
	
	/**
	 * Property value has been cleared
	 * @param provider
	 * @param propertyKey
	 */
	void propertyCleared(PropertyProvider provider, String propertyKey);

	/**
	 * Responds to a property selection changed action.
	 * 
	 * @param selection The properties which are currently selected, keyed by their
	 *  property provider.
	 */
	void propertySelectionChanged(Map<PropertyProvider, Set<String>> selection);
}
