package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.widget.enhance.menu.MenuItemButton;
import com.bridanor.foreui.widget.enhance.menu.ScrollablePopupMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalComboBoxIcon;

/**
 * A button, with an drop down arrow on the right. The button itself can have
 * an action, or the drop down can have menu items. Alternately, you can
 * ignore the generated ActionEvents, and use MenuButtonListeners instead
 * to cover all item possibilities.
 */
public class MenuButton extends JButton implements ActionListener, MouseListener {
    private static final long serialVersionUID = 1L;

    /**
     * Sentinel item text. Any item equal to it becomes a separator, so it can never appear as a
     * label.
     */
    public static final String SEPARATOR = "[Separator for MenuButton]";

    // Constants for the drawing code.
    private static final int ARROW_MARGIN = 5;
    private static final int ARROW_SPACING = 5;
    private static final int TEXT_PADDING = 5;
    private static final int BUTTON_PADDING = 5;
    private static final int LINE_TOP = 2;
    private static final int LINE_BOTTOM_INSET = 4;

    // The drop down arrow icon.
    private final Icon arrowIcon;

    private final ScrollablePopupMenu popupMenu ;

    private final List<ActionListener> actionListeners;
    private final List<MenuButtonListener> menuListeners;

    /**
     * X position of the divider line, set on every paint; it stays 0 until the first paint. A
     * press to the right of it opens the popup, and a press on or left of it runs the action.
     */
    private int separatorX;
    /**
     * X of the last mouse press, read when the resulting ActionEvent arrives.
     */
    private int pressX;
    private boolean sizeInitialized = false;

    /**
     * Construct the menu button from the given action and dropdown items.
     */
    public MenuButton(Action action, String[] items ) {
        // The lists must exist before setAction, because setAction registers the action through
        // the overridden addActionListener.
        actionListeners = new ArrayList<ActionListener>();
        menuListeners = new ArrayList<MenuButtonListener>();

        setAction(action);
        setHorizontalAlignment(SwingConstants.LEFT);
        setFocusable(false);
        // The button itself is the only Swing-level listener. Listeners added through
        // addActionListener go into actionListeners and fire only for presses left of the divider.
        super.addActionListener(this);
        addMouseListener(this);

        // Create the arrow icon.
        arrowIcon = new MetalComboBoxIcon();

        // Create the popup menu, and add the proper items to it.
        popupMenu = new ScrollablePopupMenu();
        // items must not be null. An empty array gives an arrow that never opens anything, since
        // the popup is shown only when it has components.
        for (int i = 0; i < items.length; ++i) {
            if (SEPARATOR.equals(items[i])) {
                popupMenu.addSeparator();
            } else {
                MenuItemButton menuItem = new MenuItemButton(items[i]);
                popupMenu.addButton(menuItem);
                menuItem.addActionListener(this);
            }
        }
    }

