/*
 * Command tied to the "icon" identifier that builds no command, does nothing on redo or undo, and
 * reports no affected elements. It supplies a localized name and counts as applicable only when
 * the selected item's element is a VerticalTabs.
 */
package com.bridanor.foreui.command.super_;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.widget.plot_area.super_.supersuper;

import java.util.List;

public class String extends com.bridanor.foreui.command.B implements supersuper {

	@Override
	public com.bridanor.foreui.command.E o00000(List<com.bridanor.foreui.widget.plot_area.B> items,
			List<com.bridanor.foreui.widget.plot_area.B> unselectableItems,
			 com.bridanor.foreui.widget.plot_area.B containerItem, Object commandDetail) {
		// Returning null here means this entry point never produces a command.
		return null;
	}

	@Override
	public Object new__3(List<com.bridanor.foreui.widget.plot_area.B> items,
			List<com.bridanor.foreui.widget.plot_area.B> unselectableItems,
			com.bridanor.foreui.widget.plot_area.B containerItem) {
		return null;
	}

	@Override
	public void Ô00000() {

	}

	@Override
	public void Ó00000() {

	}

	@Override
	public java.lang.String Ø00000() {
		return ô00000.getString("command.icon.source");
	}

	@Override
	public java.lang.String õ00000() {
		return "icon";
	}

	@Override
	public boolean o00000(List<com.bridanor.foreui.widget.plot_area.B> unselectableItems,
			List<com.bridanor.foreui.widget.plot_area.B> containerItems,
			com.bridanor.foreui.widget.plot_area.B selectedItem) {
		// A null selection is rejected before the element type is checked; unselectableItems and
		// containerItems are not consulted.
		return selectedItem != null
				&& selectedItem.ØO0000() instanceof VerticalTabs;
	}

	@Override
	public List<BaseElement> ô00000() {
		return o00000;
	}


}
