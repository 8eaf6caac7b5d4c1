/*
 * Edits a tree cell with a single shared Tree2DCellCanvas. Each time editing starts, it loads the
 * row's document, selects all of it, and installs a key listener that ends editing on Tab or
 * Ctrl+Enter. Document changes resize the canvas later on the event thread and may widen the
 * enclosing scroll pane. When editing stops, the tree receives the canvas content string as the
 * cell value.
 */
package com.bridanor.foreui.widget.plot_area.editor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreeCellEditor;

/**
 * {@link TreeCellEditor} to display and modify {@link Tree2D} cells.
 * 
 */
public class Tree2DCellEditor extends AbstractCellEditor implements TreeCellEditor {
    private static final long serialVersionUID = 1L;

    /**
     * One canvas serves every edit; each call of getTreeCellEditorComponent swaps in a new
     * document and key listener.
     */
    private Tree2DCellCanvas canvas = new Tree2DCellCanvas();

    /**
     * The listener currently on the canvas, kept so the next edit can remove it before adding its
     * own.
     */
    private KeyListener keyListener;

    public Tree2DCellEditor() {
        super();
        // A gray line border with 5 pixels of side padding marks the cell being edited.
        this.canvas.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY, 1), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        this.canvas.setOpaque(true);
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row) {
        // loadDocument builds a fresh document for the row, so nothing typed in an earlier edit
        // carries over.
        final StyledDocument doc = this.canvas.loadDocument((Tree2D) tree, row);
        this.canvas.setDocument(doc);

        // Selecting all waits until the current event is done and the tree has set up the editor;
        // typing then replaces the whole cell text.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                Tree2DCellEditor.this.canvas.selectAll();
            }
        });

        // Dispose old listener.
        this.canvas.removeKeyListener(this.keyListener);

        // With the previous listener removed, only one is attached. Tab or Ctrl+Enter ends the
        // edit through stopCellEditing, which keeps the typed value; the key is then consumed and
        // focus returns to the tree.
        this.keyListener = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB
                        || (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_ENTER)) {
                    if (tree.isEditing()) {
                        tree.getCellEditor().stopCellEditing();
                        e.consume();
                        tree.requestFocus();
                    }
                }
            }
        };

        this.canvas.addKeyListener(this.keyListener);

        if (tree instanceof Tree2D) {
            final Tree2D tree2d = (Tree2D) tree;
            // Each change reschedules updateBounds on the event thread, so the size is read after
            // the document has finished changing.
            doc.addDocumentListener(new DocumentListener() {

                @Override
                public void changedUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            Tree2DCellEditor.this.updateBounds(tree2d, row);
                        }
                    });
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            Tree2DCellEditor.this.updateBounds(tree2d, row);
                        }
                    });
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            Tree2DCellEditor.this.updateBounds(tree2d, row);
                        }
                    });
                }
            });

            // Width comes from the content; height is the row's stored height or else the Tree
            // element's default row height. setPreferredSize here only fills the canvas's cache.
            Dimension size = this.canvas.getDesiredSize();

            Integer specifiedHeight = tree2d.getTree().getSpecifiedRowHeight(row);
            if (specifiedHeight != null) {
                size.height = specifiedHeight;
            } else {
                size.height = tree2d.getTree().getRowHeight();
            }

            this.canvas.setPreferredSize(size);
        }

        return this.canvas;
    }

    /**
     * Gets internal canvas.
     * 
     * @return internal canvas.
     */
    public Tree2DCellCanvas getCanvas() {
        return this.canvas;
    }

    @Override
    public Object getCellEditorValue() {
        // This string goes back to the tree as the node's new value when editing stops.
        return this.canvas.getContentString();
    }

    private void updateBounds(Tree2D tree2d, int row) {
        // Recomputes the canvas size from its content, adds 10 pixels of width, and uses the same
        // height rule as when editing started.
        Dimension size = this.canvas.getDesiredSize();

        Integer specifiedHeight = tree2d.getTree().getSpecifiedRowHeight(row);
        size.width += 10;
        size.height = specifiedHeight == null ? tree2d.getTree().getRowHeight() : specifiedHeight;
        this.canvas.setSize(size);

        // Only while editing, the enclosing scroll pane is widened to fit the canvas's right edge,
        // the row header width and a visible vertical scrollbar; it never shrinks. Example: canvas
        // x 40, width 200, header 30 and scrollbar 15 need 285, so a 300-wide pane stays 300 and a
        // 250-wide one grows to 285.
        if (tree2d.isEditing()) {
            Rectangle bound = this.canvas.getBounds();

            // Update scroll pane size.
            Container viewport = tree2d.getParent();
            if (viewport instanceof JViewport) {
                Container scrollPane = viewport.getParent();
                if (scrollPane instanceof JScrollPane) {
                    JScrollPane jsp = (JScrollPane) scrollPane;
                    Dimension jspSize = jsp.getSize();
                    JScrollBar vsBar = jsp.getVerticalScrollBar();
                    jspSize.width = Math.max(bound.x + bound.width
                            + tree2d.getRowHeader().preferredHeaderWidth()
                            + (vsBar.isVisible() ? vsBar.getWidth() : 0), jspSize.width);

                    jsp.setSize(jspSize);
                }
            }
        }
    }
}
