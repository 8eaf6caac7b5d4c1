/*
 * A popup that shows a single-selection JList inside a borderless scroll pane, meant for picking
 * from a suggestion list. Moving the mouse over a row selects it. A mouse press then sends the
 * selected index to the registered ListSelectionListeners. Callers can also move the selection
 * from code, with selectIndex, which wraps at the ends, or selectLast. Each setItems call builds a
 * fresh model, so any earlier selection is dropped.
 */
package com.bridanor.foreui.widget.enhance.return_;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

public class ListPopupMenu extends JPopupMenu implements MouseInputListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The listeners are kept without duplicates and are notified only from mousePressed, never
	 * when the selection changes by hover or from code.
	 */
	private ArrayList<ListSelectionListener> listeners = new ArrayList<>();
	public void addListSelectionListener(ListSelectionListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	// Out-of-range indices wrap around to the other end of the list.
	public void selectIndex(int index) {
		// With five items, 5 becomes 0 and -1 becomes 4.
		if (index >= list.getModel().getSize())
			index = 0;
		if (index < 0)
			index = list.getModel().getSize() - 1;
		// The list scrolls first so the newly selected row is visible in the scroll pane.
		list.ensureIndexIsVisible(index);
		list.setSelectedIndex(index);
	}
	public Object getSelectedItem() {
		return list.getSelectedValue();
	}
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}
	public boolean hasSelection() {
		return list.getSelectedIndex() != -1;
	}
	public void selectLast() {
		int size = list.getModel().getSize();
		if (size > 0) {
			list.ensureIndexIsVisible(size - 1);
			list.setSelectedIndex(size - 1);
		}
	}
	public void removeListSelectionListener(ListSelectionListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
	private void fireValueChanged(ListSelectionEvent event) {
		for (ListSelectionListener listener : listeners)
			listener.valueChanged(event);
	}
	/**
	 * getItemCount, getItem, addItem and removeItem cast the model to DefaultListModel, which
	 * holds because every model this class installs is one.
	 */
	private JList list;
	private JScrollPane scrollPane;
	public ListPopupMenu() {
		super();
		setLayout(new BorderLayout());
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The popup listens to its own list, so hovering and pressing drive the selection.
		list.addMouseListener(this);
		list.addMouseMotionListener(this);
		list.setModel(new DefaultListModel());
		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);
	}
	public int getItemCount() {
		return ((DefaultListModel) list.getModel()).getSize();
	}
	public Object getItem(int index) {
		return ((DefaultListModel) list.getModel()).get(index);
	}
	public void addItem(Object object) {
		((DefaultListModel) list.getModel()).addElement(object);
		list.repaint();
	}
	public void removeItem(Object object) {
		((DefaultListModel) list.getModel()).removeElement(object);
		list.repaint();
	}
	public void setItems(Iterable iterator) {
		// Every setItems overload swaps in a new model instead of clearing the old one, and JList
		// drops the current selection when its model changes.
		DefaultListModel model = new DefaultListModel();
		for (Object obj : iterator)
			model.addElement(obj);
		list.setModel(model);
		list.repaint();
	}
	public void setItems(Enumeration enumeration) {
		DefaultListModel model = new DefaultListModel();
		while (enumeration.hasMoreElements())
			model.addElement(enumeration.nextElement());
		list.setModel(model);
		list.repaint();
	}
	public void setItems(Object... items) {
		DefaultListModel model = new DefaultListModel();
		for (Object i : items)
			model.addElement(i);
		list.setModel(model);
		list.repaint();
	}
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
		// A press reports the row that hovering already selected, with the first and last index
		// both set to it and valueIsAdjusting true. A press with nothing selected sends nothing.
		if (list.getSelectedIndex() != -1)
			fireValueChanged(new ListSelectionEvent(list, list.getSelectedIndex(), list.getSelectedIndex(), true));
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {}
	@Override
	public void mouseExited(MouseEvent arg0) {}
	@Override
	public void mouseDragged(MouseEvent arg0) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		if (e.getSource() == list) {
			Point p = e.getPoint();
			Rectangle rect = new Rectangle();
			list.computeVisibleRect(rect);
			// Only moves inside the visible part of the list select a row, and they pass
			// scroll=false, so hovering never shifts the view.
			if (rect.contains(p))
				selectIndexAt(e, false);
		}
	}
	// Points outside any item select the first or the last entry.
	protected void selectIndexAt(MouseEvent event, boolean scroll) {
		Point point = event.getPoint();
		if (list == null)
			return;
		int index = list.locationToIndex(point);
		if (index == -1) {
			if (point.y < 0)
				index = 0;
			else
				index = list.getModel().getSize() - 1;
		}
		// An unchanged index is skipped, so moving within one row doesn't select it again.
		if (list.getSelectedIndex() != index) {
			list.setSelectedIndex(index);
			if (scroll)
				list.ensureIndexIsVisible(index);
		}
	}
}
