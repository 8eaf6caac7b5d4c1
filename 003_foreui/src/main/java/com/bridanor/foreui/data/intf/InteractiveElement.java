package com.bridanor.foreui.data.intf;

import java.awt.event.MouseEvent;

/**
 * soundPlayer is typed as Object, so implementations must cast it before use.
 */
public interface InteractiveElement
{
	/**
	 * For mouse click and keyboard event, follow up its action, calculation triggered by this method is immediate and does not involve animation
	 * and delay!
	 * 
	 * @param soundPlayer The sound player performed on sound play.
	 */
	void adjustElement(Object soundPlayer);

	/**
	 * On mouse clicked occurred inside this element's bound.
	 * 
	 * @param evt The original mouse event.
	 */
	void onMouseClicked(MouseEvent evt);
}
