/*
 * Draws a mydoggy LineBorder but reports its own insets, four settable values that default to 5
 * each, in place of the parent's.
 */
package com.bridanor.foreui.widget.anchor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import org.noos.xing.mydoggy.plaf.ui.cmp.border.LineBorder;

public class InsetLineBorder extends LineBorder {
  private static final long serialVersionUID = 1L;
  /**
   * Values are not validated; whatever is set, including negatives, is reported as the inset.
   */
  private int insetLeft = 5;
  private int insetTop = 5;
  private int insetRight = 5;
  private int insetBottom = 5;

  public InsetLineBorder(Color color, int thickness, boolean roundedCorners, int roundValueX, int roundValueY) {
    super(color, thickness, roundedCorners, roundValueX, roundValueY);
  }

  public int getInsetBottom() {
    return insetBottom;
  }

  public void setInsetBottom(int insetBottom) {
    this.insetBottom = insetBottom;
  }

  public int getInsetLeft() {
    return insetLeft;
  }

  public void setInsetLeft(int insetLeft) {
    this.insetLeft = insetLeft;
  }

  public int getInsetRight() {
    return insetRight;
  }

  public void setInsetRight(int insetRight) {
    this.insetRight = insetRight;
  }

  public int getInsetTop() {
    return insetTop;
  }

  public void setInsetTop(int insetTop) {
    this.insetTop = insetTop;
  }

  @Override
  public Insets getBorderInsets(Component c) {
    // java.awt.Insets takes top, left, bottom, right in that order.
    return new Insets(insetTop, insetLeft, insetBottom, insetRight);
  }

  /**
   * Overwrites the caller's Insets object and returns it, so no new object is allocated; the
   * argument must not be null.
   */
  public Insets getBorderInsets(Component c, Insets insets) {
    insets.left = insetLeft;
    insets.top = insetTop;
    insets.right = insetRight;
    insets.bottom = insetBottom;
    return insets;
  }
  
}
