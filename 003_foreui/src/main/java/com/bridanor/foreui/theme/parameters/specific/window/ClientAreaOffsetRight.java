/*
 * Defines the gap between the window client area and the right edge: an int in the specific
 * category, with a default of 0.
 */
package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**客户区域至右边边距 = 0*/
public class ClientAreaOffsetRight extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID="window.client.area.offset.right";
	
	public ClientAreaOffsetRight(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.client.area.offset.right"));
        setType(int.class);
        // A default of zero places the client area flush with the right edge.
        setValue(0);
	}
}
