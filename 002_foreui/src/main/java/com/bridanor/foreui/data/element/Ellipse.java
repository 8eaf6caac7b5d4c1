package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;

/**
 * An ellipse element.
 * <p/>
 * The ellipse may be rendered with a border whose color is specified by
 * {@link Ellipse#setBorderColor(Color)} and whose line style is specified by
 * {@link Ellipse#setStyle(int)}. Whether the border is painted or not is
 * determined by {@link Ellipse#isPaintBorder()}. The default minimal width and
 * height are 5.
 */
public class Ellipse extends BaseElement implements ColorfulBorderElement,
        ResizableBorderElement, LineStyleElement {
    private static final long serialVersionUID = 1L;
    private boolean paintBorder;
    private Color borderColor;
    private int borderThickness;
    private int style;

    /**
     * Defaults: 25 by 25 with a painted dark gray border of thickness 1 in line style 0. The
     * minimal size is 5 by 5.
     */
    public Ellipse() {
        setMinimalWidth(5);
        setMinimalHeight(5);
        changeWidth(25);
        changeHeight(25);
        setPaintBorder(true);
        setStyle(0);
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        // Border attributes are copied only from another ellipse; any other source type gives only
        // the base attributes.
        if (elem instanceof Ellipse) {
            Ellipse src = (Ellipse) elem;
            setPaintBorder(src.isPaintBorder());
            // The Color instance is shared with the source; java.awt.Color values are immutable.
            setBorderColor(src.getBorderColor());
            setBorderThickness(src.getBorderThickness());
            setStyle(src.getStyle());
        }
    }

    /**
     * Get the border rendering line style of the ellipse.
     * 
     * @return The line style.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isPaintBorder() {
        return paintBorder;
    }

    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderThickness() {
        return borderThickness;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
    }

}
