package com.bridanor.foreui.widget.controls.String;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <b>ElementIdCompletion</b>
 * 이 클레스는 {@link com.bridanor.foreui.data.Plot}에 모든 Element의 id를 반환한다.
 * 그리고 {@link com.bridanor.foreui.data.intf.ContainerElement}의 {@link com.bridanor.foreui.data.intf.ContainerElement#getEmbeddedElements()} 의 순환 탐색을
 * 수행한다.
 */
public class ElementIdCompletion implements IdFinder {
	private Plot plot;

	/**
	 * ElementIdCompletion Class를 생성한다.
	 *
	 * @param plot 탐색할 대상
	 */
	public ElementIdCompletion( Plot plot ) {
		this.plot = plot;
	}

	/**
	 * This method returns a sorted list of the plot's element ID's, which start with a given string.
	 *
	 * @param startsWith The string to be matched.
	 * @return 정렬된 elementId 리스트
	 */
	public List findIds( String startsWith ) {
		List<String> ids = new ArrayList<String>();
		// Matching is case-insensitive and ignores spaces around the prefix. A blank prefix
		// matches every id. Ids are returned with their case unchanged.
		String match = startsWith.toLowerCase().trim();
		int compareLength = match.length();
		// Each entry is a list of top-level elements for one page. Containers are searched
		// recursively to any depth.
		Iterator pageIt = plot.getAllElementsInPages().iterator();
		while( pageIt.hasNext() ) {
			List list = (List) pageIt.next();
			Iterator it = list.iterator();
			while( it.hasNext() ) {
				BaseElement child = (BaseElement) it.next();
				if( ( compareLength == 0 ) || ( child.safeGetId().toLowerCase().startsWith( match ) ) ) {
					ids.add( child.safeGetId() );
				}
    
				if( child instanceof ContainerElement ) {
					collectIds( (ContainerElement) child, match, ids );
				}
			}
		}
		// Duplicate ids are kept, and sorting uses case-sensitive String order.
		Collections.sort( ids );
		return ids;
	}
	/**
	 * Recursion depth follows the nesting depth of the containers.
	 */
	private void collectIds( ContainerElement elem, String match, List<String> ids ) {
		int compareLength = match.length();
		for( BaseElement child : elem.getEmbeddedElements() ) {
			if( ( compareLength == 0 ) || ( child.safeGetId().toLowerCase().startsWith( match ) ) )
				ids.add( child.safeGetId() );
			if( child instanceof ContainerElement )
				collectIds( (ContainerElement) child, match, ids );
		}
	}
    
}
