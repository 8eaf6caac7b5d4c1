/*
 * Models a cursor image chosen by a style index. Equal minimum, maximum and current sizes fix it
 * at 32 by 32, and it is placed at z 1000.
 */
package com.bridanor.foreui.data.element;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = { "styleIndex" })
public class Cursor extends BaseElement {

    private static final long serialVersionUID = 1L;

    // The bounds 1 to 9 are declared here, but setStyleIndex stores any value unchanged, so
    // callers keep it in range.
    public static final int MIN_STYLE_INDEX = 1;

    public static final int MAX_STYLE_INDEX = 9;

    private int styleIndex;

    public Cursor() {
        super();
        this.changeWidth(32);
        this.changeHeight(32);
        this.setZ(1000);
        this.setMinimalWidth(32);
        this.setMinimalHeight(32);
        this.setMaximalWidth(32);
        this.setMaximalHeight(32);
        this.setStyleIndex(MIN_STYLE_INDEX);
    }

    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);
        if (src instanceof Cursor) {
            Cursor cursorSrc = (Cursor) src;
            this.setStyleIndex(cursorSrc.getStyleIndex());
        }
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

}
