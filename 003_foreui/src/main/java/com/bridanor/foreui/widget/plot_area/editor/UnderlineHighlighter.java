/*
 * A highlighter whose nested painter draws a two-pixel line just under each highlighted range
 * instead of a filled box. As a LayerPainter it is asked to paint once per view that the range
 * crosses, and each call gets only the part of the range inside that view.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Highlighter whose painter underlines the highlighted text instead of filling behind it.
 */
public class UnderlineHighlighter extends DefaultHighlighter {

	public static class UnderlineHighlightPainter extends LayeredHighlighter.LayerPainter {
		protected Color color;

		public UnderlineHighlightPainter(Color c) {
			color = c;
		}

		@Override
		public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
			// Painted through paintLayer only.
		}

		@Override
		public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c, View view) {
			// A null colour falls back to the component's selection colour.
			g.setColor(color == null ? c.getSelectionColor() : color);
			Rectangle alloc;
			// When the range covers the whole view, the view's own bounds serve; otherwise the
			// view is asked for the shape of just the range.
			if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
				alloc = bounds instanceof Rectangle ? (Rectangle) bounds : bounds.getBounds();
			} else {
				try {
					Shape shape = view.modelToView(offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds);
					alloc = shape instanceof Rectangle ? (Rectangle) shape : shape.getBounds();
				} catch (BadLocationException e) {
					// An offset the view cannot map skips painting for this view and returns no
					// area.
					return null;
				}
			}
			// The line's y is the allocation's bottom minus the font descent plus one. For example
			// y 10, height 16 and descent 4 give 23, one pixel below the baseline; the second line
			// at 24 makes the underline two pixels thick.
			int baseline = alloc.y + alloc.height - g.getFontMetrics(c.getFont()).getDescent() + 1;
			g.drawLine(alloc.x, baseline, alloc.x + alloc.width, baseline);
			g.drawLine(alloc.x, baseline + 1, alloc.x + alloc.width, baseline + 1);
			// Returned as the area that was painted over.
			return alloc;
		}
	}
}
