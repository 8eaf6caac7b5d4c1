/*
 * Contract with one boolean per side (north, east, south and west) saying whether that border side
 * is painted.
 */
package com.bridanor.foreui.data.intf;

public interface FourSidesBorderElement
{
	boolean isPaintBorderN();

	void setPaintBorderN(boolean paintBorderN);

	boolean isPaintBorderE();

	void setPaintBorderE(boolean paintBorderE);

	boolean isPaintBorderS();

	void setPaintBorderS(boolean paintBorderS);

	boolean isPaintBorderW();

	void setPaintBorderW(boolean paintBorderW);
}
