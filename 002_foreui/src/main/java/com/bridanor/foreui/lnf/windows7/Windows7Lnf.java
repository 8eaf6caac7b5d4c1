/*
 * Windows 7 look-and-feel settings: it reports its name, supplies fixed gray colors for disabled
 * text and borders, and overrides the text color of multi-state elements whose state carries the
 * disabled bit 0x40.
 */
package com.bridanor.foreui.lnf.windows7;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

public class Windows7Lnf extends BaseLnf {
    
    private static final Color DISABLED_TEXT_COLOR = new Color(161, 161, 146);
    private static final Color DISABLED_BORDER_COLOR = new Color(190, 190, 190);
    
    @Override
    public String getLnfName() {
        return "Windows 7";
    }
    
    /**
     * The argument is ignored; the same constant is returned for any input, including null.
     */
    public static Color getDisabledTextColor(Color origTextColor) {
        return DISABLED_TEXT_COLOR;
    }
    
    public static Color getDisabledBorderColor(Color origBorderColor) {
        return DISABLED_BORDER_COLOR;
    }
    
    /**
     * 객체 상태에 따라 텍스트 색상을 구함
     */
    @Override
    public Color getTextColorForElement(TextElement textEle) {
        
        // Only multi-state elements are checked. The test is on a bit, so the disabled color wins
        // even when other state bits are also set.
        if(textEle instanceof MultiStateElement) {
            // 0x40: 비활성 상태
            if((((MultiStateElement) textEle).getState() & 0x40) > 0) {
               return DISABLED_TEXT_COLOR; 
            }
        }
        
        return super.getTextColorForElement(textEle);
    }

    /**
     * 지정된 투명도를 적용한 행 배경색을 구한다
     * 
     * @param selectedBgColor 행 배경색
     * @param alpha 투명도
     * @return 적용될 배경색
     */
    public static Color getAlternateRowBgColor(Color selectedBgColor, int alpha) {
        // A null color falls back to white. Otherwise the RGB is kept and alpha replaced, and
        // java.awt.Color throws IllegalArgumentException if alpha is outside 0–255.
        return selectedBgColor == null ? Color.WHITE : new Color(
                selectedBgColor.getRed(), selectedBgColor.getGreen(), selectedBgColor.getBlue(), alpha);
    }
}
