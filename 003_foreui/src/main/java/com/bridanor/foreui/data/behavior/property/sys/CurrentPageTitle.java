/*
 * Defines the CURRENT_PAGE_TITLE system property with type 1, a bundle-supplied comment, and
 * method name getCurrentPageTitle.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentPageTitle extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentPageTitle() {
		setName("CURRENT_PAGE_TITLE");
		setType(1);
		setComment(BUNDLE.getString("global.properties.comment.current.page.title"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentPageTitle";
	}

}
