/*
 * Reuses the basic ellipse renderer under the hand-drawing look-and-feel name.
 */
package com.bridanor.foreui.lnf.handdrawing;

public class EllipseRenderer extends com.bridanor.foreui.lnf.basic.EllipseRenderer {

	@Override
	protected String getLnfName() {
		return HandDrawingLnf.getName();
	}
}
