/*
 * Defines the gap between the window client area and the left edge: an int in the specific
 * category, with a default of 0.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**客户区域至左边边距 = 0*/
public class ClientAreaOffsetLeft extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.client.area.offset.left";
	
	public ClientAreaOffsetLeft(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.client.area.offset.left"));
        setType(int.class);
        // A default of zero places the client area flush with the left edge.
        setValue(0);
	}
}
