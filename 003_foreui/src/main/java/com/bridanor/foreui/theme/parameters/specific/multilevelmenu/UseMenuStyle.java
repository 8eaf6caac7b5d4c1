/*
 * Declares a string theme parameter that holds the name of a style used by the multilevel menu
 * style, with an empty string as its initial value.
 */
package com.bridanor.foreui.theme.parameters.specific.multilevelmenu;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**
 * Représente le nom d'un style utilisé par un style.
 */
public class UseMenuStyle extends BaseParameter {

	private static final long serialVersionUID = 1L;
    public static final String ID ="specific.multilevelmenu.use.menu.style";

	public UseMenuStyle() {
		setId(ID);
		setCategory(PARAMETER_CATEGORY_SPECIFIC);
		// The bundle key here ends in "use.style", while the ID ends in "use.menu.style".
		setName(BUNDLE.getString("ui.theme.parameter.multilevelmenu.use.style"));
		setType(String.class);
		setValue("");
	}

}
