/*
 * Defines the gap between the window client area and the top edge: an int in the specific
 * category, with a default of 30.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**窗口客户区域至顶部边距 = 30*/
public class ClientAreaOffsetTop extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.client.area.offset.top";
	
	public ClientAreaOffsetTop(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.client.area.offset.top"));
        setType(int.class);
        // This default of 30 matches the default in TitleBarHeight.
        setValue(30);
	}
}
