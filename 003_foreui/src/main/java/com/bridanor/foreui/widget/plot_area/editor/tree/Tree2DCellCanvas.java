/*
 * Text pane that shows and edits one tree cell's content. loadDocument turns a node's text into a
 * styled document: plain runs go in as text, and embedded element and image references become
 * one-character components. getContentBlocks and getContentString turn the document back into
 * text. Both directions use the same shape: blocks separated by newlines, each a list of sides
 * joined without separators. Mouse listeners on embedded elements let them be dragged to a new
 * offset, and the drag and release handlers share dropPos and draggingElement. getPreferredSize is
 * cached per instance, so the renderer and editor set each canvas's size explicitly.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tree;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.widget.plot_area.editor.EditorEmbeddedElement;
import com.bridanor.foreui.widget.plot_area.editor.EditorEmbeddedImage;
import com.bridanor.foreui.widget.plot_area.editor.ValignMiddleEditorKit;

import java.awt.Dimension;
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
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper of a <code>JTextPane</code>. Used to display and edit tree cells.
 * 
 */
public class Tree2DCellCanvas extends JTextPane {
    private static final long serialVersionUID = 1L;

    private final static Log LOG = LogFactory.getLog(Tree2DCellCanvas.class);

    /**
     * Block separator in both directions: loadDocument inserts it between blocks and
     * getContentBlocks splits on it.
     */
    private static final String NEW_LINE = "\n";

    /** Drop position indicator. */
    private int dropPos;

    /** Dragging state indicator. */
    private boolean draggingElement;

    /**
     * In order to use correct size of editors when different editors for same row
     * coexist, we must treat preferred size specially.
     */
    private Dimension preferredSize;

    public Tree2DCellCanvas() {
        super();
        this.init();
    }

    public Tree2DCellCanvas(StyledDocument doc) {
        super(doc);
        this.init();
    }

