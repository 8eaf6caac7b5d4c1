/*
 * Supplies the palette entry for a multilevel menu. createNewElements makes a MultilevelMenu, and
 * tweakElementBeforeAdding schedules a re-apply of its text on the Swing event thread.
 * getThumbElements builds a 200 by 150 preview once and caches it in sampleWrappers. Its keywords
 * include all three of MenuElementSource's.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MultilevelMenu;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

import javax.swing.SwingUtilities;

public class MultilevelMenuElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public MultilevelMenuElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new MultilevelMenu() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.multilevelmenu.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "menu", "popup menu", "context menu", "multilevel menu", 
				"foldable menu", "collapsible menu", "cascading menu" };
	}
	
	@Override
	public void tweakElementBeforeAdding(final BaseElement[] elements) {
		// Only the first element is handled. The array must be non-empty and must start with a
		// MultilevelMenu; otherwise this index or this cast fails.
		final MultilevelMenu menubar = (MultilevelMenu) elements[0];
		// invokeLater defers the work until after this hook returns and runs it on the event
		// dispatch thread. The work calls the setter with the menu's own current text.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				menubar.setText(menubar.getText());
			}
		});
	}
	
	@Override
	public ElementWrapper[] getThumbElements() {
		if(sampleWrappers == null) {
			MultilevelMenu multilevelMenu = new MultilevelMenu();
			multilevelMenu.changeWidth(200);
			multilevelMenu.changeHeight(150);
			// The selection is set before layoutMenus is called, so the layout is computed with
			// that selection already in place.
			multilevelMenu.setSelectedIndices("4.2.2");
			multilevelMenu.layoutMenus();
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(multilevelMenu, mockPlotArea) };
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
