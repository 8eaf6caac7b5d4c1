/*
 * Lays a list of components out in one column on a layered pane inside a vertical-only scroll
 * pane, lets the user reorder them by dragging, and animates them into place. The items list is
 * the order. computeSlots turns it into one slot per item, stacked with margins, and sets the
 * board's preferred size, and placeComponents re-adds every item at its slot. A drag reinserts the
 * grabbed item at the index of the slot nearest its top-left corner and starts settleTimer, whose
 * ticks call driftPositions until nothing moves. slideOut moves one component left on slideTimer,
 * then recomputes slots and settles. Resizing the scroll pane recounts the rows that fit and
 * resets item widths.
 */
package com.bridanor.foreui.widget.enhance.sortable;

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
import java.awt.Color;
import java.beans.EventHandler;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class SortableBoard implements MouseListener, MouseMotionListener {

    /**
     * Each row is MARGIN_TOP + height + MARGIN_BOTTOM tall, so a 40-pixel item takes 46.
     */
    private static final int MARGIN_LEFT = 3;
    private static final int MARGIN_TOP = 3;
    private static final int MARGIN_RIGHT = 3;
    private static final int MARGIN_BOTTOM = 3;

    /**
     * Rows that fit the viewport at the last count; a change triggers relayout.
     */
    private int visibleCount = 0;
    /**
     * slots.get(i) is the target top-left corner of items.get(i); computeSlots rebuilds it.
     */
    private final List<Point> slots = new ArrayList<Point>();
    private JScrollPane scrollPane;
    private JLayeredPane board;
    /**
     * The caller's list itself, so drags reorder that list.
     */
    private List<JComponent> items;
    /**
     * Item grabbed by the last press, or null; driftPositions leaves it where the drag put it.
     */
    private JComponent dragged;
    private JComponent sliding;
    /**
     * Pointer position minus the item's origin at press time, so the item keeps its place under
     * the pointer while dragged.
     */
    private int grabOffsetX;
    private int grabOffsetY;
    private Timer settleTimer;
    private Timer slideTimer;

    public SortableBoard(List<JComponent> newItems) {
        items = newItems;

        // drag&drop on the board
        board = new JLayeredPane();
        board.addMouseListener(this);
        board.addMouseMotionListener(this);

        scrollPane = new JScrollPane(board);
        scrollPane.setBackground(new Color(240, 224, 203));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setPreferredSize(new Dimension(325, 400));
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                onViewportResized();
            }
        });

        // calls driftPositions() by reflection on every tick
        ActionListener settleAction = EventHandler.create(ActionListener.class, this, "driftPositions");
        // Both timers tick every 25 ms on the Swing event thread.
        settleTimer = new Timer(25, settleAction);

        slideTimer = new Timer(25, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (sliding != null) {
                    int endX = -scrollPane.getWidth();
                    // Here y holds the x coordinate and x the y coordinate, so setLocation(y, x)
                    // keeps the vertical position while moving left toward minus the scroll pane's
                    // width.
                    int y = sliding.getX();
                    int x = sliding.getY();

                    y = moveToward(y, endX);
                    sliding.setLocation(y, x);

                    // moveToward lands exactly on its target, so equality ends the slide.
                    if (y == endX) {
                        slideTimer.stop();
                        computeSlots(false);
                        settle();
                    }
                } else {
                    slideTimer.stop();
                }
            }
        });
    }

    public void mouseClicked(MouseEvent e) {
        // no action
    }

    public void mouseEntered(MouseEvent e) {
        // no action
    }

    public void mouseExited(MouseEvent e) {
        // no action
    }

    public void mousePressed(MouseEvent e) {
        // getComponentAt returns the board itself when no item is under the point.
        Component c = board.getComponentAt(e.getPoint());
        if ((c instanceof JComponent) && (c != board)) {
            dragged = (JComponent) c;
            // Layer 20 draws the dragged item above the others, which rest on layer 10.
            board.setLayer(dragged, 20);
            grabOffsetX = e.getX() - c.getX();
            grabOffsetY = e.getY() - c.getY();
        } else {
            dragged = null;
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (dragged != null) {
            board.setLayer(dragged, 10);
            dragged.repaint();
            dragged = null;
            settle();
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (dragged != null) {
            // Removed and reinserted on every drag event; the index is clamped to 0..items.size(),
            // so with 5 items, slot index 4 after removal appends it.
            items.remove(dragged);
            Point mp = e.getPoint().getLocation();
            mp.translate(-grabOffsetX, -grabOffsetY);
            int i = nearestSlotIndex(mp);
            if (i < 0) {
                i = 0;
            }
            if (i >= items.size()) {
                i = items.size();
            }

            items.add(i, dragged);
            dragged.setLocation(mp);

            // Slots are recomputed without re-adding items; settle drifts the others while the
            // dragged item follows the pointer.
            computeSlots(false);
            settle();
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Slide a component out to the left.
     *
     * @param component the component to slide out
     */
    public void slideOut(JComponent component) {
        sliding = component;
        slideTimer.start();
    }

    public JComponent getScrollPane() {
        return scrollPane;
    }

    public JComponent getBoard() {
        return board;
    }

    /**
     * Kick off the Settle swing timer.
     */
    public void settle() {
        settleTimer.start();
    }

    public Point getSlot(int i) {
        return slots.get(i);
    }

    /**
     * Counts items from the start, adding row heights while the total is below space; the row that
     * crosses is counted, so rows of 46 with space 100 give 3.
     */
    private int countFitting(int space) {
        int scanning = 0;
        int offset = 0;
        while ((scanning < items.size()) && (offset < space)) {
            JComponent comp = items.get(scanning);
            offset += MARGIN_TOP + comp.getHeight() + MARGIN_BOTTOM;
            scanning++;
        }
        return scanning;
    }

    /**
     * The viewport was resized. It's a good time to recompute the number of
     * rows.
     */
    private void onViewportResized() {
        if (scrollPane.isVisible()) {
            int visible = scrollPane.getViewport().getHeight();
            visible -= MARGIN_TOP;
            visible -= MARGIN_BOTTOM;

            int fitCount = countFitting(visible);
            if (visibleCount != fitCount) {
                visibleCount = fitCount;
                relayout();
            }
        }

        // adjust components widths
        for (int i = 0; i < items.size(); i++) {
            JComponent comp = items.get(i);
            Dimension prefSize = comp.getPreferredSize();
            // Width follows the viewport width minus 5; height stays at the preferred height.
            comp.setSize(scrollPane.getViewportBorderBounds().width - 5, prefSize.height);
        }
    }

    public void relayout() {
        computeSlots(true);
    }

    public void computeSlots(boolean moveThem) {

        // Recompute the slots
        slots.clear();

        // The board is at least 100 by 100, even with no items.
        int boardWidth = 100;
        int boardHeight = 100;

        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            JComponent c = items.get(i);
            Dimension sz = c.getPreferredSize();
            int x = MARGIN_LEFT;
            int top = y + MARGIN_TOP;

            int bw = x + sz.width + MARGIN_RIGHT;
            int bh = top + sz.height + MARGIN_BOTTOM;
            if (bw > boardWidth) {
                boardWidth = bw;
            }
            if (bh > boardHeight) {
                boardHeight = bh;
            }

            Point p = new Point(x, top);
            slots.add(p);
            // Example: items 40 and 30 tall get slots at y 3 and 49, and a board height of 82,
            // raised to 100.
            y += MARGIN_TOP + sz.height + MARGIN_BOTTOM;
        }

        board.setPreferredSize(new Dimension(boardWidth, boardHeight));

        if (moveThem) {
            placeComponents();
        }
    }

    /**
     * Add all components to the board by re-parenting them.
     */
    private void placeComponents() {
        board.removeAll();
        int i = 0;
        for (JComponent c : items) {
            // Layer 10 is the resting layer, also restored on mouse release.
            board.add(c, Integer.valueOf(10));
            Point s = slots.get(i);
            c.setLocation(s);
            i++;
        }
        board.repaint();
    }

    public void driftPositions() {
        boolean moving = false;
        int maxSlot = slots.size();
        int i = 0;
        for (JComponent c : items) {
            if (i < maxSlot) {
                Point slot = slots.get(i);
                if (c != dragged) {
                    int x = moveToward(c.getX(), (int) slot.getX());
                    int y = moveToward(c.getY(), (int) slot.getY());

                    if ((y != c.getY()) || (x != c.getX())) {
                        moving = true;
                        c.setLocation(x, y);
                    }
                }
                i++;
            }
        }

        // Stops after a tick that moved nothing, then revalidates so the scroll pane picks up the
        // board's preferred size.
        if (!moving) {
            settleTimer.stop();
            scrollPane.revalidate();
        }
    }

    /**
     * Step grows with distance: 1 for a gap of 1, 2 up to 3, 4 up to 15, 8 up to 40, 16 up to 80
     * and 32 beyond; a step never exceeds the gap.
     */
    private int moveToward(int x, int destX) {
        int diff = Math.abs(destX - x);
        int dir = 0;
        if (diff > 0) {
            dir = (destX > x) ? 1 : -1;
            if (diff > 1) {
                dir *= 2;
            }
            if (diff > 3) {
                dir *= 2;
            }
            if (diff > 15) {
                dir *= 2;
            }
            if (diff > 40) {
                dir *= 2;
            }
            if (diff > 80) {
                dir *= 2;
            }
        }
        return x + dir;
    }

    /**
     * Picks the slot origin with the smallest squared distance; ties keep the earlier slot, and
     * with no slots the result is 0.
     */
    private int nearestSlotIndex(Point pt) {
        Point best = null;
        int si = 0;
        int match = 0;
        for (Point sp : slots) {
            if (best == null) {
                best = sp;
                match = si;
            } else {
                double dsp = pt.distanceSq(sp);
                double dbest = pt.distanceSq(best);
                if (dsp < dbest) {
                    best = sp;
                    match = si;
                }
            }
            si++;
        }

        return match;
    }
}
