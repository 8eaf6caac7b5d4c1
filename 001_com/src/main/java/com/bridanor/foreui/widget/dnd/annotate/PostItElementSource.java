/*
 * Offers post-it notes to the drag-and-drop palette. Each drop creates one PostIt. The title comes
 * from the shared resource bundle, and the source also supplies search keywords and default tags.
 * The inherited thumbnail note is restyled smaller and plainer, and each new note is set to a
 * fixed width before it goes onto the canvas.
 */
package com.bridanor.foreui.widget.dnd.annotate;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.PostIt;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 便签元素源
 * 
 */

public class PostItElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public PostItElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new PostIt() });
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.postit.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "post it", "post-it", "comment", "note" };
	}

	/**
	 * 缩略图使用较小的字体和示例文字
	 */
	@Override
	public PlotItem[] getThumbElements() {
		// Starts from the wrappers the base class builds and restyles only the first one's
		// element. The cast throws ClassCastException if that element is not a PostIt.
		PlotItem[] pws = super.getThumbElements();
		PostIt pi = (PostIt) pws[0].getElement();
		pi.setFontSize(8f);
		pi.setBold(false);
		pi.setText("PostIt Note");
		return pws;
	}

	/**
	 * 被添加到画布中之前，可以修改便签元素的一些属性
	 */
	@Override
	public void tweakElementBeforeAdding(BaseElement[] elems) {
		// Only index 0 is changed: its width becomes 75, which fits the single PostIt that
		// createNewElements returns.
		elems[0].changeWidth(75d);
	}
	
	@Override
	protected List<String> getDefaultTags() {
		// Appends to the inherited defaultTags list and returns that same list rather than a new
		// one.
		defaultTags.add("Annotate");
		defaultTags.add("PostIt");
		defaultTags.add("Note");
		return defaultTags;
	}
}
