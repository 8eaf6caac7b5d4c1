package com.bridanor.foreui.data.element;

public class Cursor extends BaseElement {
    private static final long serialVersionUID = 1L;

    public static final int MIN_STYLE_INDEX = 1;
    public static final int MAX_STYLE_INDEX = 9;

    private int styleIndex;

    /**
     * Minimal and maximal sizes are both 32, so the cursor stays a fixed 32 by 32 element; it
     * starts at z-order 1000 and style MIN_STYLE_INDEX.
     */
    public Cursor() {
        changeWidth(32);
        changeHeight(32);
        setZ(1000);
        setMinimalWidth(32);
        setMinimalHeight(32);
        setMaximalWidth(32);
        setMaximalHeight(32);
        setStyleIndex(MIN_STYLE_INDEX);
    }

    @Override
    public void copyFrom(BaseElement elem) {
        super.copyFrom(elem);
        if (elem instanceof Cursor) {
            Cursor src = (Cursor) elem;
            setStyleIndex(src.getStyleIndex());
        }
    }

    /**
     * Get the style index of the element. Note that it could be outside the
     * range of [MIN_STYLE_INDEX, MAX_STYLE_INDEX].
     * 
     * @return The style index.
     */
    public int getStyleIndex() {
        return styleIndex;
    }

    /**
     * No range check: values outside MIN_STYLE_INDEX to MAX_STYLE_INDEX are stored as given.
     */
    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }
}
