package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.element.BaseElement;

/** Filter implementation base */
public abstract class TermFilter {

	/** Terms of filtering. */
	private String[] terms;
	
	/** Option of case-sensitive, see {@link #isCaseSensitive()}. */
	private boolean caseSensitive;
	
	public TermFilter(String[] terms, boolean caseSensitive) {
		this.terms = terms;
		this.caseSensitive = caseSensitive;
	}

    /** Return whether all terms are matched. */
    public boolean matches(BaseElement element) {
    	// Every term must match for the element to pass, so an empty terms array accepts every
    	// element. A null array throws on iteration.
    	for(String term : terms) {
    		if (!matchesTerm(element, term)) {
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    /** @return whether is case-sensitive matching */
    protected boolean isCaseSensitive() {
    	return this.caseSensitive;
    }
    
    /** Return whether term is matched. */
    protected abstract boolean matchesTerm(BaseElement element, String term);
}
