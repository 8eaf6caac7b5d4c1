/*
 * Models a rectangular element with a configurable border and per-corner rounding, written to XML
 * by JAXB in the order given by propOrder. The constructor sets defaults, copyFrom copies all
 * thirteen border, corner and style fields from another Rectangle after the base copy, and two
 * derived getters clamp the stored thickness and corner radius to what the current width and
 * height can hold. The action list extends the base list with opacity and background colour
 * changes.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.PaintBorderElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class defines Rectangle element.
 *
 */
@XmlType(propOrder = {
        "paintBorder",
        "borderColor",
        "borderThickness",
        "topBorderPainted",
        "leftBorderPainted",
        "bottomBorderPainted",
        "rightBorderPainted",
        "cornerRadius",
        "topLeftRoundCornered",
        "topRightRoundCornered",
        "bottomRightRoundCornered",
        "bottomLeftRoundCornered",
        "style"
})
public class Rectangle extends BaseElement implements ColorfulBorderElement, PaintBorderElement, ResizableBorderElement, LineStyleElement {
    private static final long serialVersionUID = 1L;
    /**
     * Whether to paint border for this element.
     */
    private boolean paintBorder;
    /**
     * Corner radius.
     */
    private int cornerRadius;
    /**
     * Border color.
     */
    private Color borderColor;
    /**
     * Thickness in pixel of border.
     */
    private int borderThickness;
    /**
     * style of line drawing.
     */
    private int style;

    /**
     * Whether to draw a round corner for top left of this element.
     */
    private boolean topLeftRoundCornered;
    /**
     * Whether to draw a round corner for top right of this element.
     */
    private boolean topRightRoundCornered;
    /**
     * Whether to draw a round corner for bottom right of this element.
     */
    private boolean bottomRightRoundCornered;
    /**
     * Whether to draw a round corner for bottom left of this element.
     */
    private boolean bottomLeftRoundCornered;

    /**
     * Whether to paint top border of this element.
     */
    private boolean topBorderPainted;
    /**
     * Whether to paint left border of this element.
     */
    private boolean leftBorderPainted;
    /**
     * Whether to paint bottom border of this element.
     */
    private boolean bottomBorderPainted;
    /**
     * Whether to paint right border of this element.
     */
    private boolean rightBorderPainted;

    /**
     * Creates default Rectangle instance.
     */
    public Rectangle() {
        // Minimal size is 5 by 5 and the starting size 50 by 30; all four corner flags start true,
        // but a corner radius of 0 makes getActualCornerRadius return 0 until a radius is set.
        setMinimalWidth(5.0);
        setMinimalHeight(5.0);
        changeWidth(50.0);
        changeHeight(30.0);
        setPaintBorder(true);
        setCornerRadius(0);
        setStyle(0);
        setBorderColor(Color.DARK_GRAY);
        setBorderThickness(1);
        setTopLeftRoundCornered(true);
        setTopRightRoundCornered(true);
        setBottomRightRoundCornered(true);
        setBottomLeftRoundCornered(true);
        setTopBorderPainted(true);
        setLeftBorderPainted(true);
        setBottomBorderPainted(true);
        setRightBorderPainted(true);
    }

    @Override
    public void copyFrom(BaseElement source) {
        // Base properties are copied from any element; the Rectangle fields are copied only when
        // the source is also a Rectangle, otherwise they keep their current values.
        super.copyFrom(source);

        if (!(source instanceof Rectangle)) {
            return;
        }

        Rectangle sourceRect = (Rectangle) source;
        setPaintBorder(sourceRect.isPaintBorder());
        setCornerRadius(sourceRect.getCornerRadius());
        // Color objects are immutable, so both elements can hold the same instance.
        setBorderColor(sourceRect.getBorderColor());
        setBorderThickness(sourceRect.getBorderThickness());
        setStyle(sourceRect.getStyle());

        setTopLeftRoundCornered(sourceRect.isTopLeftRoundCornered());
        setTopRightRoundCornered(sourceRect.isTopRightRoundCornered());
        setBottomRightRoundCornered(sourceRect.isBottomRightRoundCornered());
        setBottomLeftRoundCornered(sourceRect.isBottomLeftRoundCornered());

        setTopBorderPainted(sourceRect.isTopBorderPainted());
        setLeftBorderPainted(sourceRect.isLeftBorderPainted());
        setBottomBorderPainted(sourceRect.isBottomBorderPainted());
        setRightBorderPainted(sourceRect.isRightBorderPainted());
    }

