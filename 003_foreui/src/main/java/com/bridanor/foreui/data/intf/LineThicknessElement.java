/*
 * Gives a selectable element a line thickness that can be read and replaced.
 */
package com.bridanor.foreui.data.intf;

/**
 * 带有线体的选中控件
 */
public interface LineThicknessElement {
    int getThickness();
    void setThickness(int thickness);
}
