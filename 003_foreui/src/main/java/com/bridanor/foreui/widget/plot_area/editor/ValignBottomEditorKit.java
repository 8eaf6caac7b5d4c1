/*
 * A styled editor kit that pushes its text to the bottom of the free height, by giving the shared
 * view factory a share of 1.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * Styled text whose lines sit at the bottom of the editor's height.
 */
public class ValignBottomEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 1L;

	@Override
	public ViewFactory getViewFactory() {
		return new ValignViewFactory(1f);
	}
}
