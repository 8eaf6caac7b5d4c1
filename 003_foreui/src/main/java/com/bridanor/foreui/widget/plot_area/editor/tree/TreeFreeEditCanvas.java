/*
 * Text editor for a tree element's raw text, where each referenced element appears as an embedded
 * component in place of its tag. createDocument splits the stored text at embedded-element tags,
 * inserting plain runs as text and each resolvable tag as a one-character space carrying the
 * component; commitData walks the document leaves in order and rebuilds the tags from those
 * components. Embedded components can be dragged: a press resets the drag state, dragging tracks a
 * drop offset in the shared dropPos field, and release moves the component's character there.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.widget.plot_area.editor.EditorEmbeddedElement;
import com.bridanor.foreui.widget.plot_area.editor.WordSearcher;
import com.bridanor.foreui.widget.plot_area.editor.table.TableFreeEditCanvas;
import com.bridanor.foreui.widget.plot_area.editor.table.TableHeaderBorder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TreeFreeEditCanvas extends JTextPane {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory.getLog(TableFreeEditCanvas.class);
	
	private static final String TAB = "\t";
	
	// The bound tree which is being edited
	private Tree tree;

	// Searcher for image patterns to highlight
	private WordSearcher searcher;

	// Drag and drop
	private int dropPos;
	/**
	 * True only once a drag event has followed the last press, so a plain click never moves the
	 * component.
	 */
	private boolean draggingElement;

	public TreeFreeEditCanvas(Tree tree) {
		this.tree = tree;

		
		// Setup border
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Setup a keymap of its own: the one the UI installs is shared by every text pane of its
		// class, so the Tab binding in createDocument would reach them all, and the grid cells'
		// own Tab binding would replace it.
		setKeymap(addKeymap(null, getKeymap()));

		// Setup the document and embedded elements
		setEditorKit(new TreeFreeEditorKit());
		// Must follow setKeymap, since createDocument adds its Tab binding to the current keymap.
		setDocument(createDocument(tree));
	
		// Setup word matched to highlight
		searcher = new WordSearcher(this);
	}

	/**
	 * Returns true only when the rebuilt text differs from the element's and was stored; unchanged
	 * text or a logged BadLocationException gives false.
	 */
	public boolean commitData() {
		try {
			StringBuilder sb = new StringBuilder();

			StyledDocument doc = (StyledDocument) getDocument();
			ElementIterator it = new ElementIterator(doc);
			for (Element e = it.next(); e != null; e = it.next()) {
				if (e.isLeaf()) {
					AttributeSet as = e.getAttributes();
					EditorEmbeddedElement eee = (EditorEmbeddedElement) as.getAttribute(StyleConstants.ComponentAttribute);
					if (eee != null) {
						// A component leaf stands for one space character in the document but is
						// written back as its element tag.
						sb.append("<Element id='" + eee.getEmbeddedElementId() + "'/>");
					} else {
						// The last leaf ends past the document with its implicit newline, which is
						// not part of the text.
						sb.append(getText(e.getStartOffset(), Math.min(e.getEndOffset(), doc.getLength()) - e.getStartOffset()));
					}
				}
			}
			
			String content = sb.toString();
			if (!content.equals(tree.getText())) {
				tree.setText(content);
				return true;
			} else {
				return false;
			}
			
		} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Acts only when the pane sits in a scroll pane's viewport; it then removes the row header and
	 * fills all four corners with header-styled blanks, each a new label because a component can
	 * have only one parent.
	 */
	public void uninstallHeader() {
		Container c = this.getParent();
		if (c instanceof JViewport) {
			c = c.getParent();
			if (c instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) c;
				scrollPane.setRowHeaderView(null);
				scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, createHeaderCorner());
				scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, createHeaderCorner());
				scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, createHeaderCorner());
				scrollPane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, createHeaderCorner());
				scrollPane.revalidate();
			}
		}
	}

	private JLabel createHeaderCorner() {
		JLabel retval = new JLabel("");
		retval.setBorder(new TableHeaderBorder());
		retval.setBackground(new Color(238, 238, 238));
		retval.setOpaque(true);
		return retval;
	}

	private void searchImageAndHighlight() {
		searcher.search(ImageElement.IMAGE_PATTERN);
	}

	/**
	 * Creates the styled document from the tree text, embedding referenced elements.
	 */
	public Document createDocument(Tree tree) {
		final Plot plot = tree.getOwnerPlot();
		
		StyleContext sc = new StyleContext();
		final StyledDocument doc = new DefaultStyledDocument(sc);
		Style defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
		// 80 left-aligned stops every 30 pixels, at 30, 60, up to 2400.
		TabStop[] tab = new TabStop[80];
		for(int i = 0; i < tab.length; i++) {
			tab[i] = new TabStop(30 * (i + 1), TabStop.ALIGN_LEFT, TabStop.LEAD_NONE);
		}

		TabSet tabSet = new TabSet(tab);
		defaultStyle.addAttribute(StyleConstants.TabSet, tabSet);
		
		try {
			
			int off = 0;
			String text = tree.getText();
			// Group 2 of each match is the embedded element id.
			Matcher m = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(text);
			while (m.find(off)) {
				if (m.start() > off) {
					doc.insertString(doc.getLength(), text.substring(off, m.start()), defaultStyle);
				}
				
				BaseElement e = plot.getElementById(m.group(2));
				// A tag whose id the plot does not resolve is skipped, so it is absent from the
				// document and from the text the next commitData writes.
				if (e != null) {
					// Each embedded element gets its own named style, because the component is
					// stored as a style attribute.
					Style embeddedStyle = doc.addStyle(m.group(2), defaultStyle);
					// The component is built with the offset its space character is about to take.
					EditorEmbeddedElement eee = new EditorEmbeddedElement(doc.getLength(), e, plot.getLnfName());
					StyleConstants.setComponent(embeddedStyle, eee);
					doc.insertString(doc.getLength(), " ", embeddedStyle);
					
					makeEmbeddedElementDraggable(doc, eee, embeddedStyle);
				}
				
				off = m.end();
			}
			
			if (off < text.length()) {
				doc.insertString(doc.getLength(), text.substring(off), defaultStyle);
			}
		} catch (BadLocationException e) {
			LOG.error(e.getMessage(), e);
		}

		// Every edit, including attribute changes, reruns the image-pattern highlighting.
		doc.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				searchImageAndHighlight();
			}

			public void insertUpdate(DocumentEvent e) {
				searchImageAndHighlight();
			}

			public void removeUpdate(DocumentEvent e) {
				searchImageAndHighlight();
			}
		});

		Action a = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				try {
					// Inserts a literal tab with no attributes at the caret instead of moving
					// focus.
					doc.insertString(getCaretPosition(), TAB, null);
				} catch (BadLocationException e1) {
					LOG.error(e1.getMessage(), e1);
				}
			}
		};

		getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), a);

		return doc;
	}

	private void makeEmbeddedElementDraggable(final StyledDocument doc, final EditorEmbeddedElement eee, final Style elementStyle) {
		eee.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Moves focus and caret to the component's own offset and clears the drag flag, so
				// only motion after this press counts as a drag.
				requestFocus();
				eee.setHighlighted(true);
				setCaretPosition(findEmbeddedElementPos(doc, eee));
				draggingElement = false;

			}

			@Override
			public void mouseReleased(MouseEvent e) {
				eee.setHighlighted(false);

				if (draggingElement) {
					draggingElement = false;
					int start = findEmbeddedElementPos(doc, eee);
					
					try {
						// Moving forward inserts before removing, since removing start first would
						// shift dropPos left by one; moving backward removes first, which leaves
						// dropPos unchanged; equal offsets move nothing. Example: start 3, dropPos
						// 7 inserts at 7 then removes 3, leaving the component at 6.
						if(start < dropPos) {
							// The style is given this component again so the inserted space
							// renders eee.
							StyleConstants.setComponent(elementStyle, eee);
							doc.insertString(dropPos, " ", elementStyle);
							doc.remove(start, 1);
						}
						if(start > dropPos) {
							doc.remove(start, 1);
							StyleConstants.setComponent(elementStyle, eee);
							doc.insertString(dropPos, " ", elementStyle);
						}
					} catch (BadLocationException e1) {
						LOG.error(e1.getMessage(), e1);
					}
			
				}
			}
		});

		eee.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// Converts the pointer into the canvas's coordinates, the space modelToView
				// returns.
				Point originPt = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), TreeFreeEditCanvas.this);
				draggingElement = true;
				
				try {
					int docLen = doc.getLength();
					// Compares each offset's caret rectangle with the next one's and stops at the
					// first offset that matches.
					for (int i = 0; i < docLen; i++) {
						Rectangle r1 = modelToView(i);
						Rectangle r2 = modelToView(i + 1);

						if(r1.y == r2.y) { //同一行
							if (r1.union(r2).contains(originPt)) {
								dropPos = i;
								break;
							}
							else if(i == docLen-1 && originPt.x > r2.x) {
								dropPos = docLen;
								break;
							}
						} else { //不同行
							// When the next offset starts a new line, the test area begins at this
							// offset's caret on the current line.
							Rectangle vRect = new Rectangle(r1.x, r1.y, r2.x, r1.height); //当前行剩余的区域
							if (vRect.contains(originPt)) {
								dropPos = i;
								break;
							}
						}
					}
					
					// Shows the drop spot with the caret; if no offset matched, dropPos keeps its
					// previous value.
					setCaretPosition(dropPos);
				} catch (Exception e1) {
					LOG.error(e1.getMessage(), e1);
				}
			}
		});
	}

	/**
	 * Matches the component attribute by identity and returns its leaf's start offset, or -1 when
	 * the component is no longer in the document.
	 */
	private int findEmbeddedElementPos(StyledDocument doc, EditorEmbeddedElement eee) {
		ElementIterator it = new ElementIterator(doc);
		for (Element e = it.next(); e != null; e = it.next()) {
			if (e.isLeaf()) {
				AttributeSet as = e.getAttributes();
				if(as.getAttribute(StyleConstants.ComponentAttribute) == eee) {
					return e.getStartOffset();
				}
			}
		}
		
		return -1;
	}

}
