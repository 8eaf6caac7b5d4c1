/*
 * Lets the user pick the page of the host plot that a switch-page action goes to. A one-column,
 * read-only table shows the page names, read from the host plot each time the table asks. The row
 * for the action's stored target index starts selected. A double-click or Enter presses the
 * dialog's OK button. getResultEntity writes the chosen row index, and when the plot entry for
 * that row is a Page also its id, into the initial action itself; isDataValid requires a selected
 * row.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SwitchPageActionEditor extends BaseEntityEditor {

private static final long serialVersionUID = 1L;

private PagesList pagesList;

public SwitchPageActionEditor(BaseEntity initEntity, Plot hostPlot) {
	super(initEntity, hostPlot);
}

@Override
protected String getEditorTitle() {
	return BUNDLE.getString("behavior.editor.action.switch.page.title");
}

@Override
public JComponent getCenterComponent() {
	JPanel result = new JPanel(new BorderLayout());
	JLabel tips = new JLabel(BUNDLE.getString("behavior.editor.action.switch.page.tips"));
	result.add(tips, BorderLayout.NORTH);
	
	pagesList = new PagesList();
	pagesList.setRowHeight(24);
	pagesList.setShowHorizontalLines(false);
	pagesList.setShowVerticalLines(false);
	pagesList.setShowGrid(false);
	pagesList.setTableHeader(null);
	pagesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	SwitchPageAction sah = (SwitchPageAction) getInitEntity();
	// The host plot is set on the action before its target index is read for the initial
	// selection.
	sah.setOwnerPlot(getHostPlot());
	// An equal start and end select exactly one row.
	pagesList.getSelectionModel().setSelectionInterval(
			sah.getTargetPageIndex(), 
			sah.getTargetPageIndex());
	pagesList.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			// Counts of two or more also accept, so a fast triple-click still confirms.
			if( (e.getButton() == MouseEvent.BUTTON1) &&
				(e.getClickCount() >= 2) ) {
				getOkButton().doClick();
			}
		}
	});
	pagesList.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Consuming the key keeps the table's own Enter binding, which would move the
				// selection to the next row, from acting too.
				e.consume();
				getOkButton().doClick();
			}
		}
	});
	
	JScrollPane sp = new JScrollPane(pagesList);
	sp.setBackground(Color.WHITE);
	sp.setBorder(BorderFactory.createEtchedBorder());
	result.add(sp, BorderLayout.CENTER);
	
	result.setPreferredSize(new Dimension(400, 300));
	
	return result;
}

@Override
public BaseEntity getResultEntity() {
	SwitchPageAction result = (SwitchPageAction) getInitEntity();
	// Writes into the initial entity itself, with no clone; it relies on isDataValid having
	// ensured a row is selected, because with -1 the lookup below would throw.
	result.setTargetPageIndex(pagesList.getSelectedRow());
	List page = (List) getHostPlot().getAllElementsInPages().get(pagesList.getSelectedRow());
	// The page id is updated only when the plot's entry is a Page; otherwise only the index
	// changes and the old id stays.
	if(page instanceof Page) {
		result.setTargetPageId( ((Page)page).safeGetId() );
	}

	return result;
}

@Override
public boolean isDataValid() {
	return pagesList.getSelectedRow() >= 0;
}

/**
 * Row count and values are read from the host plot on every call, so nothing is cached; cells can
 * never be edited.
 */
private class PagesListModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	
	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		return getHostPlot().getPagesCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is ignored because there is only one column.
		return getHostPlot().getPageNames().get(rowIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
}

private class PagesList extends JTable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * One renderer instance serves every cell.
	 */
	private PageRenderer renderer = new PageRenderer();

	public PagesList() {
		super(new PagesListModel());
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		return renderer;
	}
	
}

private class PageRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;

	public PageRenderer() {
		super();
		
		// Set once here; the superclass renderer changes only the text per cell, so every row
		// keeps this icon.
		setIcon(AppResources.getIcon("page.png"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The superclass returns this renderer itself, so the cast holds; replacing its border
		// each time drops the focus outline it may have set.
		PageRenderer result = (PageRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		result.setBorder(new EmptyBorder(1, 1, 1, 1));
		return result;
	}
	
}

}