    /**
     * Initializes the editor.
     */
    private void init() {
        // Keeps the non-float-style text vertically middle.
        this.setEditorKit(new ValignMiddleEditorKit());

        // Note that we, as a cell editor/render, must overwrite the default tab
        // key handling.
        this.getKeymap().addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), new AbstractAction() {
            private static final long serialVersionUID = 1L;

            // This no-op action replaces the text pane's default Tab handling, so Tab never
            // inserts a tab character; the editor's key listener sees the key first and uses Tab
            // to end editing.
            @Override
            public void actionPerformed(ActionEvent event) {
                // Do nothing.
            }
        });

        // Drag support for the text itself; moving embedded elements by mouse is handled by
        // listeners added in loadDocument.
        this.setDragEnabled(true);
    }

    /**
     * Gets the desired size of text canvas.
     * 
     * @return desired size of text canvas.
     */
    public Dimension getDesiredSize() {
        // Bypasses the cache below. It returns the size given to setDesiredSize if one was set,
        // otherwise the size the current content needs, which is where row sizing starts.
        return super.getPreferredSize();
    }

    /**
     * Sets the desired size of text canvas.
     * 
     * @param desiredSize desired size.
     */
    public void setDesiredSize(Dimension desiredSize) {
        // Sets the JTextPane's own preferred size, which is separate from the value
        // getPreferredSize returns.
        super.setPreferredSize(desiredSize);
    }

    @Override
    public Dimension getPreferredSize() {
        // The first call caches the content-based size, and later calls return it unchanged even
        // after the document changes. The cache changes only through setPreferredSize; passing
        // null makes the next call compute it again.
        if (this.preferredSize == null) {
            this.preferredSize = super.getPreferredSize();
        }

        return this.preferredSize;
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        // Only the cache is set; the JTextPane's own preferred size is left as it was.
        this.preferredSize = preferredSize;
    }

    /**
     * Loads content of specified node to this text canvas.
     * 
     * @param tree specified tree.
     * @param row row index of this canvas.
     * @return styled document contains loaded content.
     */
    public StyledDocument loadDocument(Tree2D tree, final int row) {
        // The owner plot resolves embedded element ids and image ids below.
        final Plot plot = tree.getTree().getOwnerPlot();

        // Each call builds a new document with its own StyleContext, so styles added for one row
        // never reach another.
        StyleContext sc = new StyleContext();
        final StyledDocument doc = new DefaultStyledDocument(sc);

        // No row: leave the document empty.
        if (row == -1) {
            return doc;
        }

        Style defaultStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
        // A font name on the Tree element takes precedence; otherwise the plot's theme default is
        // used. Font, size and left alignment go on the default style, so every inserted run
        // shares them.
        String fontName = tree.getTree().getFontName();
        if (fontName == null) {
            fontName = UITheme.getDefaultFontNameByPlot(plot);
        }
        StyleConstants.setFontFamily(defaultStyle, fontName);
        StyleConstants.setFontSize(defaultStyle, (int) BaseElement.getActualFontSize(tree.getTree()));
        StyleConstants.setAlignment(defaultStyle, StyleConstants.ALIGN_LEFT);

        try {
            TreePath selectedTreePath = tree.getPathForRow(row);
            if (selectedTreePath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectedTreePath.getLastPathComponent();
                String nodeText = Tree.getNodeText(node.getUserObject().toString());
                // Node text is split into blocks of sides. For example, [["a","b"],["c"]] becomes
                // a, b, a newline, then c: four characters with no trailing newline.
                List<List<String>> blocks = Tree.getTreeCellBlocks(nodeText);
                int blockLen = blocks.size();

                for (int i = 0; i < blockLen; i++) {
                    List<String> block = blocks.get(i);
                    int blockSideLen = block.size();

                    for (int j = 0; j < blockSideLen; j++) {
                        String insertString = block.get(j);

                        // Each pattern must match the whole side. An embedded element reference is
                        // tried first, an image needs both image patterns, and anything else is
                        // plain text.
                        Matcher imageMatcher = ImageElement.IMAGE_PATTERN.matcher(insertString);
                        Matcher imageIdMatcher = ImageElement.IMAGE_ID_PATTERN.matcher(insertString);
                        Matcher embeddedElementMatcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(insertString);

                        if (embeddedElementMatcher.matches()) {
                            // Group 2 serves as the element id, both for the lookup and as the
                            // style name. An id with no element in the plot inserts nothing, so
                            // the reference is absent when the content is read back.
                            final BaseElement elementResult = plot.getElementById(embeddedElementMatcher.group(2));
                            if (elementResult != null) {
                                final Style embeddedElementStyle = doc.addStyle(embeddedElementMatcher.group(2), defaultStyle);
                                // Each embedded component stands on one space character whose
                                // style carries the component; the document length at that moment
                                // is its start offset.
                                final EditorEmbeddedElement comp = new EditorEmbeddedElement(doc.getLength(), elementResult, plot.getLnfName());
                                StyleConstants.setComponent(embeddedElementStyle, comp);
                                doc.insertString(doc.getLength(), " ", embeddedElementStyle);

                                // Adds drag support.
                                comp.addMouseListener(new MouseAdapter() {

                                    @Override
                                    public void mousePressed(MouseEvent e) {
                                        // A press moves focus and the caret onto the component's
                                        // offset and clears any earlier drag flag, so a plain
                                        // click never moves the element.
                                        Tree2DCellCanvas.this.requestFocus();
                                        comp.setHighlighted(true);
                                        Tree2DCellCanvas.this.setCaretPosition(Tree2DCellCanvas.this.getEmbeddedElementPos(comp));
                                        Tree2DCellCanvas.this.draggingElement = false;
                                    }

                                    @Override
                                    public void mouseReleased(MouseEvent e) {
                                        comp.setHighlighted(false);

                                        // Only a release that ends a drag moves the element, to
                                        // the dropPos the drag handler computed.
                                        if (Tree2DCellCanvas.this.draggingElement) {
                                            Tree2DCellCanvas.this.draggingElement = false;

                                            int compPos = Tree2DCellCanvas.this.getEmbeddedElementPos(comp);

                                            try {
                                                // Moving right inserts the copy before removing the
                                                // original, because removing first would shift
                                                // dropPos one place left. Example: with the
                                                // component at 2 and dropPos 5, insert at 5, then
                                                // remove at 2; the component ends at 4, just before
                                                // the character that was at 5.
                                                if (compPos < Tree2DCellCanvas.this.dropPos) {
                                                    StyleConstants.setComponent(embeddedElementStyle, comp);
                                                    doc.insertString(Tree2DCellCanvas.this.dropPos, " ", embeddedElementStyle);
                                                    doc.remove(compPos, 1);
                                                }

                                                // Moving left removes first, since removal after
                                                // dropPos leaves dropPos unchanged. Equal positions
                                                // leave the document as it is.
                                                if (compPos > Tree2DCellCanvas.this.dropPos) {
                                                    doc.remove(compPos, 1);
                                                    StyleConstants.setComponent(embeddedElementStyle, comp);
                                                    doc.insertString(Tree2DCellCanvas.this.dropPos, " ", embeddedElementStyle);
                                                }
                                            } catch (BadLocationException e1) {
                                                LOG.error(e1.getMessage(), e1);
                                            }
                                        }
                                    }
                                });

                                comp.addMouseMotionListener(new MouseMotionAdapter() {

                                    @Override
                                    public void mouseDragged(MouseEvent e) {
                                        // Marks the gesture as a drag, so the release handler
                                        // moves the element.
                                        Tree2DCellCanvas.this.draggingElement = true;

                                        try {
                                            int len = doc.getLength();
                                            // The pointer is converted from the component's
                                            // coordinates into this canvas's, where modelToView
                                            // rectangles are measured.
                                            Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(),
                                                    Tree2DCellCanvas.this);

                                            // Scans each offset pair. When offsets i and i+1 are
                                            // on the same line, the box spanning them is the
                                            // target for i, and a pointer right of the final pair
                                            // drops at the document end. When no box contains the
                                            // pointer, dropPos keeps its earlier value.
                                            for (int i = 0; i < len; i++) {
                                                Rectangle r1 = Tree2DCellCanvas.this.modelToView(i);
                                                Rectangle r2 = Tree2DCellCanvas.this.modelToView(i + 1);

                                                if (r1.y == r2.y) {
                                                    Rectangle rectWrap = r1.union(r2);

                                                    if (rectWrap.contains(p)) {
                                                        Tree2DCellCanvas.this.dropPos = i;
                                                        break;
                                                    } else if (i == len - 1 && p.x > r2.x) {
                                                        Tree2DCellCanvas.this.dropPos = len;
                                                        break;
                                                    }
                                                } else {
                                                    Rectangle rectWrap = new Rectangle(r1.x, r1.y, r2.x, r1.height);
                                                    if (rectWrap.contains(p)) {
                                                        Tree2DCellCanvas.this.dropPos = i;
                                                        break;
                                                    }
                                                }
                                            }

                                            // The caret follows the drop position as feedback
                                            // while dragging.
                                            Tree2DCellCanvas.this.setCaretPosition(Tree2DCellCanvas.this.dropPos);
                                        } catch (Exception e1) {
                                            LOG.error(e1.getMessage(), e1);
                                        }
                                    }
                                });
                            }
                        } else if (imageMatcher.matches() && imageIdMatcher.matches()) {
                            // Group 1 of the id pattern is parsed as an integer image id, and the
                            // style name prefixes it with img. An id with no image inserts
                            // nothing.
                            ImageData imageResult = plot.getImages().get(Integer.parseInt(imageIdMatcher.group(1)));
                            if (imageResult != null) {
                                EditorEmbeddedImage comp = new EditorEmbeddedImage(doc.getLength(), imageResult);
                                final Style imageStyle = doc.addStyle("img" + imageIdMatcher.group(1), defaultStyle);
                                StyleConstants.setComponent(imageStyle, comp);
                                doc.insertString(doc.getLength(), " ", imageStyle);
                            }
                        } else {
                            doc.insertString(doc.getLength(), insertString, defaultStyle);
                        }
                    }

                    // A newline goes only between blocks, never after the last one, which matches
                    // how getContentBlocks treats the document's final implicit newline.
                    if (i != blockLen - 1) {
                        doc.insertString(doc.getLength(), NEW_LINE, defaultStyle);
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the error is logged and the document built so far is returned as it
            // stands.
            LOG.error(e.getMessage(), e);
        }

        return doc;
    }

    /**
     * Gets the starting offset of specified embedded element.
     * 
     * @param comp specified element.
     * @return starting offset of specified element.
     */
    private int getEmbeddedElementPos(EditorEmbeddedElement comp) {
        // Walks every leaf element and matches the component attribute by identity; -1 means the
        // component is not in the current document.
        StyledDocument doc = this.getStyledDocument();
        ElementIterator contentIterator = new ElementIterator(doc);
        Element next = contentIterator.next();
        while (next != null) {
            if (next.isLeaf()) {
                if (next.getAttributes().getAttribute(StyleConstants.ComponentAttribute) == comp) {
                    return next.getStartOffset();
                }
            }
            next = contentIterator.next();
        }

        return -1;
    }

    /**
     * Gets the content blocks of this editor.
     * 
     * @return content blocks.
     */
    public List<List<String>> getContentBlocks() {
        // Reverses loadDocument: each embedded image or element becomes its reference text again,
        // and each newline starts a new block. The list begins with one empty block, so an empty
        // document yields [[]].
        List<List<String>> blocks = new ArrayList<List<String>>();
        StyledDocument doc = this.getStyledDocument();

        int docLen = doc.getLength();

        List<String> blockSides = new ArrayList<String>();
        blocks.add(blockSides);

        try {
            ElementIterator contentIterator = new ElementIterator(doc);
            Element next = contentIterator.next();
            while (next != null) {
                if (next.isLeaf()) {
                    int start = next.getStartOffset();
                    int end = next.getEndOffset();

                    Object obj = next.getAttributes().getAttribute(StyleConstants.ComponentAttribute);
                    if (obj instanceof EditorEmbeddedImage) {
                        EditorEmbeddedImage comp = (EditorEmbeddedImage) obj;
                        blockSides.add("[img" + comp.getImageId() + "]");
                    } else if (obj instanceof EditorEmbeddedElement) {
                        EditorEmbeddedElement comp = (EditorEmbeddedElement) obj;
                        blockSides.add("<Element id='" + comp.getEmbeddedElementId() + "'/>");
                    } else {
                        String content = doc.getText(start, end - start);

                        // A Swing document always ends with an implicit newline at offset docLen,
                        // just past getLength; a lone newline there closes the last block without
                        // opening another.
                        if (content.equals(NEW_LINE)) {
                            // A new line at the end of the document starts no new block.
                            if (start != docLen) {
                                blockSides = new ArrayList<String>();
                                blocks.add(blockSides);
                            }
                        } else if (content.endsWith(NEW_LINE)) {
                            // Since '\n' has been used as block separator, it
                            // will be discarded.
                            blockSides.add(content.trim());
                            // trim also strips spaces at either end of the run. The implicit final
                            // newline ends one past docLen, so the last run opens no extra block.
                            // Example: "ab\nc" has docLen 4; leaf "ab\n" ends at 3 and opens a
                            // block, leaf "c\n" ends at 5 and does not, giving [["ab"],["c"]].
                            if (end <= docLen) {
                                blockSides = new ArrayList<String>();
                                blocks.add(blockSides);
                            }
                        } else {
                            // A run without a newline, such as text split off by an embedded
                            // component or a style change, joins the current block.
                            blockSides.add(content);
                        }
                    }
                }

                next = contentIterator.next();
            }
        } catch (Exception e) {
            // On failure the blocks read so far are returned.
            LOG.error(e.getMessage(), e);
        }

        return blocks;
    }

    /**
     * Gets the content string of this editor.
     * 
     * @return content string.
     */
    public String getContentString() {
        // Sides are joined with nothing between them and blocks with a newline, so [["ab"],["c"]]
        // gives "ab\nc", the same shape loadDocument reads.
        List<List<String>> blocks = this.getContentBlocks();

        StringBuilder sb = new StringBuilder();
        int blocksLen = blocks.size();
        for (int i = 0; i < blocksLen; i++) {
            List<String> sides = blocks.get(i);
            int sidesLen = sides.size();

            for (int j = 0; j < sidesLen; j++) {
                String str = sides.get(j);
                sb.append(str);
            }

            if (i != blocksLen - 1) {
                sb.append(Tree2DCellCanvas.NEW_LINE);
            }
        }

        return sb.toString();
    }
}
