/*
 * Supplies Calendar elements, a title read from BUNDLE, and four date-related keywords. It has two
 * constructors: one forwards a caller-supplied object to the base constructor and the other
 * forwards null.
 */
package com.bridanor.foreui.widget.dnd.widget;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.widget.dnd.BaseElementSource;

public class CalendarElementSource extends BaseElementSource
{

	private static final long serialVersionUID = 1L;

	public CalendarElementSource()
	{
		super(null);
	}

	/**
	 * Passes elementSource unchanged to the base constructor, where the no-argument form passes
	 * null.
	 */
	public CalendarElementSource(Object elementSource)
	{
		super(elementSource);
	}

	@Override
	public BaseElement[] createNewElements()
	{
		// Calendar here is the imported element class, not java.util.Calendar.
		return new BaseElement[] { new Calendar() };
	}

	@Override
	public String[] generateKeywords()
	{
		return new String[] { "calendar", "date chooser", "date picker", "date selector" } ;
	}

	@Override
	protected String getTitleString()
	{
		return BUNDLE.getString("element.source.calendar.title");
	}

}
