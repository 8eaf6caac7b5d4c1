package com.bridanor.foreui.data.intf;

public interface ItemSelectableElement
{
	/**
	 * In any array-related selection element, we say this element is "empty selection" when the current element index is {@code -1}. Empty
	 * selection matters when interact with keyboards and so on!
	 * 
	 * @return Current selected item index.
	 */
	int getSelectedIndex();

	/**
	 * Set the given item index. {@code -1} for empty selection, or anything else for regular arrays!
	 * 
	 * @param selectedIndex The new item index to be selected.
	 */
	void setSelectedIndex(int selectedIndex);

	/**
	 * If current item selectable element supports empty selection. This is useful when we navigate through array items by keyboards!
	 * 
	 * @return true - If this element supports empty selection (-1). false - If this element does not so.
	 */
	boolean supportNoneSelection();

	/**
	 * With 3 items the valid selections are 0 to 2, plus -1 when supportNoneSelection() is true.
	 */
	int getSelectableItemCount();
}
