/*
 * Defines the AVAILABLE_PAGE_TITLES system property as type 2, with a bundle comment and method
 * name getAvailablePageTitles.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class AvailablePageTitles extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public AvailablePageTitles() {
		setName("AVAILABLE_PAGE_TITLES");
		setType(2);
		setComment(BUNDLE.getString("global.properties.comment.available.page.titles"));
	}

	@Override
	public String getMethodName() {
		return "getAvailablePageTitles";
	}

}
