/*
 * Offers text edit boxes to the drag-and-drop palette. Each drop creates one TextEditBox. The
 * sample is built from createNewElements itself, then each TextEditBox in it is given a visible
 * caret and bundle text before being wrapped. The result is cached after the first call.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.util.List;

/**
 * 文字编辑框元素源
 *
 */
public class TextEditBoxElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	/** 构造函数 */
	public TextEditBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return (new BaseElement[] { new TextEditBox() });
	}

	@Override
	public PlotItem[] getSampleElements() {
		if (sampleWrappers == null) {
			// Building the sample from createNewElements keeps it in step with what a drop
			// actually produces.
			BaseElement[] elems = this.createNewElements();
			// The wrapper array is as long as the element array, so each wrapper index matches its
			// element index.
			sampleWrappers = new PlotItem[elems.length];

			for (int ei = 0; ei < elems.length; ei++) {
				// Only TextEditBox elements get the caret and text; any other element would be
				// wrapped unchanged.
				if (elems[ei] instanceof TextEditBox) {
					TextEditBox tb = (TextEditBox) elems[ei];
					tb.setShowCaret(true); //示例中显示光标和示例文字
					tb.setText(BUNDLE.getString("element.texteditbox.text"));
				}
				sampleWrappers[ei] = new PlotItem(elems[ei], mockPlotArea);
			}
		}
		return sampleWrappers;
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.txteditbox.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "textedit", "texteditbox", "text edit box", "text editor", "edit box", "text field",
				"text area", "text input", "input" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("TextEditBox");
		defaultTags.add("Field");
		return defaultTags;
	}
}
