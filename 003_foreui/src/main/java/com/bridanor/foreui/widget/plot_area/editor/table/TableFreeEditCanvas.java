/*
 * Provides a text editor in which a table is edited as plain text: each row becomes one line and
 * its cells are separated by commas. createDocument writes the cells into a styled document.
 * Newlines and commas inside a cell are escaped, and each embedded element is shown as a
 * one-character component that can be dragged to a new offset. commitData walks the document
 * leaves to rebuild the table text, putting back each cell's format prefix, and writes the result
 * to the same Table. Every new document gets a fresh UndoManager for undo and redo.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.editor.EditorEmbeddedElement;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TableFreeEditCanvas extends JTextPane {

	private static final long serialVersionUID = 1L;

	private static final String NEW_LINE = "\n";

	private static final String COMMA = ",";

	private static final Log LOG = LogFactory.getLog(TableFreeEditCanvas.class);

	/**
	 * The table rendered by createDocument and written back by commitData.
	 */
	private Table table;

	/**
	 * Document offset chosen by the last drag motion. It keeps its previous value when a motion
	 * matches no character.
	 */
	private int dropPos;

	/**
	 * Set by a drag motion and cleared on press, so a plain click on an element never moves it.
	 */
	private boolean draggingElement;

	private UndoManager undoMgr;

	/**
	 * The document is set before getPreferredSize is read, so the text's size counts. The table's
	 * own width and height act as a floor.
	 */
	public TableFreeEditCanvas(Table example) {

		table = example;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setEditorKit(new TableFreeEditorKit());

		setDocument(createDocument(example));

		Dimension preferredSize = getPreferredSize();
		preferredSize.width = Math.max((int) example.getWidth(), preferredSize.width);
		preferredSize.height = Math.max((int) example.getHeight(), preferredSize.height);
		setPreferredSize(preferredSize);
	}

	/**
	 * Acts only when the canvas is the view of a JScrollPane viewport. It drops the row header and
	 * fills all four corners with blank header-styled labels.
	 */
	public void uninstallHeader() {
		Container parent = this.getParent();
		if (parent instanceof JViewport) {
			Container viewport = parent.getParent();
			if (viewport instanceof JScrollPane) {
				JScrollPane scroll = (JScrollPane) viewport;
				scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scroll.setRowHeaderView(null);
				scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, createHeaderCorner());
				scroll.setCorner(JScrollPane.UPPER_RIGHT_CORNER, createHeaderCorner());
				scroll.setCorner(JScrollPane.LOWER_LEFT_CORNER, createHeaderCorner());
				scroll.setCorner(JScrollPane.LOWER_RIGHT_CORNER, createHeaderCorner());
				scroll.revalidate();
			}
		}
	}

	/**
	 * A new label is built for each call because a Swing component can have only one parent, so
	 * the corners cannot share one.
	 */
	private JLabel createHeaderCorner() {
		JLabel lbl = new JLabel("");
		lbl.setBorder(new TableHeaderBorder());
		lbl.setBackground(new Color(238, 238, 238));
		lbl.setOpaque(true);
		return lbl;
	}

	/**
	 * Example: the cell "a,b" followed by the cell "c" produces the line "a\,b,c\n". The method
	 * replaces undoMgr, so any earlier undo history is lost.
	 */
	public Document createDocument(Table table) {
		StyleContext styleCtx = new StyleContext();
		StyledDocument doc = new DefaultStyledDocument(styleCtx);
		Style defaultStyle = styleCtx.getStyle(StyleContext.DEFAULT_STYLE);

		String fontName = table.getFontName();
		if (fontName == null) {
			fontName = UITheme.getDefaultFontNameByPlot(table.getOwnerPlot());
		}
		StyleConstants.setFontFamily(defaultStyle, fontName);
		StyleConstants.setFontSize(defaultStyle, (int) BaseElement.getActualFontSize(table));
		if (table.isItalic()) {
			StyleConstants.setItalic(defaultStyle, true);
		}
		if (table.isBold()) {
			StyleConstants.setBold(defaultStyle, true);
		}
		if (table.isUnderline()) {
			StyleConstants.setUnderline(defaultStyle, true);
		}

		try {
			Plot ownerPlot = table.getOwnerPlot();

			Dimension size = new Dimension();
			List cellStrings = table.getTableStrings(size);

			for (int row = 0; row < size.height; row++) {
				for (int column = 0; column < size.width; column++) {

					String cellString = (String) ((List) cellStrings.get(row)).get(column);

					// Turns a real newline into the two characters backslash and n, so only row
					// ends produce line breaks.
					cellString = cellString.replaceAll(NEW_LINE, "\\\\n");

					// Escapes a comma in the cell as "\," so that commitData's split does not
					// treat it as a cell separator.
					cellString = cellString.replaceAll("\\" + COMMA, "\\\\,");

					int pos = 0;

					Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(cellString);
					while (matcher.find(pos)) {
						if (matcher.start() > pos) {
							doc.insertString(doc.getLength(), cellString.substring(pos, matcher.start()), defaultStyle);
						}

						// An id that no element of the owner plot matches is dropped. pos still
						// moves past the match, so the markup text disappears as well.
						BaseElement embeddedElement = ownerPlot.getElementById(matcher.group(2));
						if (embeddedElement != null) {
							Style embeddedStyle = doc.addStyle(matcher.group(2), defaultStyle);
							// The element takes a single space in the document, and its style
							// carries the component. It is created with the offset it will occupy.
							EditorEmbeddedElement editorEmbeddedElement = new EditorEmbeddedElement(doc.getLength(),
									embeddedElement, ownerPlot.getLnfName());
							StyleConstants.setComponent(embeddedStyle, editorEmbeddedElement);
							doc.insertString(doc.getLength(), " ", embeddedStyle);
							makeEmbeddedElementDraggable(doc, editorEmbeddedElement, embeddedStyle);
						}

						pos = matcher.end();
					}

					if (pos < cellString.length()) {
						doc.insertString(doc.getLength(), cellString.substring(pos), defaultStyle);
					}

					if (column == size.width - 1) {
						doc.insertString(doc.getLength(), NEW_LINE, defaultStyle);
					} else {
						doc.insertString(doc.getLength(), COMMA, defaultStyle);
					}
				}
			}

		} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}

		undoMgr = new UndoManager();
		doc.addUndoableEditListener(undoMgr);

		return doc;
	}

	/**
	 * Returns the start offset of the leaf whose component is this exact instance, compared by
	 * identity, or -1 when none is found.
	 */
	private int findEmbeddedElementPos(StyledDocument doc, EditorEmbeddedElement element) {
		ElementIterator iter = new ElementIterator(doc);
		Element docElement = iter.next();

		while (docElement != null) {
			if (docElement.isLeaf()) {
				if ((EditorEmbeddedElement) docElement.getAttributes().getAttribute(StyleConstants.ComponentAttribute) == element) {
					return docElement.getStartOffset();
				}
			}
			docElement = iter.next();
		}
		return -1;
	}

	private void makeEmbeddedElementDraggable(final StyledDocument doc, final EditorEmbeddedElement embeddedElement,
			final Style elementStyle) {

		embeddedElement.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {

				requestFocus();

				embeddedElement.setHighlighted(true);
				// Places the caret on the element, so the caret marks it while it is pressed.
				setCaretPosition(findEmbeddedElementPos(doc, embeddedElement));
				draggingElement = false;
			}

			@Override
			public void mouseReleased(MouseEvent mouseEvent) {

				embeddedElement.setHighlighted(false);

				// Only a press followed by drag motion moves the element. The same style object is
				// reused with its component set again, so the moved space still shows the element.
				if (draggingElement) {
					draggingElement = false;
					int pos = findEmbeddedElementPos(doc, embeddedElement);
					try {
						// Moving right inserts before removing, so dropPos is still valid.
						// Example: element at 2, dropPos 5: after the insert, copies sit at 2 and
						// 5; removing offset 2 leaves the element at 4.
						if (pos < dropPos) {
							StyleConstants.setComponent(elementStyle, embeddedElement);
							doc.insertString(dropPos, " ", elementStyle);
							doc.remove(pos, 1);
						}

						// Moving left removes first. Removing at pos, which is above dropPos, does
						// not shift dropPos. When pos equals dropPos, nothing changes.
						if (pos > dropPos) {
							doc.remove(pos, 1);
							StyleConstants.setComponent(elementStyle, embeddedElement);
							doc.insertString(dropPos, " ", elementStyle);
						}

					} catch (BadLocationException e) {
						LOG.error(e.getMessage(), e);
					}

				}
			}
		});

		embeddedElement.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent mouseEvent) {
				Rectangle currentCharView, nextCharView;

				// The point is converted from the element's coordinates into the canvas's, which
				// modelToView also uses.
				Point pos = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(),
						TableFreeEditCanvas.this);

				draggingElement = true;

				try {
					int docLength = doc.getLength();
					for (int i = 0; i < docLength; ++i) {
						currentCharView = modelToView(i);
						nextCharView = modelToView(i + 1);

						// When offsets i and i+1 share a row, the union of their rectangles is the
						// hit area for i. Past the end of the last line, the drop goes to the
						// document end.
						if (currentCharView.y == nextCharView.y) {
							Rectangle charRect = currentCharView.union(nextCharView);
							if (charRect.contains(pos)) {
								dropPos = i;
								break;
							}

							if (i == docLength - 1) {
								if (pos.x > nextCharView.x) {
									dropPos = docLength;

									break;
								}
							}
						} else {
							// Offset i is the last one on its line, so a rectangle anchored at its
							// position and as tall as its line serves as the hit area.
							Rectangle lineRect = new Rectangle(currentCharView.x, currentCharView.y, nextCharView.x,
									currentCharView.height);
							if (lineRect.contains(pos)) {
								dropPos = i;
								break;
							}
						}
					}
					setCaretPosition(dropPos);
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Returns true only when the rebuilt text differs from the table's text and has been stored.
	 * It returns false when the text is unchanged or a BadLocationException occurs. Escape
	 * sequences written by createDocument are passed back unchanged.
	 */
	public boolean commitData() {

		try {
			StringBuilder sb = new StringBuilder();

			StyledDocument doc = (StyledDocument) getDocument();
			ElementIterator it = new ElementIterator(doc);
			Element elem = it.next();

			Table.TableCellFormat cellFormat = null;

			List formats = null;

			List cellFormats = table.getCellFormats();
			int rowIndex = 0;
			int colIndex = 0;
			boolean cellOpen = false;

			if (rowIndex < cellFormats.size()) {
				formats = (List) cellFormats.get(rowIndex);
			} else {
				formats = new ArrayList();
			}

			while (elem != null) {
				if (elem.isLeaf()) {
					EditorEmbeddedElement component = (EditorEmbeddedElement) elem.getAttributes().getAttribute(StyleConstants.ComponentAttribute);
					if (component != null) {
						// An element that starts a cell carries that cell's format prefix.
						if (!cellOpen) {
							appendCellFormat(sb, formats, colIndex);
							cellOpen = true;
						}
						sb.append("<Element id='" + component.getEmbeddedElementId() + "'/>");
					} else {
						String txt = getText(elem.getStartOffset(), elem.getEndOffset() - elem.getStartOffset());

						// Only commas not escaped with a backslash separate cells. The limit keeps
						// trailing empty strings: "x,y," gives [x, y, ""]. A leading comma closes
						// the previous cell, for example one ending in an embedded element.
						String[] arr = txt.split("(?<!\\\\)" + COMMA, -1);
						for (int i = 0; i < arr.length; ++i) {
							if (i > 0) {
								sb.append(COMMA);
								colIndex++;
								cellOpen = false;
							}

							// A format prefix is written once, where a cell starts. An empty last
							// piece leaves the start of the cell to the next leaf.
							if (!cellOpen && (arr[i].length() > 0 || i < arr.length - 1)) {
								appendCellFormat(sb, formats, colIndex);
								cellOpen = true;
							}

							sb.append(arr[i]);
						}

						// A leaf ending in a newline ends a table row. Formats then switch to the
						// next row's list, or to an empty list when cellFormats has no such row,
						// in which case no prefixes are written.
						if (txt.endsWith(NEW_LINE)) {
							++rowIndex;
							colIndex = 0;
							cellOpen = false;
							if (rowIndex < cellFormats.size()) {
								formats = (List) cellFormats.get(rowIndex);
							} else {
								formats = new ArrayList();
							}
						}
					}
				}
				elem = it.next();
			}

			String newTxt = sb.toString();
			String oldTxt = table.getText();
			if (newTxt.equals(oldTxt)) {
				return false;
			}
			table.setText(newTxt);
			return true;

		} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Writes nothing for a column beyond the row's format list. A null entry is written as a
	 * default TableCellFormat.
	 */
	private void appendCellFormat(StringBuilder sb, List formats, int colIndex) {
		if (colIndex < formats.size()) {
			Table.TableCellFormat cellFormat = (Table.TableCellFormat) formats.get(colIndex);
			if (cellFormat == null) {
				cellFormat = new Table.TableCellFormat();
			}
			sb.append(cellFormat.toString());
		}
	}

	/**
	 * The canUndo and canRedo checks keep the UndoManager from throwing when there is nothing to
	 * undo or redo.
	 */
	public void undo() {
		if (undoMgr.canUndo()) {
			undoMgr.undo();
		}
	}

	public void redo() {
		if (undoMgr.canRedo()) {
			undoMgr.redo();
		}
	}

}
