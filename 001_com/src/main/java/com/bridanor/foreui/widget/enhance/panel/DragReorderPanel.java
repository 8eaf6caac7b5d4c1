/*
 * Stacks a list of components vertically in a layered pane inside a scroll pane and lets the user
 * reorder them by dragging while the others animate into place. computeSlots turns the list order
 * into one slot position per item, and a 25 ms drift timer moves each item except the dragged one
 * toward its slot until none moves. A drag removes the grabbed item from the list and reinserts it
 * at the nearest slot, so the caller's list is reordered. rebuildLayout must run to put the items
 * into the layered pane; computeSlots(false) only recomputes positions.
 */
package com.bridanor.foreui.widget.enhance.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.EventHandler;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class DragReorderPanel implements MouseListener, MouseMotionListener {
	private static final int PAD_LEFT = 3;
	private static final int PAD_TOP = 3;
	private static final int PAD_RIGHT = 3;
	private static final int PAD_BOTTOM = 3;
	private int firstVisibleIndex = 0;
	private final List<Point> slotPositions = new ArrayList<Point>();
	private JScrollPane scrollPane;
	private JLayeredPane layeredPane;
	/**
	 * The caller's list, kept by reference and reordered in place during drags.
	 */
	private List<JComponent> items;
	private JComponent draggedComponent;
	private JComponent slideTarget;
	private int dragOffsetX;
	private int dragOffsetY;
	private javax.swing.Timer driftTimer;
	private javax.swing.Timer slideTimer;

	public DragReorderPanel(List<JComponent> comps) {
		this.items = comps;
		layeredPane = new JLayeredPane();
		layeredPane.addMouseListener(this);
		layeredPane.addMouseMotionListener(this);
		scrollPane = new JScrollPane(layeredPane);
		scrollPane.setBackground(new Color(240, 224, 203));
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(325, 400));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				layoutItems();
			}
		});
		// EventHandler calls driftPositions by name through reflection, so that method must stay
		// public and keep its name.
		ActionListener ae = (ActionListener) EventHandler.create(ActionListener.class, this, "driftPositions");
		driftTimer = new javax.swing.Timer(25, ae);
		slideTimer = new javax.swing.Timer(25, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (slideTarget != null) {
					// The target moves left until its x equals minus the scroll pane width, fully
					// out of view, and then the remaining items drift into their slots.
					int targetX = -scrollPane.getWidth();
					int x = slideTarget.getX();
					int y = slideTarget.getY();
					x = moveTowards(x, targetX);
					slideTarget.setLocation(x, y);
					if (x == targetX) {
						slideTimer.stop();
						computeSlots(false);
						startDrift();
					}
				}
				else
					slideTimer.stop();
			}
		});
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Over empty space getComponentAt returns the layered pane itself, which is excluded so
		// only items can be grabbed.
		Component c = layeredPane.getComponentAt(e.getPoint());
		if ((c != null) && (c instanceof JComponent) && (c != layeredPane)) {
			draggedComponent = (JComponent) c;
			// raise the dragged item above the others (layer 10)
			layeredPane.setLayer(draggedComponent, 20);
			// The offset keeps the grab point fixed under the pointer during the drag.
			dragOffsetX = e.getX() - c.getX();
			dragOffsetY = e.getY() - c.getY();
		}
		else
			draggedComponent = null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (draggedComponent != null) {
			layeredPane.setLayer(draggedComponent, 10);
			draggedComponent.repaint();
			draggedComponent = null;
			startDrift();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (draggedComponent != null) {
			// Removing first means the new index is chosen among the other items; with no slots
			// nearestSlot returns 0, and the index is clamped to the end of the shortened list.
			items.remove(draggedComponent);
			Point p = e.getPoint().getLocation();
			p.translate(-dragOffsetX, -dragOffsetY);
			int reorderIndex = nearestSlot(p);
			if (reorderIndex < 0)
				reorderIndex = 0;
			if (reorderIndex >= items.size())
				reorderIndex = items.size();
			items.add(reorderIndex, draggedComponent);
			draggedComponent.setLocation(p);
			computeSlots(false);
			startDrift();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	public void slideTo(JComponent c) {
		slideTarget = c;
		slideTimer.start();
	}

	public JComponent getScrollPane() {
		return scrollPane;
	}

	public JComponent getLayeredPane() {
		return layeredPane;
	}

	public void startDrift() {
		driftTimer.start();
	}

	public Point getSlotPosition(int index) {
		return slotPositions.get(index);
	}

	// counts items until the padded height of the last visited item reaches slotY
	private int findIndexAt(int slotY) {
		int y = 0;
		int idx = 0;
		for (JComponent comp : items) {
			if (y >= slotY)
				break;
			y = PAD_TOP + comp.getHeight() + PAD_BOTTOM;
			idx++;
		}
		return idx;
	}

	private void layoutItems() {
		if (scrollPane.isVisible()) {
			JViewport vp = scrollPane.getViewport();
			// Viewport height minus top and bottom padding is mapped to an item count, and all
			// items are placed again only when that count changes.
			int y = vp.getHeight();
			y -= PAD_TOP;
			y -= PAD_BOTTOM;
			int idx = findIndexAt(y);
			if (firstVisibleIndex != idx) {
				firstVisibleIndex = idx;
				rebuildLayout();
			}
		}
		int count = items.size();
		for (int i = 0; i < count; i++) {
			JComponent comp = items.get(i);
			Dimension d = comp.getPreferredSize();
			// Each item gets the viewport width less 5 pixels and keeps its preferred height.
			comp.setSize(scrollPane.getViewportBorderBounds().width - 5, d.height);
		}
	}

	public void rebuildLayout() {
		computeSlots(true);
	}

	public void computeSlots(boolean update) {
		slotPositions.clear();
		// Example with heights 20 and 30: slots are (3,3) and (3,29), the last padded bottom is
		// 62, and the pane keeps its 100 by 100 minimum size.
		int w = 100;
		int h = 100;
		int x = 0;
		int y = 0;
		int count = items.size();
		for (int i = 0; i < count; i++) {
			JComponent comp = items.get(i);
			Dimension d = comp.getPreferredSize();
			x += PAD_LEFT;
			y += PAD_TOP;
			int actualWidth = x + d.width + PAD_RIGHT;
			int actualHeight = y + d.height + PAD_BOTTOM;
			if (actualWidth > w)
				w = actualWidth;
			if (actualHeight > h)
				h = actualHeight;
			Point p = new Point(x, y);
			slotPositions.add(p);
			x = 0; // only flow vertically
			y += d.height + PAD_BOTTOM; // top of the next slot
		}
		layeredPane.setPreferredSize(new Dimension(w, h));
		if (update)
			placeComponents();
	}

	private void placeComponents() {
		// Removing and re-adding puts every item back on layer 10, including one that was raised
		// for dragging.
		layeredPane.removeAll();
		int i = 0;
		for (JComponent comp:items) {
			layeredPane.add(comp, Integer.valueOf(10));
			comp.setLocation(slotPositions.get(i++));
		}
		layeredPane.repaint();
	}

	public void driftPositions() {
		// The flag records that some item moved this tick; when none moved, the timer stops and
		// the scroll pane revalidates to pick up the new preferred size.
		boolean reachedMoveDest = false;
		int slotCount = slotPositions.size();
		int i = 0;
		for (JComponent comp:items) {
			if (i >= slotCount)
				continue;
			Point p = slotPositions.get(i);
			if (comp != draggedComponent) {
				int x = moveTowards(comp.getX(), (int) p.getX());
				int y = moveTowards(comp.getY(), (int) p.getY());
				if (y != comp.getY() || x != comp.getX()) {
					comp.setLocation(x, y);
					reachedMoveDest = true;
				}
			}
			i++;
		}
		if (!reachedMoveDest) {
			driftTimer.stop();
			scrollPane.revalidate();
		}
	}

	private int moveTowards(int start, int end) {
		// The step doubles across distance bands up to 32 pixels but never exceeds the remaining
		// distance, so targets are reached exactly: 50 away moves 16, 100 away moves 32, 2 away
		// moves 2.
		int drift = Math.abs(end - start);
		int amount = 0;
		if (drift > 0) {
			amount = (end > start)? 1: -1;
			if (drift > 1)
				amount *= 2;
			if (drift > 3)
				amount *= 2;
			if (drift > 15)
				amount *= 2;
			if (drift > 40)
				amount *= 2;
			if (drift > 80)
				amount *= 2;
		}
		return start + amount;
	}

	private int nearestSlot(Point startPoint) {
		// Returns the index of the slot nearest the point by squared distance, the first slot
		// winning ties, or 0 when there are no slots.
		int slotNumber = 0;
		int index = 0;
		Point closestPoint = null;
		for (Point p:slotPositions) {
			if (closestPoint == null) {
				closestPoint = p;
				slotNumber = index;
			}
			else if (startPoint.distanceSq(p) < startPoint.distanceSq(closestPoint)) {
				closestPoint = p;
				slotNumber = index;
			}
			index++;
		}
		return slotNumber;
	}
}
