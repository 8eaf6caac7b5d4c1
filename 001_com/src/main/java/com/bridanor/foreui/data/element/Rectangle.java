package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.behavior.action.ChangeBgColorAction;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;
import java.util.List;

/**
 * A box element with an optional border, a corner radius, per-corner rounding flags and per-side
 * border flags.
 */
public class Rectangle extends BaseElement implements ColorfulBorderElement, ResizableBorderElement, LineStyleElement {

    /** Use serialVersionUID for interoperability. */
    private static final long serialVersionUID = 1L;

    private boolean paintBorder;
    private int cornerRadius;
    private Color borderColor;
    private int borderThickness;
    private int style;

    private boolean topLeftRoundCornered;
    private boolean topRightRoundCornered;
    private boolean bottomRightRoundCornered;
    private boolean bottomLeftRoundCornered;

    private boolean topBorderPainted;
    private boolean leftBorderPainted;
    private boolean bottomBorderPainted;
    private boolean rightBorderPainted;

    /**
     * The defaults are a 50x30 box with a 1-pixel dark gray border on every side. Every corner is
     * flagged round, but with radius 0 getActualCornerRadius returns 0 until a radius is set.
     */
    public Rectangle() {
        // Minimum size
        setMinimalWidth(5);
        setMinimalHeight(5);

        // Initial size
        changeWidth(50);
        changeHeight(30);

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
    public void copyFrom(final BaseElement element) {
        super.copyFrom(element);
        // When the source is any other element type, only the base properties are copied.
        if (element instanceof Rectangle) {
            final Rectangle rect = (Rectangle) element;

            setPaintBorder(rect.isPaintBorder());
            setCornerRadius(rect.getCornerRadius());
            setBorderColor(rect.getBorderColor());
            setBorderThickness(rect.getBorderThickness());
            setStyle(rect.getStyle());

            setTopLeftRoundCornered(rect.isTopLeftRoundCornered());
            setTopRightRoundCornered(rect.isTopRightRoundCornered());
            setBottomRightRoundCornered(rect.isBottomRightRoundCornered());
            setBottomLeftRoundCornered(rect.isBottomLeftRoundCornered());

            setTopBorderPainted(rect.isTopBorderPainted());
            setLeftBorderPainted(rect.isLeftBorderPainted());
            setBottomBorderPainted(rect.isBottomBorderPainted());
            setRightBorderPainted(rect.isRightBorderPainted());
        }
    }

    /**
     * Retrieve the style of the element.
     *
     * @return The style of the element.
     */
    @Override
    public int getStyle() {
        return style;
    }

    /**
     * Set the style of the element.
     *
     * @param style The new style of the element.
     */
    @Override
    public void setStyle(final int style) {
        this.style = style;
    }

    /**
     * Is the border rectangle shape painted?
     *
     * @return Whether the border rectangle shape is painted.
     */
    @Override
    public boolean isPaintBorder() {
        return paintBorder;
    }

    /**
     * Set whether to paint the border of the rectangle shape.
     *
     * @param paintBorder Whether the border of the rectangle shape paints.
     */
    public void setPaintBorder(final boolean paintBorder) {
        this.paintBorder = paintBorder;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(final int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Get the color of the border of the element.
     *
     * @return The color of the border of the element.
     */
    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Set the new color of the border of the element.
     *
     * @param borderColor The new color of the border of the element.
     */
    @Override
    public void setBorderColor(final Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Get the thickness of the border of the element.
     *
     * @return The thickness of the border of the element.
     */
    @Override
    public int getBorderThickness() {
        return borderThickness;
    }

    /**
     * Set the new thickness of the border of the element.
     *
     * @param borderThickness The new thickness of the border of the element.
     */
    @Override
    public void setBorderThickness(final int borderThickness) {
        this.borderThickness = borderThickness;
    }

    public boolean isBottomLeftRoundCornered() {
        return bottomLeftRoundCornered;
    }

    public void setBottomLeftRoundCornered(final boolean bottomLeftRoundCornered) {
        this.bottomLeftRoundCornered = bottomLeftRoundCornered;
    }

    public boolean isBottomRightRoundCornered() {
        return bottomRightRoundCornered;
    }

    public void setBottomRightRoundCornered(final boolean bottomRightRoundCornered) {
        this.bottomRightRoundCornered = bottomRightRoundCornered;
    }

    public boolean isTopLeftRoundCornered() {
        return topLeftRoundCornered;
    }

    public void setTopLeftRoundCornered(final boolean topLeftRoundCornered) {
        this.topLeftRoundCornered = topLeftRoundCornered;
    }

    public boolean isTopRightRoundCornered() {
        return topRightRoundCornered;
    }

    public void setTopRightRoundCornered(final boolean topRightRoundCornered) {
        this.topRightRoundCornered = topRightRoundCornered;
    }

    public boolean isBottomBorderPainted() {
        return bottomBorderPainted;
    }

    public void setBottomBorderPainted(final boolean bottomBorderPainted) {
        this.bottomBorderPainted = bottomBorderPainted;
    }

    public boolean isLeftBorderPainted() {
        return leftBorderPainted;
    }

    public void setLeftBorderPainted(final boolean leftBorderPainted) {
        this.leftBorderPainted = leftBorderPainted;
    }

    public boolean isRightBorderPainted() {
        return rightBorderPainted;
    }

    public void setRightBorderPainted(final boolean rightBorderPainted) {
        this.rightBorderPainted = rightBorderPainted;
    }

    public boolean isTopBorderPainted() {
        return topBorderPainted;
    }

    public void setTopBorderPainted(final boolean topBorderPainted) {
        this.topBorderPainted = topBorderPainted;
    }

    /**
     * Returns zero when the border is off, otherwise the set thickness capped at half the shorter
     * side; 10x6 with thickness 5 gives 3. The per-side border flags play no part here.
     */
    public int getActualBorderThickness() {
        // 计算实际的边框宽度
        return Math.min(isPaintBorder() ? getBorderThickness() : 0,
                (int) (Math.min(getWidth(), getHeight()) / 2));
    }

    /**
     * The usable radius is half of the shorter side minus the actual border, truncated. For 50x30
     * with border 1 this allows 14, so a set radius of 20 yields 14.
     */
    public int getActualCornerRadius() {
        // 计算实际的圆角半径
        final int borderThic = getActualBorderThickness();
        final int actualCornerRadius = (int) ((Math.min(
                getWidth(), getHeight()) - borderThic) / 2);
        // The result is never negative for a non-negative set radius, because the border is capped
        // at half the shorter side.
        return Math.min(getCornerRadius(), actualCornerRadius);
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        final List<Class> classes = super.getSupportedActionClasses();
        // Adds the opacity and background-color actions to the list returned by super.
        classes.add(ChangeOpacityAction.class);
        classes.add(ChangeBgColorAction.class);
        return classes;
    }
}
