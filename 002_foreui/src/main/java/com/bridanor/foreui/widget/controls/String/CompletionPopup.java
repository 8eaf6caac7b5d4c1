/*
 * A popup holding a single-selection list of completion candidates inside a scroll pane. Callers
 * fill it with setItems or addElement, move the highlight with selectIndex or selectLast, and read
 * it back with getSelectedValue. Moving the pointer over the visible list moves the selection to
 * the row beneath it. Pressing the mouse then tells every registered selection listener about the
 * current index, so a press picks the highlighted item.
 */
package com.bridanor.foreui.widget.controls.String;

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

/**
 * <b>CompletionPopup</b> class {@link JPopupMenu}을 상속받고 자동완성 popup의 처리를 수행한다.
 */
public class CompletionPopup extends JPopupMenu
	implements MouseInputListener {
	private static final long serialVersionUID = 1L;

	private JList list;
	private JScrollPane scrollPane;
	/**
	 * Listeners kept apart from the JList's own; they are told only on mouse press, not on every
	 * selection change from hovering or keys.
	 */
	private ArrayList<ListSelectionListener> listeners;


	public CompletionPopup() {
		this.listeners = new ArrayList<ListSelectionListener>();

		setLayout( new BorderLayout() );
		list = new JList();
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// The popup listens to its own list for presses and motion, which drive both hover
		// selection and listener notification.
		list.addMouseListener( this );
		list.addMouseMotionListener( this );
		list.setModel( new DefaultListModel() );

		scrollPane = new JScrollPane( list );
		scrollPane.setBorder( null );
		add( scrollPane, BorderLayout.CENTER );
	}

	public void addSelectionListener( ListSelectionListener listener ) {
		if( !listeners.contains( listener ) )
			listeners.add( listener );
	}

	/**
	 * Out-of-range indexes wrap around, so with 5 items index 5 becomes 0 and index -1 becomes 4,
	 * letting arrow keys cycle.
	 */
	public void selectIndex( int index ) {
		if( index >= list.getModel().getSize() )
			index = 0;
		else if( index < 0 )
			index = list.getModel().getSize() - 1;
		list.ensureIndexIsVisible( index );
		list.setSelectedIndex( index );
	}

	public Object getSelectedValue() {
		return list.getSelectedValue();
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public boolean hasSelection() {
		return list.getSelectedIndex() != -1;
	}

	public void selectLast() {
		int index = list.getModel().getSize();
		// Does nothing on an empty list.
		if( index > 0 ) {
			list.ensureIndexIsVisible( index - 1 );
			list.setSelectedIndex( index - 1 );
		}
	}

	public void removeSelectionListener( ListSelectionListener listener ) {
		if( listeners.contains( listener ) )
			listeners.remove( listener );
	}

	private void fireSelectionChanged( ListSelectionEvent evt ) {
		for( ListSelectionListener thisListener : listeners ) {
			thisListener.valueChanged( evt );
		}
	}

	/**
	 * @return the number of elements in the list
	 */
	public int getElementCount() {
		// The cast holds because the constructor and each setItems install a DefaultListModel and
		// the list is private.
		return ((DefaultListModel) list.getModel()).getSize();
	}

	public Object getElementAt( int index ) {
		return ((DefaultListModel) list.getModel()).get( index );
	}

	public void addElement( Object obj ) {
		((DefaultListModel) list.getModel()).addElement( obj );
		list.repaint();
	}

	public void removeElement( Object anObject ) {
		((DefaultListModel) list.getModel()).removeElement( anObject );
		list.repaint();
	}

	/**
	 * A fresh model is built and installed; JList.setModel clears the old selection.
	 */
	public void setItems( Iterable items ) {
		DefaultListModel model = new DefaultListModel();
		for( Object item : items )
			model.addElement( item );
		list.setModel( model );
		list.repaint();
	}

	public void setItems( Enumeration items ) {
		DefaultListModel model = new DefaultListModel();
		while( items.hasMoreElements() )
			model.addElement( items.nextElement() );
		list.setModel( model );
		list.repaint();
	}

	public void setItems( Object... items ) {
		DefaultListModel model = new DefaultListModel();
		for( Object item : items )
			model.addElement( item );
		list.setModel( model );
		list.repaint();
	}

	public void mouseClicked( MouseEvent e ) {
	}

	public void mousePressed( MouseEvent e ) {
		if( list.getSelectedIndex() != -1 ) {
			// The index was already set by hovering in mouseMoved, so the event reports that row
			// as both first and last index.
			fireSelectionChanged( new ListSelectionEvent( list,
				list.getSelectedIndex(), list.getSelectedIndex(), true ) );
		}
	}

	public void mouseReleased( MouseEvent e ) {
	}

	public void mouseEntered( MouseEvent e ) {
	}

	public void mouseExited( MouseEvent e ) {
	}

	public void mouseDragged( MouseEvent e ) {
		;
	}

	public void mouseMoved( MouseEvent e ) {
		if( e.getSource() == list ) {
			Point pt = e.getPoint();
			Rectangle listVisibleRect = new Rectangle();
			list.computeVisibleRect( listVisibleRect );

			// Points outside the visible area are ignored, so rows scrolled out of view are never
			// selected by motion.
			if( listVisibleRect.contains( pt ) )
				updateSelection( e, false );
		}
	}

	protected void updateSelection( MouseEvent me, boolean doScroll ) {
		Point pt = me.getPoint();
		if( list == null )
			return;

		int index = list.locationToIndex( pt );

		// When no row is found at the point, a point above the list picks the first row and any
		// other picks the last.
		if( index == -1 ) {
			if( pt.y < 0 )
				index = 0;
			else
				index = list.getModel().getSize() - 1;
		}

		if( list.getSelectedIndex() != index ) {
			list.setSelectedIndex( index );
			if( doScroll )
				list.ensureIndexIsVisible( index );
		}
	}
}
