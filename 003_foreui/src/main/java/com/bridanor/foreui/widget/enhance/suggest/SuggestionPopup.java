/*
 * Shows suggestion items in a popup menu that holds a single-selection JList inside a borderless
 * scroll pane. The setItems variants replace the whole list model. selectIndex and selectLast move
 * the selection from code, and selectIndex wraps around at both ends. The popup listens to its own
 * list's mouse events: moving the pointer over the list selects the row under it, and pressing a
 * button reports the current selection to the registered listeners. A press therefore reports the
 * row that the last hover selected.
 */
package com.bridanor.foreui.widget.enhance.suggest;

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

public class SuggestionPopup extends JPopupMenu implements MouseInputListener {
    private static final long serialVersionUID = 1L;

    private JList list;
    private JScrollPane scrollPane;
    /**
     * addSelectionListener skips a listener that is already registered, so each listener is
     * notified once per event, in the order it was added.
     */
    private ArrayList<ListSelectionListener> selectionListeners = new ArrayList<ListSelectionListener>();

    public void addSelectionListener(ListSelectionListener listener) {
        if (selectionListeners.contains(listener)==false) {
            selectionListeners.add(listener);
        }

    }

    /**
     * The index wraps in both directions. With 3 items, an index of 3 becomes 0 and an index of -1
     * becomes 2. The selected row is also scrolled into view.
     */
    public void selectIndex(int index) {
        if (index>=list.getModel().getSize()) index=0;
        if (index<0) index=list.getModel().getSize()-1;
        list.ensureIndexIsVisible(index);
        list.setSelectedIndex(index);
    }
    
    public Object getSelectedValue() {
        return list.getSelectedValue();
    }
    
    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }
    
    public boolean hasSelection() {
        return list.getSelectedIndex()!=-1;
    }
    
    /**
     * Does nothing when the list is empty.
     */
    public void selectLast() {
        int size = list.getModel().getSize();
        if (size>0) {
            list.ensureIndexIsVisible(size-1);
            list.setSelectedIndex(size-1);
        }
    }

    public void removeSelectionListener(ListSelectionListener listener) {
        if (selectionListeners.contains(listener)) {
            selectionListeners.remove(listener);
        }

    }
    private void fireSelectionChanged(ListSelectionEvent e) {
        for (ListSelectionListener selectionListener : selectionListeners) {
            selectionListener.valueChanged(e);
        }
    }

    /**
     * The popup registers itself as the list's mouse and mouse-motion listener, which feeds
     * mouseMoved and mousePressed.
     */
    public SuggestionPopup() {
        super();
        setLayout(new BorderLayout());
        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(this);
        list.addMouseMotionListener(this);
        // Must stay a DefaultListModel, because getItemCount, getItemAt, addItem and
        // removeItem cast to it.
        list.setModel(new DefaultListModel());
        scrollPane = new JScrollPane(list);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
    }

    public int getItemCount() {
        return ((DefaultListModel)list.getModel()).getSize();
    }

    public Object getItemAt(int i) {
        return ((DefaultListModel)list.getModel()).get(i);
    }

    public void addItem(Object o) {
        ((DefaultListModel)list.getModel()).addElement(o);
        list.repaint();
    }

    public void removeItem(Object o) {
        ((DefaultListModel)list.getModel()).removeElement(o);
        list.repaint();
    }

    /**
     * A fresh DefaultListModel is built instead of clearing the old one, so the casts in
     * getItemCount and the methods after it still hold. Setting a new model on a JList also clears
     * the current selection.
     */
    public void setItems(Iterable<? extends Object> collection) {
        DefaultListModel dlm = new DefaultListModel();
        for (Object o : collection) {
            dlm.addElement(o);
        }
        list.setModel(dlm);
        list.repaint();
    }

    public void setItemsFromEnumeration(Enumeration<? extends Object> collection) {
        DefaultListModel dlm = new DefaultListModel();
        while (collection.hasMoreElements()) {
            dlm.addElement(collection.nextElement());
        }
        list.setModel(dlm);
        list.repaint();
    }


    public void setItems(Object ... objects) {
        DefaultListModel dlm = new DefaultListModel();
        for (Object o : objects) {
            dlm.addElement(o);
        }
        list.setModel(dlm);
        list.repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }
    /**
     * The event's source is the list, not the popup. Its first and last index are both the
     * selected row, and it is flagged as adjusting. Nothing is fired when no row is selected.
     */
    public void mousePressed(MouseEvent e) {
        if (this.list.getSelectedIndex()!=-1) {
            this.fireSelectionChanged(new ListSelectionEvent(this.list, this.list.getSelectedIndex(), this.list.getSelectedIndex(), true));
        }

    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Reacts only while the pointer is inside the list's visible rectangle. The call passes false,
     * so hovering changes the selection without scrolling the list.
     */
    public void mouseMoved(MouseEvent e) {
        if (e.getSource() == this.list) {
            Point p = e.getPoint();
            Rectangle r = new Rectangle();
            this.list.computeVisibleRect(r);
            if (r.contains(p)) {

                selectAt(e, false);

            }

        }

    }

    /**
     * When locationToIndex cannot map the point, a point above the list selects the first row and
     * any other point selects the last row. The selection changes only if it differs from the
     * current one, and the list scrolls only when doMakeVisible is true.
     */
    protected void selectAt(MouseEvent e, boolean doMakeVisible) {
        Point p = e.getPoint();
        int index = 0;
        if (list == null) {
            return;
        }
        index = list.locationToIndex(p);
        if (index == -1) {
            if (p.y < 0) {
                index = 0;
            } else {
                index = list.getModel().getSize() - 1;
            }
        }
        if (list.getSelectedIndex() != index) {

            this.list.setSelectedIndex(index);
            if (doMakeVisible) {
                this.list.ensureIndexIsVisible(index);
            }

        }

    }
}
