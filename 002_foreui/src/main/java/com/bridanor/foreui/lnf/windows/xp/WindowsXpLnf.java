/*
 * Windows XP look and feel: it names itself and supplies fixed colors for disabled text and
 * borders, plus an alternate-row background color. The text color for an element in the disabled
 * state is overridden here; all other cases defer to the base look and feel.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

public class WindowsXpLnf extends BaseLnf {
	
	private static final Color DISABLED_TEXT_COLOR = new Color(0xA1, 0xA1, 0x92);
	private static final Color DISABLED_BORDER_COLOR = new Color(0xAC, 0xA8, 0x99);

	public WindowsXpLnf() {
		super();
	}

	@Override
	public String getLnfName() {
		return "Windows XP";
	}


	/**
	 * Returns the same fixed color for any argument.
	 */
	public static Color getDisabledTextColor(Color defaultTextColor) {
		return DISABLED_TEXT_COLOR;
	}

	public static Color getDisabledBorderColor(Color defaultBorderColor) {
		return DISABLED_BORDER_COLOR;
	}

	@Override
	public Color getTextColorForElement(TextElement et)
	{
		if (et instanceof MultiStateElement)
		{
			int state = ((MultiStateElement) et).getState();
			// 0x40: disabled state flag
			if ((state & 0x40) > 0)
				return DISABLED_TEXT_COLOR;
		}
		return super.getTextColorForElement(et);
	}

	public static Color getAlternateRowBgColor(Color foreground, int alpha) {
		// A null color falls back to opaque white; otherwise the row keeps the given RGB values
		// with the alpha passed in.
		if (foreground == null)
			return Color.WHITE;
        return new Color(foreground.getRed(), foreground.getGreen(), foreground.getBlue(), alpha);
	}

}
