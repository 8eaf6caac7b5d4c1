/*
 * Provides the Windows XP look-and-feel: its name, fixed grey colours for disabled text and
 * borders that ignore the colour passed in, a text colour override for disabled elements, and a
 * translucent alternate row colour for tables.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

/**
 * 表示Windows XP外观的Lnf。
 */
public class WindowsXpLnf extends BaseLnf {
    /**
     * 禁用状态下的文本颜色。无论传递的前景色是什么，都返回相同的颜色。
     */
    private static final Color DISABLED_TEXT_COLOR = new Color(161, 161, 146);
    /**
     * Fixed colour for disabled borders.
     */
    private static final Color DISABLED_BORDER_COLOR = new Color(172, 168, 153);

    @Override
    public String getLnfName() {
        return getName();
    }

    /**
     * Returns the name of WindowsXpLnf.
     *
     * @return "Windows XP".
     */
    public static String getName() {
        return "Windows XP";
    }

    /**
     * The argument is ignored; every caller gets the same colour.
     */
    public static Color getDisabledTextColor(Color originColor) {
        return DISABLED_TEXT_COLOR;
    }

    public static Color getDisabledBorderColor(Color originColor) {
        return DISABLED_BORDER_COLOR;
    }

    @Override
    public Color getTextColorForElement(TextElement element) {
        // The disabled bit is tested with a mask, so a state that combines disabled with other
        // flags still counts as disabled.
        if (element instanceof MultiStateElement && (((MultiStateElement) element).getState() & MultiStateElement.STATE_DISABLED) > 0) {
            return DISABLED_TEXT_COLOR;
        }
        return super.getTextColorForElement(element);
    }

    /**
     * 表格行的交替背景色。在一个颜色的基础上，产生一个透明度为opacity的新颜色。
     *
     * @param baseColor 表格的基准颜色。
     * @param opacity   颜色的透明度。
     * @return 交替颜色。
     */
    public static Color getAlternateRowBgColor(Color baseColor, int opacity) {
        // A null base colour gives opaque white; otherwise opacity becomes the alpha and must be
        // within 0..255.
        if (baseColor == null) {
            return Color.WHITE;
        } else {
            return new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), opacity);
        }
    }
}
