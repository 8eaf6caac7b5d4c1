/*
 * Contract for elements whose items are selected by index.
 */
package com.bridanor.foreui.data.intf;

public interface ItemSelectableElement
{
    public int getSelectedIndex();

    public void setSelectedIndex(int selIndex);

    public boolean supportNoneSelection(); // no item selected
}
