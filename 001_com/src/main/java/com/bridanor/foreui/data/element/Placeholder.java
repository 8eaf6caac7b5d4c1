/*
 * Defines a placeholder element. The constructor gives it a 100 by 100 size that cannot shrink
 * below 5 by 5, a one-pixel dark gray border with style 0, and a white fill at opacity 0. copyFrom
 * lets the base class copy the shared fields, then carries over the border settings from another
 * Placeholder.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;

import java.awt.Color;

public class Placeholder extends BaseElement
      implements ColorfulBorderElement, ResizableBorderElement, LineStyleElement {
   private static final long serialVersionUID = 1L;
   
   private Color borderColor;
   private int borderThickness;
   private int style;

   public Placeholder() {
      setMinimalWidth(5);
      setMinimalHeight(5);
      changeWidth(100);
      changeHeight(100);
      setBorderColor(Color.DARK_GRAY);
      setBorderThickness(1);
      setStyle(0);
      setFillColor(Color.WHITE);
      setFillOpacity(0);
   }
   
   /**
    * Border fields are copied only when the source is a Placeholder; any other element contributes
    * only what BaseElement.copyFrom takes.
    */
   public void copyFrom(BaseElement other) {
      super.copyFrom(other);
      if (other instanceof Placeholder) {
         Placeholder p = (Placeholder)other;
         setBorderColor(p.getBorderColor());
         setBorderThickness(p.getBorderThickness());
         setStyle(p.getStyle());
      }
   }

   public int getStyle() {
      return style;
   }

   public void setStyle(int style) {
      this.style = style;
   }

   public Color getBorderColor() {
      return borderColor;
   }

   public void setBorderColor(Color color) {
      this.borderColor = color;
   }

   public int getBorderThickness() {
      return borderThickness;
   }

   public void setBorderThickness(int borderThickness) {
      this.borderThickness = borderThickness;
   }

   /**
    * Fixed at true, so no border flag is stored and the border is always reported as painted.
    */
   public boolean isPaintBorder() {
      return true;
   }
}
