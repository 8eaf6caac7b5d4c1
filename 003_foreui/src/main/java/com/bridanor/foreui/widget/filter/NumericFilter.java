/*
 * Matches elements by comparing an integer, which a subclass extracts from each element, against a
 * numeric search term that may start with a >, < or = operator.
 */
package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

public abstract class NumericFilter extends TermFilter
{

	public NumericFilter(String[] terms, boolean caseSensitive)
	{
		super(terms, caseSensitive);
	}

	/**
	 * For a value of 40, the term '>30' matches, '<30' does not, and '=40' or '40' match exactly.
	 * A term whose number fails to parse, such as '>abc', '=' or '', yields false instead of
	 * throwing.
	 */
	@Override
	protected boolean matchesTerm(BaseElement element, String term)
	{
		try
		{
			if (term.startsWith(">"))
			{
				return extractValue(element) > Integer.parseInt(term.substring(1));
			}
			else if (term.startsWith("<"))
			{
				return extractValue(element) < Integer.parseInt(term.substring(1));
			}
			else if (term.startsWith("="))
			{
				return extractValue(element) == Integer.parseInt(term.substring(1));
			}
			else
			{
				return extractValue(element) == Integer.parseInt(term);
			}
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
	}
	
	protected abstract int extractValue(BaseElement e);

}
