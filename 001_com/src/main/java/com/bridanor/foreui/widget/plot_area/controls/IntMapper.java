/*
 * Declares a single-method contract mapping one int to another int.
 */
package com.bridanor.foreui.widget.plot_area.controls;

public interface IntMapper {

    int map(int number);
}
