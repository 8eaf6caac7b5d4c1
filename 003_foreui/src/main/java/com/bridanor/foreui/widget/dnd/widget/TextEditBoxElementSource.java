/*
 * Palette source for a text edit box: it creates one TextEditBox and overrides getSampleElements
 * so the sample shows a caret and localized text. That setup is applied only to the sample, not to
 * the elements returned by createNewElements.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class TextEditBoxElementSource extends BaseElementSource {
	private static final long serialVersionUID = 1L;

	public TextEditBoxElementSource() {
		super(null);
	}


	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("TextEditBox");
		defaultTags.add("Field");
		return defaultTags;
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new TextEditBox() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.txteditbox.title");
	}

	@Override
	public ElementWrapper[] getSampleElements() {
		if (sampleWrappers == null) {
			BaseElement[] elements = createNewElements();
			sampleWrappers = new ElementWrapper[elements.length];
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] instanceof TextEditBox) {
					TextEditBox tb = (TextEditBox) elements[i];
					tb.setShowCaret(true);
					tb.setText(BUNDLE.getString("element.texteditbox.text"));
				}
				sampleWrappers[i] = new ElementWrapper(elements[i], mockPlotArea);
			}
		}
		return sampleWrappers;
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "textedit", "texteditbox", "text edit box", "text editor", "edit box", "text field", "text area", "text input", "input" };
	}

}
