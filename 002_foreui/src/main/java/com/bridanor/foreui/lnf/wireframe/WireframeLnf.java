/*
 * Supplies the wireframe look-and-feel's name and colors: a fixed gray for disabled text, a
 * derived highlight color for hovered text, and a light gray alternate-row fill that callers can
 * replace with their own color and alpha.
 */
package com.bridanor.foreui.lnf.wireframe;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;

import java.awt.Color;

public class WireframeLnf extends BaseLnf {

	private static final Color DISABLED_TEXT_COLOR = new Color( 150,150,150 );
	public static final Color ALTERNATE_ROW_FILL_COLOR = new Color( 240,240,240 );

	@Override
	public String getLnfName() {
		return "Wire Frame";
	}
	public static String getName(){
		return "Wire Frame";
	}


	public static Color getDisabledTextColor( Color originalColor ) {
		return DISABLED_TEXT_COLOR;
	}

	/**
	 * Scales the color so its strongest channel equals 128, then adds that to dark colors (max
	 * below 128) or subtracts it from bright ones. For example, (40, 20, 0) becomes (168, 84, 0),
	 * (200, 100, 50) becomes (72, 36, 18), and black becomes mid gray 128.
	 */
	public static Color getHighlightedColor(Color color) {
		final int r = color.getRed();
		final int g = color.getGreen();
		final int b = color.getBlue();

		final int max = Math.max(r, Math.max(g, b));

		int rNew;
		int gNew;
		int bNew;

		if (max == 0) {
			rNew = 128;
			gNew = 128;
			bNew = 128;
		} else {
			rNew = 128 * r / max;
			gNew = 128 * g / max;
			bNew = 128 * b / max;
		}

		if (max < 128) {
			rNew = r + rNew;
			gNew = g + gNew;
			bNew = b + bNew;
		} else {
			rNew = r - rNew;
			gNew = g - gNew;
			bNew = b - bNew;
		}

		rNew = Math.abs(rNew);
		gNew = Math.abs(gNew);
		bNew = Math.abs(bNew);

		return new Color (rNew & 0xff, gNew & 0xff, bNew & 0xff);
	}

	public static Color getDisabledBorderColor( Color originalColor ) {
		return Color.LIGHT_GRAY;
	}
	
	@Override
	public Color getTextColorForElement( TextElement element ) {
		if (element instanceof MultiStateElement){
			// Disabled is tested before hovering, so an element that is both disabled and hovered
			// keeps the disabled gray.
			if (( ((MultiStateElement)element).getState() & MultiStateElement.STATE_DISABLED ) > 0) {
				// Disabled label
				return DISABLED_TEXT_COLOR;
			} else if (( ((MultiStateElement)element).getState() & MultiStateElement.STATE_HOVERING ) > 0) {
				// Highlighted label
				return getHighlightedColor( super.getTextColorForElement( element ) );
			}
		}
		return super.getTextColorForElement( element );
	}

	/**
	 * The alpha argument always replaces the source alpha; a null color falls back to the default
	 * alternate-row gray.
	 */
	public static Color getAlternateRowBgColor( Color color, int alpha ){
		if (color == null){
			// Default alternate row background color.
			return new Color( ALTERNATE_ROW_FILL_COLOR.getRed(), ALTERNATE_ROW_FILL_COLOR.getGreen(), ALTERNATE_ROW_FILL_COLOR.getBlue(), alpha );
		}
		// Alternate row background color from the given color.
		return new Color( color.getRed(), color.getGreen(), color.getBlue(), alpha );
	}
	@Override
	public Color getAltColor() {
		return ALTERNATE_ROW_FILL_COLOR;
	}
}
