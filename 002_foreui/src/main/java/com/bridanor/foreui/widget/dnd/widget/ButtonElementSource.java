/*
 * Supplies one new Button element on each createNewElements call, a title looked up in the shared
 * BUNDLE, and three fixed keywords; the constructor passes null to the base constructor.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class ButtonElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ButtonElementSource() {
		super(null);
	}

    @Override
    protected String getTitleString() {
        return BUNDLE.getString("element.source.button.title");
    }

    @Override
    public BaseElement[] createNewElements() {
        // Each call builds a fresh array and a fresh Button, so repeated calls never return the
        // same instance.
        return new BaseElement[] {new Button()};
    }

    @Override
    public String[] generateKeywords() {
        return new String[] {"button", "btn", "push button"};
    }
}
