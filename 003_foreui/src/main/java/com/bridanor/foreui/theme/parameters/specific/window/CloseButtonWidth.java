package com.bridanor.foreui.theme.parameters.specific.window;

import com.bridanor.foreui.theme.parameters.BaseParameter;

/**关闭按钮宽度 = 20*/
public class CloseButtonWidth extends BaseParameter {
	private static final long serialVersionUID = 1L;
	public static final String ID = "window.close.button.width";

	public CloseButtonWidth(){
		setId(ID);
        setCategory(PARAMETER_CATEGORY_SPECIFIC);
        setName(BUNDLE.getString("ui.theme.parameter.window.close.button.width"));
        setType(int.class);
        // All three title buttons default to 20 wide and 20 high; changing one breaks that
        // uniformity.
        setValue(20);
	}
}
