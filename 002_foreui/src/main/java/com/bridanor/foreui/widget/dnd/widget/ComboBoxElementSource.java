/*
 * Supplies one new ComboBox element per createNewElements call, a title from BUNDLE, and four
 * fixed keywords; the constructor forwards null to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ComboBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class ComboBoxElementSource extends BaseElementSource
{

	private static final long serialVersionUID = 1L;

	public ComboBoxElementSource()
	{
		super(null);
	}

	@Override
	public BaseElement[] createNewElements()
	{
		return new BaseElement[] { new ComboBox() };
	}

	@Override
	public String[] generateKeywords()
	{
		// Lists both the joined and the spaced spellings, plus two descriptive phrases, as four
		// separate entries.
		return new String[] { "combobox", "combo box", "drop down list", "pull down menu" };
	}

	@Override
	protected String getTitleString()
	{
		return BUNDLE.getString("element.source.combobox.title");
	}

}
