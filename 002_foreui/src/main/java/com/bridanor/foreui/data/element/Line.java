package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.LineStyleElement;

import java.awt.Color;

/**
 * A line element.
 * <p/>
 * By default the line is black, with a thickness of 1, type 0 and style 0. The
 * appearance is determined by the properties {@link #getFillColor()},
 * {@link #getThickness()} and {@link #getStyle()}.
 */
public class Line extends BaseElement implements LineStyleElement {
    private static final long serialVersionUID = 1L;

    /**
     * The fill color is the line color here. The default box is 50 by 20 with a minimal size of 5
     * by 5.
     */
    public Line() {
        setMinimalWidth(5);
        setMinimalHeight(5);
        setFillColor(Color.BLACK);
        setFillOpacity(255);
        setType(0);
        setThickness(1);
        setStyle(0);
        changeWidth(50);
        changeHeight(20);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        // Only type, thickness and style are copied here; the fill color and opacity are not
        // copied by this method.
        if (elem instanceof Line) {
            Line src = (Line) elem;
            setType(src.getType());
            setThickness(src.getThickness());
            setStyle(src.getStyle());
        }
    }

    /**
     * Get the type of the line.
     * 
     * @return The type of the line.
     */
    public int getType() {
        return type;
    }

    /**
     * Set the type of the line.
     * 
     * @param type
     *            The type of the line.
     */
    public void setType(int type) {
        // Stored as given, with no check against a set of known types.
        this.type = type;
    }

    /**
     * The size of the line.
     * 
     * @return The thickness of the line.
     */
    public int getThickness() {
        return thickness;
    }

    /**
     * Set the size of the line.
     * 
     * @param thickness
     *            The thickness of the line.
     */
    public void setThickness(int thickness) {
        // No range check; zero or negative values are stored as given.
        this.thickness = thickness;
    }
    
    /**
     * Get the style of the line.
     * @return the style of the line.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Set the style of the line.
     * @param style the style of the line.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private int type;
    private int thickness;
    private int style;
}
