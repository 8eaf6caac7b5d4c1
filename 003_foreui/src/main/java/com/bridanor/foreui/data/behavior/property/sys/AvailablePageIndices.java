/*
 * Defines the AVAILABLE_PAGE_INDICES system property as type 2, with a bundle comment and method
 * name getAvailablePageIndices.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class AvailablePageIndices extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public AvailablePageIndices() {
		setName("AVAILABLE_PAGE_INDICES");
		setType(2);
		setComment(BUNDLE.getString("global.properties.comment.available.page.indices"));
	}

	@Override
	public String getMethodName() {
		return "getAvailablePageIndices";
	}

}
