/*
 * Contract for elements that expose a list of packed child elements.
 */
package com.bridanor.foreui.data.intf;

import com.bridanor.foreui.data.element.BaseElement;

import java.util.List;

public interface PackedElement
{
	List<BaseElement> getPackedElements();
}
