package com.bridanor.foreui.widget.controls.String;

import java.util.List;

/**
 * <b>IdFinder</b> 주어진 문자열로 시작하는 id를 찾는 Interface.
 */
public interface IdFinder {
	/**
	 * Returns the ids that begin with startsWith. Case handling is left to implementations.
	 */
	List findIds( String startsWith );
}
