/*
 * Contract for elements with per-side padding, read and set per side, plus a callback given a side
 * index and its old and new value. The constants number the sides LEFT 0 to BOTTOM 3.
 */
package com.bridanor.foreui.data.intf;

public interface PaddedElement
{
	int LEFT = 0;
	int TOP = 1;
	int RIGHT = 2;
	int BOTTOM = 3;

	int getPaddingLeft();

	int getPaddingTop();

	int getPaddingRight();

	int getPaddingBottom();

	void setPaddingLeft(int paddingLeft);

	void setPaddingTop(int paddingTop);

	void setPaddingRight(int paddingRight);

	void setPaddingBottom(int paddingBottom);

	void onPaddingChange(int index, int oldValue, int newValue);
}
