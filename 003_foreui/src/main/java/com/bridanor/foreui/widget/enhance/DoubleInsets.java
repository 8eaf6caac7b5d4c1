/*
 * Insets of this package built from four doubles in left, top, right, bottom order, which are
 * passed on unchanged.
 */
package com.bridanor.foreui.widget.enhance;

/**
 * 以 double 精度给出的外边距 (左, 上, 右, 下)。
 */
public class DoubleInsets extends Insets {

    public DoubleInsets(double left, double top, double right, double bottom) {
        super(left, top, right, bottom);
    }
}