    /**
     * Repaint the button as a button with an arrow on the side.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Rectangle area = getBounds();

        // Paint the icon on the right.
        // The location of the icon always depends on the right edge.
        separatorX = area.width - arrowIcon.getIconWidth() - ARROW_MARGIN - ARROW_SPACING;
        arrowIcon.paintIcon(this, g,
            area.width - arrowIcon.getIconWidth() - ARROW_MARGIN,
            (area.height - arrowIcon.getIconHeight()) / 2);

        // Draw the separator as a shadow line followed by a highlight line.
        Color highlightColor = null;
        Color shadowColor = null;
        Color saveColor = g.getColor();
        // highlightColor is always null here, so both line colors always derive from the
        // background.
        if (highlightColor == null)
        {
            // Use the underlying background color to fade from
            Color background = getBackground();
            highlightColor = background.brighter();
            shadowColor = background.darker();
        }

        // And draw our line!
        g.setColor(shadowColor);
        g.drawLine(separatorX, LINE_TOP,
                   separatorX, area.height - LINE_BOTTOM_INSET);
        g.setColor(highlightColor);
        g.drawLine(separatorX + 1, LINE_TOP,
                   separatorX + 1, area.height - LINE_BOTTOM_INSET);
        g.setColor(saveColor);

        // Size the button once, on the first paint.
        if (!sizeInitialized) {
            sizeInitialized = true;

            // What is the minimum width this button should be.
            String text = getText() == null ? "" : getText();
            int spaceStart = getGraphics().getFontMetrics().stringWidth(text);
            int spaceStop = BUTTON_PADDING + ARROW_MARGIN + arrowIcon.getIconWidth() +
                (getIcon() == null ? 0 : getIcon().getIconWidth()) +
                getIconTextGap();      // Including the bit after the icon.
            // Example: 40-pixel text, no icon, 10-pixel arrow, gap 4 gives 40 + 2*5 + (5 + 5 + 10
            // + 0 + 4) = 74.
            int width = spaceStart + 2 * TEXT_PADDING + spaceStop;

            // Set the minimum and preferred sizes of this button.
            Dimension dim = this.getMinimumSize();
            // Preferred, maximum and minimum are all set to the same width, so layouts cannot
            // stretch or shrink the button horizontally.
            this.setPreferredSize(new Dimension(width, dim.height));
            this.setMaximumSize(new Dimension(width, dim.height));
            this.setMinimumSize(new Dimension(width, dim.height));
            this.setSize(new Dimension(width, dim.height));
            this.getParent().validate();
        }
    }

    /**
     * Update the drop down items to the new array of items.
     */
    public void setItems(String[] items)
    {
        popupMenu.removeAll();
        for (int i = 0; i < items.length; ++i)
            if (SEPARATOR.equals(items[i])) {
                popupMenu.addSeparator();
            } else {
                MenuItemButton menuItem = new MenuItemButton(items[i]);
                menuItem.addActionListener(this);
                popupMenu.addButton(menuItem);
            }
    }
    /**
     * Either it is our action that is chosen, or one of our drop down
     * items that was selected.
     */
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource() == this) {
            // pressX comes from the last mousePressed. Activation without a fresh press, such as
            // doClick, reuses the previous value.
            if (pressX > separatorX) {
                // After the separator, it's a request for a popup menu.
                if (popupMenu.getComponentCount() > 0) {
                    // Centers the popup horizontally under the button, just below its bottom edge.
                    popupMenu.show(this, (getWidth() - popupMenu.getPreferredSize().width) / 2, getHeight());
                }
            } else {
                // Before the separator, it's a request for an action.
                for (ActionListener l : actionListeners) {
                    l.actionPerformed(ev);
                }
            }
        } else if (ev.getSource() instanceof MenuItemButton) {
            for (MenuButtonListener l : menuListeners) {
                // The index passed is the item's position as reported by the popup's
                // getComponentIndex.
                l.onItemAction(popupMenu.getComponentIndex((MenuItemButton)ev.getSource()), ev);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * This is used to determine if the dropdown menu should be shown or
     * if the user just clicked on our action.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        pressX = e.getX();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {}

    @Override
    public void mouseExited(MouseEvent arg0) {}

    /**
     * These listeners are kept privately and never reach Swing; actionPerformed forwards events to
     * them.
     */
    @Override
    public void addActionListener(ActionListener l) {
        synchronized (this) {
            actionListeners.add(l);
        }
    }

    @Override
    public void removeActionListener(ActionListener l) {
        synchronized (this) {
            actionListeners.remove(l);
        }
    }

    public void addMenuListener(MenuButtonListener l) {
        synchronized (this) {
            menuListeners.add(l);
        }
    }

    public void removeMenuListener(MenuButtonListener l) {
        synchronized (this) {
            menuListeners.remove(l);
        }
    }
    public interface MenuButtonListener {
        public void onItemAction(int item, ActionEvent ev);
    }
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
}
