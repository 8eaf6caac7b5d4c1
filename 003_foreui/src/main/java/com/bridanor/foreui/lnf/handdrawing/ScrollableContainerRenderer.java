/*
 * Uses the basic scrollable container renderer under the hand-drawing look-and-feel name.
 */
package com.bridanor.foreui.lnf.handdrawing;

public class ScrollableContainerRenderer extends com.bridanor.foreui.lnf.basic.ScrollableContainerRenderer {
	@Override
    protected String getLnfName() {
		return HandDrawingLnf.getName();
    }

}
