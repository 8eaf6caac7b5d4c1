/*
 * Defines the FOCUSED_ELEMENT_ID system property with type 1, a bundle-supplied comment, and
 * method name getFocusedElementId.
 */
package com.bridanor.foreui.data.behavior.property.sys;

public class FocusedElementId extends SystemProperty {
	private static final long serialVersionUID = 1L;

	public FocusedElementId() {
		setName("FOCUSED_ELEMENT_ID");
		setType(1);
		setComment(BUNDLE.getString("global.properties.comment.focused.element.id"));
	}

	@Override
	public String getMethodName() {
		return "getFocusedElementId";
	}

}
