/*
 * Callback that receives the lower and upper bounds of a changed range.
 */
package com.bridanor.foreui.widget.interface_;

public interface PositionListener {

    public void onRangeChanged(int lowerBound, int upperBound);

}
