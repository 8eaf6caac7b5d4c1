/*
 * Palette source for a table: each request creates one new Table, and every Table this source
 * tweaks is set to paint column headers but not the main header. The same tweak runs both when an
 * element is added and when thumbnails are built, so the palette preview and the dropped table
 * look alike.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.ArrayList;
import java.util.List;

public class TableElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public TableElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Table");
		defaultTags.add("Grid");
		defaultTags.add("Container");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Table() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.table.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "table", "data grid", "grid" };
	}

	@Override
	public ElementWrapper[] getThumbElements() {
		List<BaseElement> elms = new ArrayList<BaseElement>();
		ElementWrapper[] samples = getSampleElements();
		for (ElementWrapper wrap : samples) {
			elms.add(wrap.getElement());
			elms.add(wrap.getElement());
		}
		tweakElementBeforeAdding(elms.toArray(new BaseElement[elms.size()]));
		return samples;
	}

	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements) {
		for (BaseElement elem : elements) {
			if (elem instanceof Table) {
				Table cont = (Table) elem;
				cont.setPaintHeader(false);
				cont.setPaintColumnHeader(true);
			}
		}
	}
}
