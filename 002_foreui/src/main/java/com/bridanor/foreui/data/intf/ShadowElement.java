/*
 * Contract for elements that carry a drop shadow, set by color, opacity and x/y offset.
 */
package com.bridanor.foreui.data.intf;

import java.awt.Color;

public interface ShadowElement
{
    public void setShadowColor(Color shadowColor);

    public Color getShadowColor();

    public void setShadowOpacity(int opacity);

    public int getShadowOpacity();

    public void setShadowOffsetX(int offsetX);

    public int getShadowOffsetX();

    public void setShadowOffsetY(int offsetY);

    public int getShadowOffsetY();
}
