/*
 * A Swing cell editor for Table2D that reuses one Table2DCellCanvas for every edit. Each call
 * loads the cell's document into the canvas, selects all text later, and replaces its key listener
 * so that Tab or Ctrl+Enter commits the edit. The edited value is the canvas's content string.
 */
package com.bridanor.foreui.widget.plot_area.editor.table;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class Table2DCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

  /**
   * One canvas is shared by every cell this editor edits.
   */
  private Table2DCellCanvas canvas = new Table2DCellCanvas();
  private KeyListener keyListener;
  
  public Table2DCellEditor() {
		super();
		canvas.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
  }
  
	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected,
			final int row, final int column) {
        // The renderer locks the same table while it loads, so the editor's and the renderer's
        // loads for one table never overlap.
        synchronized (table) {
        	canvas.setDocument(canvas.loadDocument((Table2D) table, row, column, isSelected));
        }
        // invokeLater runs select-all after the current event has finished and the document is in
        // place.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	canvas.selectAll();
            }
        });
        
        // Removing the old listener first keeps only one listener on the canvas. On the first call
        // keyListener is null, which removeKeyListener ignores.
        canvas.removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_TAB
				        || (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_ENTER)) {
					if (table.isEditing()) {
						// stopCellEditing takes getCellEditorValue, the canvas's content string,
						// as the committed value.
						table.getCellEditor().stopCellEditing();
						evt.consume();
						/* give the focus back to the table */
						table.requestFocus();
					}
				}
			}
		};
        canvas.addKeyListener(keyListener);
        
        return canvas;
	}

	public Table2DCellCanvas getCanvas() {
		return canvas;
	}

	@Override
	public Object getCellEditorValue() {
		return canvas.getContentString();
	}
}
