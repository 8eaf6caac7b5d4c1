/*
 * A read-only or editable styled text pane that shows one cell of a Table2D. loadDocument builds a
 * new document from the model's cell string, taking each format setting from the cell format, then
 * the table, then the theme. Newlines separate blocks, and element markers become embedded
 * components that can be dragged to another offset. mouseDragged records the drop offset in
 * dropPos and sets draggingElement, and mouseReleased reads both to move the component.
 * getContentBlocks and getContentString turn the current document back into blocks and into one
 * string.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Table;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.editor.EditorEmbeddedElement;
import com.bridanor.foreui.widget.plot_area.editor.ValignBottomEditorKit;
import com.bridanor.foreui.widget.plot_area.editor.ValignMiddleEditorKit;
import com.bridanor.foreui.widget.plot_area.editor.ValignTopEditorKit;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Table2DCellCanvas extends JTextPane {

	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(Table2DCellCanvas.class);

	private static final String NEW_LINE = "\n";
	private static final EditorKit VALIGN_MIDDLE = new ValignMiddleEditorKit();
	private static final EditorKit VALIGN_TOP = new ValignTopEditorKit();
	private static final EditorKit VALIGN_BOTTOM = new ValignBottomEditorKit();

	/**
	 * Document offset where a dragged embedded element will be placed. Every embedded component's
	 * listeners share it: mouseDragged writes it and mouseReleased reads it.
	 */
	private int dropPos;
	/**
	 * Cleared on mouse press and set by any drag, so mouseReleased moves the element only when a
	 * drag happened after the press.
	 */
	private boolean draggingElement;

	public Table2DCellCanvas() {
		super();
		this.init();
	}

	public Table2DCellCanvas(StyledDocument doc) {
		super(doc);
		this.init();
	}

	private void init() {
		// Middle is the vertical alignment until loadDocument chooses a kit from the cell's
		// valign.
		this.setEditorKit(Table2DCellCanvas.VALIGN_MIDDLE);
		/**
		 * Prevent tab key to move focus
		 */
		this.getKeymap().addActionForKeyStroke(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), new AbstractAction() {
					private static final long serialVersionUID = 1L;

					// Binding Tab to a no-op means Tab inserts no tab character;
					// Table2DCellEditor's key listener uses Tab to stop editing.
					public void actionPerformed(ActionEvent evt) {
					}
				});
		setDragEnabled(true);
	}

	/**
	 * Because setEditorKit replaces the pane's document, the returned document must then be
	 * installed with setDocument, as both the editor and the renderer do. The embedded-element
	 * listeners work on that installed document.
	 */
	public StyledDocument loadDocument(final Table2D table2D, final int row, final int column,
			boolean isSelected) {
		Table table = table2D.getTable();
		Plot plot = table.getOwnerPlot();
		UITheme theme = plot.getUITheme();
		Table2DModel tableModel = (Table2DModel) table2D.getModel();
		StyleContext sc = new StyleContext();
		final StyledDocument doc = new DefaultStyledDocument(sc);
		/* Apply the default style */
		Style defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
		List<List<Table.TableCellFormat>> cellFormats = table2D.getTable().getCellFormats();
		Table.TableCellFormat cellFormat = null;
		try {
			// If the format lists are shorter than the model (row 3 when only rows 0-2 have
			// formats), a blank format is used, so every setting falls back to the table.
			cellFormat = cellFormats.get(row).get(column);
		} catch (Exception ex) {
			LOG.error("Unmatched format row/col number found. row=" + row + ",col=" + column, ex);
			cellFormat = new Table.TableCellFormat();
		}
		/* font name */
		String fontName = (cellFormat.fontName == null ? table.getFontName() : cellFormat.fontName);
		if (fontName == null) {
			fontName = theme.getActualFontName(table, table.getState(), null);
		}
		StyleConstants.setFontFamily(defaultStyle, fontName);
		/* font size */
		Float fontSize = (cellFormat.fontSize == null ? BaseElement.getActualFontSize(table)
				: cellFormat.fontSize.floatValue());
		if (fontSize == null) {
			fontSize = theme.getActualFontSize(table, table.getState(), null);
		}
		// intValue truncates the size, so 10.5 becomes 10.
		StyleConstants.setFontSize(defaultStyle, fontSize.intValue());
		/* foreground color */
		Color fgcolor = (cellFormat.color == null ? table.getTextColor() : cellFormat.color);
		// For a selected cell the style sets no foreground, so the text takes the pane's
		// foreground, which the renderer sets to the table's selection color.
		if (!isSelected) {
			StyleConstants.setForeground(defaultStyle, fgcolor);
		}
		/* bold */
		boolean bold = (cellFormat.bold == null ? table2D.getTable().isBold() : cellFormat.bold
				.booleanValue());
		// Bold, italic and underline are only switched on; a false value leaves the attribute
		// unset in the default style.
		if (bold) {
			StyleConstants.setBold(defaultStyle, true);
		}
		/* italic */
		boolean italic = (cellFormat.italic == null ? table2D.getTable().isItalic()
				: cellFormat.italic.booleanValue());
		if (italic) {
			StyleConstants.setItalic(defaultStyle, true);
		}
		/* underline */
		boolean underline = (cellFormat.underline == null ? table2D.getTable().isUnderline()
				: cellFormat.underline.booleanValue());
		if (underline) {
			StyleConstants.setUnderline(defaultStyle, true);
		}
		/* align */
		Integer align = cellFormat.align == null ? table2D.getTable().getHorAlign() : cellFormat.align;
		// -1, 0 and 1 mean left, center and right; any other value leaves the alignment unset.
		switch (align) {
		case -1:
			StyleConstants.setAlignment(defaultStyle, StyleConstants.ALIGN_LEFT);
			break;
		case 0:
			StyleConstants.setAlignment(defaultStyle, StyleConstants.ALIGN_CENTER);
			break;
		case 1:
			StyleConstants.setAlignment(defaultStyle, StyleConstants.ALIGN_RIGHT);
			break;
		}
		/* vertical align */
		Integer valign = cellFormat.valign == null ? table2D.getTable().getVertAlign()
				: cellFormat.valign;
		// For any value other than -1, 0 or 1 the pane keeps the kit left by the previous call,
		// because one pane is reused for many cells.
		switch (valign) {
		case -1:
			this.setEditorKit(VALIGN_TOP);
			break;
		case 0:
			this.setEditorKit(VALIGN_MIDDLE);
			break;
		case 1:
			this.setEditorKit(VALIGN_BOTTOM);
			break;
		}
		try {
			// Each block becomes one line of the document, and each block holds text pieces and
			// element markers.
			String content = (String) tableModel.getValueAt(row, column);
			List<List<String>> blocks = Table.getTableCellBlocks(content);
			int blockCount = blocks.size();
			for (int i = 0; i < blockCount; i++) {
				List<String> blockTexts = blocks.get(i);
				int textCount = blockTexts.size();
				for (int j = 0; j < textCount; j++) {
					String text = blockTexts.get(j);
					Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
					if (m.matches()) {
						// Group 2 of the marker is the element id. A marker whose id matches no
						// element in the plot is left out of the document.
						BaseElement embeddedElement = plot.getElementById(m.group(2));
						if (embeddedElement != null) {
							Style embeddedElementStyle = doc.addStyle(m.group(2), defaultStyle);
							final EditorEmbeddedElement embeddedEditor = new EditorEmbeddedElement(
									doc.getLength(), embeddedElement, plot.getLnfName());
							StyleConstants.setComponent(embeddedElementStyle, embeddedEditor);
							/* insert element with a single space */
							doc.insertString(doc.getLength(), " ", embeddedElementStyle);
							embeddedEditor.addMouseListener(new MouseAdapter() {
								public void mousePressed(MouseEvent evt) {
									requestFocus();
									embeddedEditor.setHighlighted(true);
									/*
									 * set the cursor position so we
									 * know where to drop the
									 * element
									 */
									setCaretPosition(getEmbeddedElementPos(embeddedEditor));
									draggingElement = false;
								}

								public void mouseReleased(MouseEvent evt) {
									embeddedEditor.setHighlighted(false);
									if (draggingElement) {
										draggingElement = false;
										int pos = getEmbeddedElementPos(embeddedEditor);
										try {
											// When moving right, the insert comes first so that
											// dropPos is still valid, then the old space at pos is
											// removed. For pos 2 and dropPos 5, the space goes in
											// at 5, 2 is removed, and the element ends at 4. When
											// moving left, removing at pos leaves dropPos
											// unchanged. If pos equals dropPos, or pos is -1,
											// nothing moves.
											if (pos < dropPos) {
												StyleConstants.setComponent(embeddedElementStyle,
														embeddedEditor);
												doc.insertString(dropPos, " ", embeddedElementStyle);
												doc.remove(pos, 1);
											}
											if (pos > dropPos) {
												doc.remove(pos, 1);
												StyleConstants.setComponent(embeddedElementStyle,
														embeddedEditor);
												doc.insertString(dropPos, " ", embeddedElementStyle);
											}
										} catch (BadLocationException ex) {
											LOG.error(ex.getMessage(), ex);
										}
									}
								}
							});
							embeddedEditor.addMouseMotionListener(new MouseMotionAdapter() {
								public void mouseDragged(MouseEvent evt) {
									draggingElement = true;
									try {
										int docLen = doc.getLength();
										// The point is converted into pane coordinates so it can
										// be compared with the modelToView rectangles.
										Point p = SwingUtilities.convertPoint(embeddedEditor,
												evt.getPoint(), Table2DCellCanvas.this);
										for (int i = 0; i < docLen; i++) {
											Rectangle rect = modelToView(i);
											Rectangle nextRect = modelToView(i + 1);
											// When offsets i and i+1 are on different rows, the
											// test area starts at i on its row; otherwise it is
											// the union of both rectangles. The first match wins.
											// A point right of the last offset gives docLen. If
											// nothing matches, dropPos keeps its last value.
											if (rect.y != nextRect.y) {
												Rectangle mouseDragRect = new Rectangle(rect.x, rect.y,
														nextRect.x, rect.height);
												if (mouseDragRect.contains(p)) {
													dropPos = i;
													break;
												}
											} else {
												Rectangle unionRect = rect.union(nextRect);
												if (unionRect.contains(p)) {
													dropPos = i;
													break;
												} else if (i == docLen - 1
														&& p.x > nextRect.x) {
													dropPos = docLen;
													break;
												}
											}
										}
										// Moving the caret to dropPos shows where the element will
										// land.
										setCaretPosition(dropPos);
									} catch (Exception ex) {
										LOG.error(ex.getMessage(), ex);
									}
								}
							});
						}
					} else {
						doc.insertString(doc.getLength(), text, defaultStyle);
					}
				}
				// A newline goes between blocks but not after the last one, so N blocks give N-1
				// newlines.
				if (i != blockCount - 1) {
					doc.insertString(doc.getLength(), NEW_LINE, defaultStyle);
				}
			}
		} catch (Exception ex) {
			// On failure the partly filled document is still returned.
			LOG.error(ex.getMessage(), ex);
		}
		return doc;
	}

	/**
	 * Walks the leaves of the installed document and matches the component by identity. Returns
	 * its start offset, or -1 if no leaf holds it.
	 */
	private int getEmbeddedElementPos(EditorEmbeddedElement editor) {
		StyledDocument doc = this.getStyledDocument();
		ElementIterator it = new ElementIterator(doc);
		Element elem = it.next();
		while (elem != null) {
			if (elem.isLeaf()) {
				AttributeSet attrs = elem.getAttributes();
				EditorEmbeddedElement ee = (EditorEmbeddedElement) attrs
						.getAttribute(StyleConstants.ComponentAttribute);
				if (ee == editor) {
					return elem.getStartOffset();
				}
			}
			elem = it.next();
		}
		return -1;
	}

	/**
	 * Reverses loadDocument and always begins with one empty block. The document's closing newline
	 * leaf starts at docLen and ends at docLen+1, and both checks skip it, so no trailing empty
	 * block is added. For "ab\ncd" (length 5), leaf "ab\n" gives ["ab"] and starts a new block,
	 * and leaf "cd\n" ends at 6, so the result is [["ab"],["cd"]].
	 */
	public List<List<String>> getContentBlocks() {
		List<List<String>> blocks = new ArrayList<List<String>>();
		StyledDocument doc = this.getStyledDocument();
		int docLen = doc.getLength();
		List<String> block = new ArrayList<String>();
		blocks.add(block);
		try {
			ElementIterator it = new ElementIterator(doc);
			Element elem = it.next();
			int startPos, endPos;
			String blockString;
			EditorEmbeddedElement ee;
			AttributeSet attrs;
			while (elem != null) {
				if (elem.isLeaf()) {
					startPos = elem.getStartOffset();
					endPos = elem.getEndOffset();
					attrs = elem.getAttributes();
					ee = (EditorEmbeddedElement) attrs
							.getAttribute(StyleConstants.ComponentAttribute);
					if (ee == null) {
						blockString = doc.getText(startPos, endPos - startPos);
						if (blockString.equals(NEW_LINE)) {
							// ignore last matched block
							if (startPos != docLen) {
								block = new ArrayList<String>();
								blocks.add(block);
							}
						} else if (blockString.endsWith(NEW_LINE)) {
							// trim removes the newline but also removes leading and trailing
							// spaces of the text in that leaf.
							block.add(blockString.trim());
							if (endPos <= docLen) {
								block = new ArrayList<String>();
								blocks.add(block);
							}
						} else {
							block.add(blockString);
						}
					} else {
						// An embedded component is written back as an element marker built from
						// its id.
						blockString = "<Element id='" + ee.getEmbeddedElementId() + "'/>";
						block.add(blockString);
					}
				}
				elem = it.next();
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}
		return blocks;
	}

	/**
	 * Blocks are joined with a backslash followed by n, two characters, not a newline.
	 * [["ab"],["cd"]] becomes ab, backslash, n, cd.
	 */
	public String getContentString() {
		List<List<String>> blocks = getContentBlocks();
		StringBuilder sb = new StringBuilder();
		int blockCount = blocks.size();
		for (int i = 0; i < blockCount; i++) {
			List<String> blockTexts = blocks.get(i);
			int textCount = blockTexts.size();
			for (int j = 0; j < textCount; j++) {
				String text = blockTexts.get(j);
				sb.append(text);
			}
			if (i != blockCount - 1) {
				sb.append("\\n");
			}
		}
		return sb.toString();
	}
}
