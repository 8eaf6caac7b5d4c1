/*
 * Contract for elements that report whether a border is painted and expose its thickness.
 */
package com.bridanor.foreui.data.intf;

public interface ResizableBorderElement {

   public boolean isPaintBorder();

   public int getBorderThickness();

   public void setBorderThickness(int borderThickness);
}
