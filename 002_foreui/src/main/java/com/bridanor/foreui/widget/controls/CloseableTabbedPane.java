/*
 * Tabbed pane where each tab shows a small cross in front of an optional icon, and clicking the
 * cross closes that tab. The pane listens to its own mouse events. mouseMoved sets each tab's
 * CloseIcon state, mouseExited hides every cross, and mouseClicked checks the click against the
 * bounds each CloseIcon recorded during its last paint. Closing first asks the TabCloseListener
 * through canClose, then removes the tab and calls onTabClosed. Tabs must be added through addTab
 * or addClosableTab, because the handlers cast every tab icon to CloseIcon.
 */
package com.bridanor.foreui.widget.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.ImageUtil;

public class CloseableTabbedPane extends JTabbedPane implements MouseListener, MouseMotionListener {

    private static final long serialVersionUID = 1L;

    /**
     * May be null, in which case every click on a cross removes the tab without asking.
     */
    private TabCloseListener listener;

    public static interface TabCloseListener {

        /**
         * Called when a tab is about to be closed.
         *
         * @param tabIndex index of the tab in question
         * @return true to allow tab to be closed, false to veto
         */
        public boolean canClose(int tabIndex);

        /**
         * Called when a tab is closed.
         *
         * @param tabIndex index of the tab in question
         */
        public void onTabClosed(int tabIndex);
    }

    /**
     * Reserves a 16x16 area for the cross ahead of the wrapped icon. State -1 hides the cross, 0
     * draws it black, and 1 draws it red with antialiasing.
     */
    public static class CloseIcon implements Icon {
        /**
         * Where the cross was last painted, which getBounds relies on; it stays at 0,0 until the
         * cross is first drawn.
         */
        private int iconX, iconY;
        private int iconWidth, iconHeight;
        private int state;
        private Icon icon;

        public CloseIcon(Icon fileIcon) {
            iconWidth = 16;
            iconHeight = 16;
            state = -1;//invisible
            icon = fileIcon;
        }

        public void setState(int s) {//-1 ,0 ,1
            state = s;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // With the cross hidden, the wrapped icon is still drawn 16 pixels right and 2 down,
            // the same spot as when the cross shows, so the tab contents do not shift on hover.
            if (state == -1) {
                if (icon!=null)
                    icon.paintIcon(c, g, x+iconWidth, y+2);
                return;
            }
            iconX = x;
            iconY = y;
            Color oldColor = g.getColor();
            g.setColor(state > 0 ? Color.red : Color.black);
            if (state > 0)
                ImageUtil.enableAntialias((Graphics2D) g);
            y += 2;
            int width = 7;
            // With width 7, each diagonal runs from offset 3 to offset 10, for example x+3,y0+5 to
            // x+10,y0+12 after the 2-pixel shift; the two lines beside each diagonal thicken it.
            g.drawLine(x + 3, y + 3, x + 3 + width, y + 3 + width);
            g.drawLine(x + 3, y + 4, x + 3 + width - 1, y + 3 + width);
            g.drawLine(x + 4, y + 3, x + 3 + width, y + 3 + width - 1);

            g.drawLine(x + 3 + width, y + 3, x + 3, y + 3 + width);
            g.drawLine(x + 3 + width, y + 4, x + 4, y + 3 + width);
            g.drawLine(x + 3 + width - 1, y + 3, x + 3, y + 3 + width - 1);
            if (state > 0)
                ImageUtil.disableAntialias((Graphics2D) g);
            g.setColor(oldColor);

            if (icon!=null)
                icon.paintIcon(c, g, x+iconWidth, y);
        }

        @Override
        public int getIconWidth() {
            // The 16 cross pixels are counted in every state, so the tab width stays the same
            // whether or not the cross is visible.
            return iconWidth + (icon!=null?icon.getIconWidth():0);
        }

        @Override
        public int getIconHeight() {
            return iconHeight;
        }

        public Rectangle getBounds() {
            return new Rectangle(iconX, iconY, iconWidth, iconHeight);
        }
    }

    public CloseableTabbedPane(int tabPlacement, int tabLayoutPolicy, TabCloseListener listener) {
        super(tabPlacement, tabLayoutPolicy);
        addMouseListener(this);
        addMouseMotionListener(this);
        this.listener = listener;
    }

    public CloseableTabbedPane(int tabPlacement, TabCloseListener listener) {
        super(tabPlacement);
        addMouseListener(this);
        addMouseMotionListener(this);
        this.listener = listener;
    }

    public CloseableTabbedPane(TabCloseListener listener) {
        addMouseListener(this);
        addMouseMotionListener(this);
        this.listener = listener;
    }

    @Override
    public void addTab(String title, Component component) {
        // Every tab gets a CloseIcon, even one without a file icon, because the mouse handlers
        // cast each tab icon to it.
        addClosableTab(title, component, null);
    }

    public void addClosableTab(String title, Component component, Icon icon) {
        super.addTab(title, new CloseIcon(icon), component);
    }

    //listening the mouse events
    @Override
    public void mouseClicked(MouseEvent e) {
        TabbedPaneUI ui = getUI();
        // This is -1 when the click falls outside all tabs.
        final int tabIndex = ui.tabForCoordinate(this, e.getX(), e.getY());
        if (tabIndex >= 0) {
            Icon icon = getIconAt(tabIndex);
            CloseIcon closeIcon = (CloseIcon) icon;
            if (closeIcon.getBounds().contains(e.getX(), e.getY())) { //close icon clicked
                if (getTabCount() <= 0)//no tab
                    return;

                // The veto check runs through EdtUtil.runOffEventThread. The removal and
                // onTabClosed are posted back with invokeLater so the component is changed on the
                // event dispatch thread. The index used is the one captured at click time.
                EdtUtil.runOffEventThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (!listener.canClose(tabIndex)) {
                                return;
                            }
                        }

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                removeTabAt(tabIndex);
                                // onTabClosed() is called on the event dispatch thread
                                if (listener != null) {
                                    listener.onTabClosed(tabIndex);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving the pane hides every cross, and a single repaint covers all tabs.
        for (int i = 0, c = getTabCount(); i < c; i++) {
            CloseIcon tabIcon = (CloseIcon) getIconAt(i);
            tabIcon.setState(-1);
        }
        repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int tabIndex = getUI().tabForCoordinate(this, e.getX(), e.getY());
        // For example, a pointer on tab 2 but not on its cross gives tab 2 state 0 and every other
        // tab -1; on its cross, tab 2 gets state 1 (red). Only each tab's own bounds is repainted.
        for (int i = 0, c = getTabCount(); i < c; i++) {
            int state = -1;
            if (i == tabIndex)
                state = 0;

            CloseIcon tabIcon = (CloseIcon) getIconAt(i);
            Rectangle iconBounds = tabIcon.getBounds();
            if (iconBounds.contains(e.getX(), e.getY()))
                state = 1;

            tabIcon.setState(state);
            repaint(this.getBoundsAt(i));
        }
    }
}
