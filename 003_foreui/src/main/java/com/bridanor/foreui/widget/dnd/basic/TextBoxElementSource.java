/*
 * Supplies the palette entry for a text box. createNewElements returns a plain TextBox, while
 * getSampleElements builds a separate sample TextBox with setHorAlign(0). That sample is built
 * once and kept in the inherited sampleWrappers field. The title, keywords and tags are fixed
 * values.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.util.List;

public class TextBoxElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TextBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new TextBox() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.txtbox.title");
	}

	@Override
	public ElementWrapper[] getSampleElements() {
		// The sample is built on the first call, and the same array is returned afterwards. This
		// class overrides getSampleElements, whereas the other sources here that set previews
		// override getThumbElements.
		if(sampleWrappers == null) {
			TextBox txtBox = new TextBox();
			txtBox.setHorAlign(0);
			sampleWrappers = new ElementWrapper[] { new ElementWrapper(txtBox, mockPlotArea) };
		}
		return sampleWrappers;
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "textbox", "text box", "text", "txt", "label", "paragraph" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Text");
		return defaultTags;
	}

}
