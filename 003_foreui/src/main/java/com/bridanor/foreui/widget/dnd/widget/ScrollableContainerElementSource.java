/*
 * Palette source for a scrollable container: it creates one ScrollableContainer and gives it a
 * uniform inner padding before it is added. Its tags and keywords let searches for views,
 * containers, scroll panes or scrollbars find it.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ScrollableContainerElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public ScrollableContainerElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("Scrollable");
		defaultTags.add("View");
		defaultTags.add("Container");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new ScrollableContainer() };
	}

	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements) {
		for (BaseElement elem : elements) {
			if (elem instanceof ScrollableContainer) {
				ScrollableContainer cont = (ScrollableContainer) elem;
				cont.setPaddingTop(10);
				cont.setPaddingLeft(10);
				cont.setPaddingBottom(10);
				cont.setPaddingRight(10);
			}
		}
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.scrollable.container.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "scrollable", "scrollpane", "scroller", "scrollbar", "container" };
	}
}
