/*
 * Shared base for the BlaBlaBla property commands: it supplies the category from the resource
 * bundle and accepts an item only when the item is non-null and its element is a BlaBlaBla,
 * ignoring both selection lists.
 */
package com.bridanor.foreui.command.returnsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BlaBlaBla;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel.ElementCommandFilter;

import java.util.List;

/**
 * {@link BlaBlaBla} コンポーネントのためのコマンドのベースとなる抽象クラスです。
 *
 */
public abstract class BlaBlaBlaCommandBase extends AbstractCommand implements ElementCommandFilter {

	@Override
	public String getCategory() {
		return resourceBundle.getString("tool.button.category.blablabla");
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {

		if (item != null) {
			if (item.getElement() instanceof BlaBlaBla) {
				return true;
			}
		}
		return false;
	}

}
