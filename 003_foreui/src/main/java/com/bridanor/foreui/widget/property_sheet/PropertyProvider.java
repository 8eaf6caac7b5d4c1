package com.bridanor.foreui.widget.property_sheet;

/**
 * A property provider is an object that provides values of all its properties.
 * It provides all necessary data for the property table to render each property values.
 * One property table instance is used to show properties of one property provider.
 * 
 * A unique id, typically a string, must be given to make property provider searchable.
 */
public interface PropertyProvider {
	/**
	 * PropertySheet finds providers by this name using equals, so it must be non-null.
	 */
	public String getProviderName();
	
	/**
	 * Get a list of property keys
	 * @return
	 */
	public String[] getPropertyKeys();
	
	/**
	 * Get value of a given key
	 * @param propKey
	 * @return
	 */
	public Object getPropertyValue(String propKey);
	
	/**
	 * Get the actual property class of a given key
	 * @param propKey
	 * @return
	 */
	public Class getPropertyClass(String propKey);
	
	/**
	 * Is the given property read-only
	 * @param propKey
	 * @return
	 */
	public boolean isPropertyReadOnly(String propKey);
	
	/**
	 * Set new value to a given property. If new value is null, the property will be clear
	 * @param propKey
	 * @param newValue
	 */
	public void setPropertyValue(String propKey, Object newValue);
	
	/**
	 * Get choices for a given property. If null is returned, the property cannot have
	 * choices, a standard editor is used.
	 * @param propKey
	 * @return
	 */
	public Object[] getPropertyChoices(String propKey);
	
	/**
	 * Does the given property have only fixed values to choose, i.e. no custom values?
	 * @param propKey
	 * @return
	 */
	public boolean mustUseChoice(String propKey);
	
	/**
	 * Is a given value accepted by the provider?
	 * @param propKey
	 * @param value
	 * @return
	 */
	public boolean isValueAcceptable(String propKey, Object value);

}
