/*
 * Supplies the palette entry for a calendar. createNewElements returns one new Calendar, and the
 * title, keywords and tags are fixed values. Besides the no-argument constructor, a second one
 * forwards a reference source object to the base class.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

import java.util.List;

public class CalendarElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;

	public CalendarElementSource() {
		super(null);
	}

	/**
	 * The no-argument constructor passes null to the base class in place of this argument.
	 */
	public CalendarElementSource(final Object referenceSource) {
		super(referenceSource);
	}

	@Override
	public BaseElement[] createNewElements() {
		return new BaseElement[] { new Calendar() };
	}

	@Override
	public String[] generateKeywords() {
		return new String[] { "calendar", "date chooser", "date picker", "date selector" };
	}

	@Override
	protected String getTitleString() {
		return BUNDLE.getString("element.source.calendar.title");
	}
	
	@Override
	protected List<String> getDefaultTags() {
		defaultTags.add("Basic");
		defaultTags.add("Calendar");
		defaultTags.add("Date");
		return defaultTags;
	}

}
