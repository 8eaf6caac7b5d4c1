/*
 * An editor kit for vertically centred styled text; the same file holds the view factory that all
 * three valign kits share. ValignViewFactory builds the usual styled views, but gives each section
 * a BoxView that lays out along Y as normal and then shifts every child down by the chosen share
 * of the unused height. A new factory is made on each getViewFactory call.
 */
package com.bridanor.foreui.widget.plot_area.editor;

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
 * Styled text whose lines sit in the middle of the editor's height.
 */
public class ValignMiddleEditorKit extends StyledEditorKit {
	private static final long serialVersionUID = 1L;

	@Override
	public ViewFactory getViewFactory() {
		// A share of 0.5 puts half of the free height above the lines.
		return new ValignViewFactory(0.5f);
	}
}

/**
 * The styled views, with a section view that moves its paragraphs down by the given share
 * (0 top, 0.5 middle, 1 bottom) of the height they leave free.
 */
class ValignViewFactory implements ViewFactory {
	private final float alignment;

	ValignViewFactory(float alignment) {
		this.alignment = alignment;
	}

	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ParagraphElementName.equals(kind)) {
			return new ParagraphView(elem);
		} else if (AbstractDocument.SectionElementName.equals(kind)) {
			// The section view stacks its paragraph views along Y, so the major axis is vertical
			// and the offsets are y positions.
			return new BoxView(elem, View.Y_AXIS) {
				@Override
				protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
					super.layoutMajorAxis(targetSpan, axis, offsets, spans);
					int used = 0;
					for (int span : spans) {
						used += span;
					}
					// The free height times the share, cut to an int. For example, a target of 100
					// with spans 30 and 20 leaves 50 free, so 0.5 moves each child down 25.
					int shift = (int) ((targetSpan - used) * alignment);
					// When the lines are taller than the target, the free space is negative and
					// nothing moves, so the text then starts at the top.
					if (shift > 0) {
						for (int i = 0; i < offsets.length; i++) {
							offsets[i] += shift;
						}
					}
				}
			};
		} else if (StyleConstants.ComponentElementName.equals(kind)) {
			return new ComponentView(elem);
		} else if (StyleConstants.IconElementName.equals(kind)) {
			return new IconView(elem);
		}
		// Any other element, content runs included, becomes a LabelView.
		return new LabelView(elem);
	}
}
