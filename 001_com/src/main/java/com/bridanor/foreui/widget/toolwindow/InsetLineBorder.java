/*
 * Border that draws the MyDoggy line border but reports its own configurable insets, 5 pixels on
 * each side by default, instead of insets taken from the line thickness. The getters and setters
 * change those insets, and both getBorderInsets overloads report them.
 */
package com.bridanor.foreui.widget.toolwindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import org.noos.xing.mydoggy.plaf.ui.cmp.border.LineBorder;

public class InsetLineBorder extends LineBorder {

	private static final long serialVersionUID = 1L;

	public InsetLineBorder(Color color, int thickness, boolean rounded,
			int arcWidth, int arcHeight) {
		super(color, thickness, rounded, arcWidth, arcHeight);
	}
	
	/**
	 * Padding between the border and the component's content, read on every getBorderInsets call,
	 * so changes take effect at the next layout.
	 */
	private int left = 5;
	private int top = 5;
	private int right = 5;
	private int bottom = 5;
	
	public int getInsetBottom() {
		return bottom;
	}
	public void setInsetBottom(int bottom) {
		this.bottom = bottom;
	}
	public int getInsetLeft() {
		return left;
	}
	public void setInsetLeft(int left) {
		this.left = left;
	}
	public int getInsetRight() {
		return right;
	}
	public void setInsetRight(int right) {
		this.right = right;
	}
	public int getInsetTop() {
		return top;
	}
	public void setInsetTop(int top) {
		this.top = top;
	}
	
	@Override
    public Insets getBorderInsets(Component c) {
        return new Insets(top, left, bottom, right);
    }

	@Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.left = left;
        insets.top = top;
        insets.right = right;
        insets.bottom = bottom;
        return insets;
    }

}
