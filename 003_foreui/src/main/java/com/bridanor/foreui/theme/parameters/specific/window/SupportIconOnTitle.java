/*
 * Defines whether a window title may show an icon, as a boolean parameter in the specific
 * category.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**在标题上支持图标 = 是或真*/
public class SupportIconOnTitle extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.support.icon.on.title";

	public SupportIconOnTitle(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.support.icon.on.title"));
        // Of the parameters here, this is the only one typed as boolean, and its default is true.
        setType(boolean.class);
        setValue(true);
	}
}
