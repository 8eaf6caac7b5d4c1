/*
 * Supplies TextEditBox elements and overrides getSampleElements to build sample proxies once, with
 * the caret shown and text from BUNDLE. It caches them in the inherited sampleWrappers field and
 * refreshes their look-and-feel name on every call.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

public class TextEditBoxElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public TextEditBoxElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new TextEditBox() };
	}
	
	@Override
	public ElementProxy[] getSampleElements()
	{
		// Building happens only while sampleWrappers is null, so later calls reuse and return the
		// same array and proxies.
		if(sampleWrappers == null)
		{
			BaseElement[] elements = createNewElements();
			
			sampleWrappers = new ElementProxy[elements.length];
			for(int i=0; i<elements.length; i++)
			{
				// The instanceof check lets any non-TextEditBox element pass through unmodified.
				// Today the array holds one TextEditBox, giving length 1.
				if(elements[i] instanceof TextEditBox)
				{
					TextEditBox textEditBox = (TextEditBox) elements[i];
					textEditBox.setShowCaret(true);
						
					textEditBox.setText(BUNDLE.getString("element.texteditbox.text"));
				}
				
				sampleWrappers[i] = new ElementProxy(elements[i], getLnfName());
			}
		}
		
		// Runs on every call, cached or not, so a changed getLnfName value reaches proxies built
		// earlier.
		for(int i=0; i<sampleWrappers.length; i++)
		{
			sampleWrappers[i].setLnfName(getLnfName());
		}
		
		return sampleWrappers;
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.txteditbox.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "textedit", "texteditbox", "text edit box", "text editor",
				"edit box", "text field", "text area", "text input", "input"};
	}
}
