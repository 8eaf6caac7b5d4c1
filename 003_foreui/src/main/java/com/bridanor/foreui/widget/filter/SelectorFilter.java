package com.bridanor.foreui.widget.filter;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;

/** selector filter implementation. */
public class SelectorFilter extends TermFilter{

	public SelectorFilter(String[] terms, boolean caseSensitive) {
		super(terms, caseSensitive);
	}

	/** @override */
	@Override
	protected boolean matchesTerm(BaseElement element, String term) {
		
		//get the all selectors of the plot which the element belong to. 
		Plot plot = element.getOwnerPlot();
		// An element with no owner plot cannot belong to a selector, so it never matches.
		if (plot != null) {
			// Only direct children of the behavior root are scanned as selectors.
			for(BaseEntity entity : plot.getBehaviorRoot().getChildEntities()) {
				if (entity instanceof Selector) {
					Selector selector = (Selector)entity;
					//check if is normal selector and contains the specified element
					if (!selector.isPageSelector() && selector.getIdList().contains(element.safeGetId())) {
						
						// Page selectors and selectors not listing this element's id were skipped
						// above. The first selector whose text tree matches ends the scan.
						if (matchesEntity(selector, term)) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	private boolean matchesEntity(BaseEntity entity, String term) {
		// The entity's toString text is what gets compared.
		String text = entity == null ? "" : entity.toString();
		boolean matches = false;
		if (isCaseSensitive()) {
    		matches = text.contains(term);
    	} else {
    		matches = text.toLowerCase().contains(term.toLowerCase());
    	}
		
		//check the child components
		if (!matches) {
			// This is a depth-first search. Children are visited only when the parent text fails,
			// and the first matching descendant returns at once.
			for (BaseEntity child : entity.getChildEntities()) {
				if (matchesEntity(child, term)) {
					return true;
				}
			}
		} else {
			return true;
		}
		
		return matches;
	}
}
