package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/**
 * {@link ElementFilter}es are used to filter elements by keywords.
 *
 */
public abstract class ElementFilter {
	
	/**
	 * Keywords are combined with AND: an element must match every one of them. An empty array
	 * matches every element.
	 */
	private String[] keywords; // the keywords of this filter
	private boolean ignoreCase; // when set, subclasses compare keywords case-sensitively
	
	/**
	 * Creates a filter with the specified keywords.
	 */
	public ElementFilter(String[] keywords, boolean ignoreCase) {
		this.keywords = keywords;
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Returns true if the specified element matches all of this filter's keywords.
	 */
	public boolean matchesAll(BaseElement element) {
		for (String keyword : keywords) {
			// Stops at the first keyword that fails, so later keywords are not evaluated.
			if (!matchesKeyword(element, keyword)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the specified element matches the given keyword.
	 */
	protected abstract boolean matchesKeyword(BaseElement element, String keyword);
	
	protected boolean isIgnoreCase() {
		return ignoreCase;
	}
}
