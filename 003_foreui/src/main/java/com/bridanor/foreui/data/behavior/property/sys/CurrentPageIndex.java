/*
 * Defines the CURRENT_PAGE_INDEX system property with type 0, a bundle-supplied comment, and
 * method name getCurrentPageIndex.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class CurrentPageIndex extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public CurrentPageIndex() {
		setName("CURRENT_PAGE_INDEX");
		setType(0);
		setComment(BUNDLE.getString("global.properties.comment.current.page.index"));
	}

	@Override
	public String getMethodName() {
		return "getCurrentPageIndex";
	}

}
