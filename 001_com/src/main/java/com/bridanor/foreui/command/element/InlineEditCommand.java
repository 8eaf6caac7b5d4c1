/*
 * Exposes an element's inline editor, in the edit category, for items that carry inline-editor
 * info. getValue returns the editor description and isApplicable tests the same info, so a value
 * is available exactly when the source applies; createCommand returns null and execute and undo do
 * nothing.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandSource;

import java.util.List;

public class InlineEditCommand extends AbstractCommand implements CommandSource {

	@Override
	public Command createCommand(List<PlotItem> l, List<PlotItem> seleted, PlotItem item, Object value) {
		return null;
	}

	/**
	 * Returns null for a null item or for an element with no inline-editor info; item.getElement()
	 * must itself be non-null, or the call throws.
	 */
	@Override
	public Object getValue(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null) {
			InlineEditorInfo info = item.getElement().getInlineEditorInfo();
			if (info != null) {
				return info.getEditorDescription();
			}
		}
		return null;
	}

	@Override
	public void execute() {
	}

	@Override
	public void undo() {
	}

	/**
	 * Same test as getValue, so the two agree on every item.
	 */
	@Override
	public boolean isApplicable(List<PlotItem> l, List<PlotItem> seleted, PlotItem item) {
		if (item != null && item.getElement().getInlineEditorInfo() != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.edit");
	}
}
