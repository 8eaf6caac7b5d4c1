/*
 * Four double distances stored through the x, y, width and height of Bounds and read here as left,
 * top, right and bottom overhang.
 */
package com.bridanor.foreui.widget.enhance;

/**
 * 元素图像超出元素矩形的外边距: x 左, y 上, width 右, height 下 (像素)。
 */
public class Insets extends Bounds {

    public Insets() {
    }

    public Insets(double left, double top, double right, double bottom) {
        super(left, top, right, bottom);
    }
}
