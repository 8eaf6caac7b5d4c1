/*
 * Supplies the palette entry for a combo box. createNewElements makes a ComboBox.
 * tweakElementBeforeAdding then sets each ComboBox's text from the bundle entry
 * element.combobox.text.values, so the new widget starts with text from the localized resource
 * bundle.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ComboBoxElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ComboBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new ComboBox() };
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "combobox", "combo box", "drop down list", "pull down menu" };
	}
	
	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.combobox.title");
	}

	@Override
	public void tweakElementBeforeAdding(BaseElement[] elements) {
		for (final BaseElement element : elements) {
			// Elements of other types are left untouched. The text is read from the bundle once
			// for each ComboBox.
			if (element instanceof ComboBox) {
				((ComboBox) element).setText(BUNDLE.getString("element.combobox.text.values"));
			}
		}
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Widget");
		defaultTags.add("ComboBox");
		defaultTags.add("Drop Down List");
		return defaultTags;
	}

}
