/*
 * Underlines every match of a regular expression in a text component in green, first removing
 * underline highlights left from an earlier search.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class WordSearcher {

	protected JTextComponent comp;

	protected Highlighter.HighlightPainter painter;

	public WordSearcher(JTextComponent comp) {
		this.comp = comp;

		painter = new UnderlineHighlighter.UnderlineHighlightPainter(new Color(0, 128, 0));
	}

	/**
	 * Removes highlights of any UnderlineHighlightPainter, not only this one's; a null pattern
	 * only clears them. Every path returns -1.
	 */
	public int search(Pattern inputPattern) {
		int firstOffset = -1;

		Highlighter hilite = comp.getHighlighter();
		Highlighter.Highlight[] hilites = hilite.getHighlights();

		for (int i = 0; i < hilites.length; i++) {
			if (hilites[i].getPainter() instanceof UnderlineHighlighter.UnderlineHighlightPainter) {
				hilite.removeHighlight(hilites[i]);
			}
		}

		if (inputPattern == null) {
			return -1;
		}

		Pattern pattern = null;
		String text = null;
		try {
			Document d = comp.getDocument();
			text = d.getText(0, d.getLength());
		} catch (BadLocationException e1) {
			e1.printStackTrace();
			return -1;
		}
		pattern = inputPattern;
		Matcher matcher = pattern.matcher(text);
		int pos = 0;
		// Search for pattern
		while (pos <= text.length() && matcher.find(pos)) {
			int start = matcher.start();
			int end = matcher.end();
			try {
				hilite.addHighlight(start, end, painter);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			// An empty match would be found again at the same place, so pos steps past it: an
			// empty match at 5 makes the next search start at 6.
			pos = (end == start) ? end + 1 : end;
		}
		return firstOffset;
	}
}
