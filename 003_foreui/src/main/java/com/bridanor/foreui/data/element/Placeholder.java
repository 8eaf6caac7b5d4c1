/*
 * Holds a rectangular placeholder element with a border color, thickness and integer line style.
 * Its fill color is white but the fill opacity starts at 0, so by default only the outline shows.
 * Its border is always reported as painted.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.LineStyleElement;
import com.bridanor.foreui.data.intf.ResizableBorderElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The {@link Placeholder} represent a placeholder.
 * 
 */
@XmlType(propOrder = { "borderColor", "borderThickness", "style" })
public class Placeholder extends BaseElement implements ColorfulBorderElement, ResizableBorderElement,
         LineStyleElement {
   private static final long serialVersionUID = 1L;
   private Color borderColor;
   private int borderThickness;
   private int style;

   // Defaults are a 100x100 box with a minimum size of 5x5 and a dark gray one-pixel border in
   // line style 0.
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


   @Override
   public void copyFrom(BaseElement element) {
      super.copyFrom(element);
      // Only a Placeholder source copies the border fields; any other element type copies just the
      // base fields.
      if (element instanceof Placeholder) {
         Placeholder placeholder = (Placeholder)element;
         setBorderColor(placeholder.getBorderColor());
         setBorderThickness(placeholder.getBorderThickness());
         setStyle(placeholder.getStyle());
      }
   }

   // Written to XML as lineStyle rather than style.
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
   
   // There is no setter or field behind this; the answer is the same for every placeholder.
   public boolean isPaintBorder() {
      return true;
   }
}
