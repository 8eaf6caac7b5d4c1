/*
 * Defines the gap between the window client area and the bottom edge: an int in the specific
 * category, with a default of 0.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**客户区域 至下方 = 0*/
public class ClientAreaOffsetBottom extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.client.area.offset.bottom";
	
	public ClientAreaOffsetBottom(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.client.area.offset.bottom"));
        setType(int.class);
        // A default of zero places the client area flush with the bottom edge.
        setValue(0);
	}
}