    // Written under the element name lineStyle rather than the property name; the int is stored as
    // given with no range check.
    @Override
    @XmlElement(name = "lineStyle")
    public int getStyle() {
        return style;
    }

    @Override
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public boolean isPaintBorder() {
        return paintBorder;
    }

    @Override
    public void setPaintBorder(boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    // ColorAdapter converts the Color to and from its XML form.
    @Override
    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public int getBorderThickness() {
        return borderThickness;
    }

    @Override
    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
    }

    public boolean isBottomLeftRoundCornered() {
        return bottomLeftRoundCornered;
    }

    public void setBottomLeftRoundCornered(boolean bottomLeftRoundCornered) {
        this.bottomLeftRoundCornered = bottomLeftRoundCornered;
    }

    public boolean isBottomRightRoundCornered() {
        return bottomRightRoundCornered;
    }

    public void setBottomRightRoundCornered(boolean bottomRightRoundCornered) {
        this.bottomRightRoundCornered = bottomRightRoundCornered;
    }

    public boolean isTopLeftRoundCornered() {
        return topLeftRoundCornered;
    }

    public void setTopLeftRoundCornered(boolean topLeftRoundCornered) {
        this.topLeftRoundCornered = topLeftRoundCornered;
    }

    public boolean isTopRightRoundCornered() {
        return topRightRoundCornered;
    }

    public void setTopRightRoundCornered(boolean topRightRoundCornered) {
        this.topRightRoundCornered = topRightRoundCornered;
    }

    // The four border flags are written as bottomBorder, leftBorder, rightBorder and topBorder,
    // while propOrder still lists them by their property names.
    @XmlElement(name = "bottomBorder")
    public boolean isBottomBorderPainted() {
        return bottomBorderPainted;
    }

    public void setBottomBorderPainted(boolean bottomBorderPainted) {
        this.bottomBorderPainted = bottomBorderPainted;
    }

    @XmlElement(name = "leftBorder")
    public boolean isLeftBorderPainted() {
        return leftBorderPainted;
    }

    public void setLeftBorderPainted(boolean leftBorderPainted) {
        this.leftBorderPainted = leftBorderPainted;
    }

    @XmlElement(name = "rightBorder")
    public boolean isRightBorderPainted() {
        return rightBorderPainted;
    }

    public void setRightBorderPainted(boolean rightBorderPainted) {
        this.rightBorderPainted = rightBorderPainted;
    }

    @XmlElement(name = "topBorder")
    public boolean isTopBorderPainted() {
        return topBorderPainted;
    }

    public void setTopBorderPainted(boolean topBorderPainted) {
        this.topBorderPainted = topBorderPainted;
    }

    // Returns the border width that is actually usable: 0 when border painting is off, otherwise
    // the stored thickness capped at half the smaller side, truncated to int. For a 50 by 30
    // element, thickness 1 gives 1 and thickness 20 gives min(20, 15) = 15, so two opposite
    // borders together never exceed the smaller side.
    public int getActualBorderThickness() {
        int realThickness = isPaintBorder() ? getBorderThickness() : 0;
        double maxThickness = Math.min(getWidth(), getHeight()) / 2.0;
        return Math.min(realThickness, (int)maxThickness);
    }

    // Caps the stored radius so it fits inside the border: the limit is (smaller side minus actual
    // thickness) / 2, truncated. For 50 by 30 with thickness 1 the limit is (30 - 1) / 2.0 = 14.5,
    // cast to 14, so a radius of 20 becomes 14 and a radius of 5 stays 5. Because it uses
    // getActualBorderThickness, turning border painting off raises the limit to 15.
    public int getActualCornerRadius() {
        int actualBorderThickness = getActualBorderThickness();
        int maxCornerRadius = (int)((Math.min(getWidth(), getHeight()) - actualBorderThickness) / 2.0);
        return Math.min(getCornerRadius(), maxCornerRadius);
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        // Adds to the list returned by the base class, which must therefore be mutable; the raw
        // List type lets the Class entries be added without generic checks.
        List actions = super.getSupportedActionClasses();
        actions.add(ChangeOpacityAction.class);
        actions.add(ChangeBgColorAction.class);
        return actions;
    }
}
