/*
 * Supplies the palette entry for a script element. createNewElements returns one new Script, and
 * the title is read from the resource bundle by key. The keywords script, javascript and code and
 * the four default tags describe it.
 */
package com.bridanor.foreui.widget.dnd.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Script;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class ScriptElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public ScriptElementSource() {
		super(null);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Script() };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.script.title");
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "script", "javascript", "code" };
	}
	
	@Override
	protected List<String> getDefaultTags() {
		// Appends to the inherited defaultTags list and returns that same list, not a copy.
		defaultTags.add("Basic");
		defaultTags.add("Script");
		defaultTags.add("Javascript");
		defaultTags.add("Code");
		return defaultTags;
	}

}
