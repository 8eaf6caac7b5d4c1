/*
 * Offers multilevel menu elements to the drag-and-drop palette. Each drop creates one
 * MultilevelMenu. Before the menu is added, the source queues a task on the Swing event thread
 * that re-sets the menu's text. The thumbnail is a 200 by 150 menu with a selection path set and
 * the menus laid out, built once and cached.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * 多级菜单元素源 
 *
 */
public class MultilevelMenuElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public MultilevelMenuElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new MultilevelMenu() });
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.multilevelmenu.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] {"menu", "popup menu", "context menu", "multilevel menu", "foldable menu", "collapsible menu", "cascading menu"};
	}
	
	/**
	 * 被添加到画布中之前，可以修改多级菜单元素的一些属性
	 */
	@Override
	public void tweakElementBeforeAdding(BaseElement[] elems) {
		// Only the first element is used, and it must be a MultilevelMenu or the cast throws. It
		// is final so the anonymous Runnable can capture it.
		final MultilevelMenu mm = (MultilevelMenu) elems[0];
		// invokeLater queues the task, so setText with the menu's own current text runs later on
		// the event dispatch thread instead of during this call.
		SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
			mm.setText(mm.getText());
		} });
	}

	/**
	 * 生成新的元素封装器到缩略图列表
	 */
	@Override
	public PlotItem[] getThumbElements() {
		if (sampleWrappers == null) {
			MultilevelMenu mmc = new MultilevelMenu();
			mmc.changeWidth(200.0);
			mmc.changeHeight(150.0);
			// The selection path string and then layoutMenus are applied after the size is set.
			// The layout therefore runs with the 200 by 150 bounds and the chosen selection.
			mmc.setSelectedIndices("4.2.2");
			mmc.layoutMenus();
			PlotItem mmcw = new PlotItem(mmc, mockPlotArea);
			sampleWrappers = new PlotItem[] { mmcw };
		}
		return sampleWrappers;
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Multilevel");
		defaultTags.add("Menu");
		return defaultTags;
	}
}
