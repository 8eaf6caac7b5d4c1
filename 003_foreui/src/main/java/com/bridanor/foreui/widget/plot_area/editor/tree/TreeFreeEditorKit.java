package com.bridanor.foreui.widget.plot_area.editor.tree;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Styled text for the free-edit canvas: one source line a row, never wrapped, so rows scroll
 * sideways instead.
 */
public class TreeFreeEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 1L;

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			public View create(Element elem) {
				String kind = elem.getName();
				if (AbstractDocument.ParagraphElementName.equals(kind)) {
					return new ParagraphView(elem) {
						@Override
						public void layout(int width, int height) {
							super.layout(Short.MAX_VALUE, height);
						}

						@Override
						public float getMinimumSpan(int axis) {
							return super.getPreferredSpan(axis);
						}
					};
				} else if (AbstractDocument.SectionElementName.equals(kind)) {
					return new BoxView(elem, View.Y_AXIS);
				} else if (StyleConstants.ComponentElementName.equals(kind)) {
					return new ComponentView(elem);
				} else if (StyleConstants.IconElementName.equals(kind)) {
					return new IconView(elem);
				}
				return new LabelView(elem);
			}
		};
	}
}
