/*
 * A fixed-size button that shows a color and lets the user change it through a popup. The popup
 * offers a 16 by 16 palette sampled from an image, a hex text field, the system color chooser and,
 * for editable buttons, a clear button. While the popup is visible, a mouse-event dispatcher turns
 * the window into an eyedropper: moving the mouse previews the screen pixel, and a left press
 * picks it. Each way of choosing ends in applyColor. applyColor asks the CategoryHandler for a
 * command, runs it through the UndoManager, then notifies the listeners. The current color is
 * stored in the popup, not in the button.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.enhance.combo.ComboPopupMenu;
import com.bridanor.foreui.widget.listener.MouseEventDispatcher;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Button component for color selection.
 */
public class ColorButton extends JButton implements
		CategoryElement, ActionListener {

    /** Generated serial version ID */
    private static final long serialVersionUID = 1L;

    /** Class specific LOG instance */
    private final static Log LOG = LogFactory.getLog(ColorButton.class);

    /** resource bundle */
    protected final static ResourceBundle resourceBundle = GlobalEnv
            .getResourceBundle();

    /** Hex pattern */
    protected final static Pattern HEX_PATTERN = Pattern.compile("[0-9a-f]+",
            Pattern.CASE_INSENSITIVE);

    /** AWT robot instance */
    private static Robot robot;

    /** The active popup */
    private static ColorPopup activePopup;

    /**
     * Runs the commands built in applyColor. It must be set through setUndoManager before a color
     * is applied while the handler reports the context applicable.
     */
    protected  UndoManager undoManager;

    /** Category handler */
    protected CategoryHandler element;

    /** Related items */
    protected List<PlotItem> items;

    /** Other items */
    protected List<PlotItem> otherItems;

    /** Plot item */
    protected PlotItem plotItem;

    /** Popup component for color selection */
    private ColorPopup popup;

    /** Color change listeners */
    private List<ColorChangeListener> colorChangeListeners;

    /** Editable */
    private boolean editable;

    /** Show default user color marker */
    private boolean showMarker;

    /** Button mode */
    private int mode;

    /**
     * Creates a new color button.
     *
     * @param text    Tool tip text
     * @param element Category handler
     */
    public ColorButton(final String text, final CategoryHandler element) {
        this(text, element, false);
    }

    /**
     * Creates a new color button.
     *
     * @param text     Tool tip text
     * @param element  Category handler
     * @param editable Whether the color may be cleared
     */
    public ColorButton(final String text, final CategoryHandler element,
                       final boolean editable) {
        super();
        this.editable = editable;
        showMarker = true;
        mode = 0;
        // The popup is built after editable has been assigned because buildContent reads
        // isEditable to decide whether to add the clear button. A later setEditable call does not
        // add or remove that button.
        popup = new ColorPopup();

        // Painting works from the real width and height. At this 26 by 26 size the filled swatch
        // is 20 by 20 at (3,3), and the marker square sits at (16,16).
        final Dimension preferredDimension = new Dimension(26,26);
        setPreferredSize(preferredDimension);
        setMaximumSize(preferredDimension);
        setMinimumSize(preferredDimension);

        setToolTipText(text);

        setFocusable(false);

        this.element = element;

        // register action listener
        addActionListener(this);

        colorChangeListeners = new ArrayList<ColorChangeListener>();
    }

    /**
     * Returns the shared robot instance.
     *
     * @return Robot instance
     */
    public static Robot getRobot() {
        // Created lazily and shared by every button. If the Robot cannot be created, the error is
        // logged and null is returned, so the next call tries again.
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (final AWTException e) {
                LOG.error(e.getMessage(), e);
            }
        }
        return robot;
    }

    /**
     * Returns the popup most recently opened by any ColorButton through showPopup. Nothing in this
     * class clears it when the popup closes.
     */
    public static ColorPopup getActivePopup() {
        return activePopup;
    }

    /**
     * Returns the editable flag.
     *
     * @return Returns the editable.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets the editable flag.
     *
     * @param editable The editable to set.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Returns the showMarker flag.
     *
     * @return Returns the showMarker.
     */
    public boolean isShowMarker() {
        return showMarker;
    }

    /**
     * Sets the showMarker flag.
     *
     * @param showMarker The showMarker to set.
     */
    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    /**
     * Sets the popup owner.
     *
     * @param owner Owner component
     */
    public void setOwner(final JPopupMenu owner) {
        popup.setOwner(owner);
    }

    /**
     * Sets a new popup menu.
     *
     * @param popup The popup to set.
     */
    public void setPopup(final ColorPopup popup) {
        this.popup = popup;
    }

    /**
     * Returns the popup menu.
     *
     * @return Returns the popup.
     */
    public ColorPopup getPopup() {
        return popup;
    }

    /**
     * Returns the mode.
     *
     * @return Returns the mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     *
     * @param mode The mode to set.
     */
    public void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Adds a new color change listener.
     *
     * @param l Color change listener
     */
    public void addColorChangeListener(final ColorChangeListener l) {
        colorChangeListeners.add(l);
    }

    /**
     * Returns <tt>true</tt> if the given point lies on the color popup.
     *
     * @param comp  Component to start the test
     * @param point Current mouse position
     * @return <tt>true</tt> if the point is on the popup
     */
    private boolean isPopupComponent(Component comp, Point point) {
        // Events that land on the glass pane are tested geometrically: the point is converted into
        // popup coordinates and checked against the popup bounds.
        if (comp == getGlassPane()) {
            point = SwingUtilities.convertPoint(comp, point, popup);
            return popup.getBounds().contains(point);
        } else {
            // For any other component, walk up the parent chain. The point is on the popup if some
            // ancestor is a ColorPopup, and not on it if the chain ends at null.
            while (comp != null && !(comp instanceof ColorPopup)) {
                comp = comp.getParent();
            }
        }
        return comp != null;
    }

    /**
     * Returns the top window glass pane component.
     *
     * @return Glass pane component or <tt>null</tt>
     */
    private Component getGlassPane() {
        // Only JFrame, JApplet and JDialog ancestors provide a glass pane. For any other top-level
        // container, or when the button is not yet in a window, the result is null and picking
        // runs without it.
        final Container container = getTopLevelAncestor();
        Component comp = null;
        if (container instanceof JFrame) {
            comp = ((JFrame) container).getGlassPane();
        } else if (container instanceof JApplet) {
            comp = ((JApplet) container).getGlassPane();
        } else if (container instanceof JDialog) {
            comp = ((JDialog) container).getGlassPane();
        }
        return comp;
    }

    /**
     * Starts picking colors from the screen.
     */
    private void startPicking() {
        final Component glassPane = getGlassPane();
        // start picking
        if (glassPane != null) {
            // The visible glass pane covers the window with a dropper cursor, so moves and presses
            // over the rest of the window go to it rather than to the components below.
            glassPane.setVisible(true);
            glassPane.setCursor(GlobalEnv.getCursor("dropper.gif", new Point(0,
                    0)));
        }

        final MouseEventDispatcher dispatcher = MouseEventDispatcher
                .getInstance();
        // Both handlers share the popup test. Over the popup they hide the glass pane so the popup
        // gets its own mouse events. Elsewhere they read the screen pixel through the shared
        // Robot.
        dispatcher.register(MouseEvent.MOUSE_MOVED, 0, 0, 0, new Runnable() {

            public void run() {
                final boolean popupComponent = isPopupComponent(dispatcher
                        .getLastEvent().getComponent(), dispatcher.getLastEvent()
                        .getPoint());
                if (glassPane != null) {
                    glassPane.setVisible(!popupComponent);
                }
                if (!popupComponent) {
                    // copy point
                    final Point point = new Point(dispatcher.getLastEvent()
                            .getPoint());
                    // The event point is relative to its source component, so it is converted to
                    // screen coordinates before the Robot samples the pixel.
                    SwingUtilities.convertPointToScreen(point, dispatcher
                            .getLastEvent().getComponent());
                    // Hovering only updates the preview label and hex text through
                    // setInitialColor. The button color and the undo history are not touched until
                    // a press.
                    popup.setInitialColor(getRobot().getPixelColor(point.x,
                            point.y));
                }
            }
        });
        // register click
        dispatcher.register(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 1, 1,
                new Runnable() {

                    public void run() {
                        final boolean popupComponent = isPopupComponent(dispatcher
                                .getLastEvent().getComponent(), dispatcher.getLastEvent()
                                .getPoint());
                        if (glassPane != null) {
                            glassPane.setVisible(!popupComponent);
                        }
                        if (!popupComponent) {
                            // copy point
                            final Point point = new Point(dispatcher.getLastEvent()
                                    .getPoint());
                            SwingUtilities.convertPointToScreen(point, dispatcher
                                    .getLastEvent().getComponent());
                            // A left press outside the popup commits the sampled pixel: it becomes
                            // the current color and is applied at once. The popup stays open.
                            popup.setColor(getRobot().getPixelColor(point.x,
                                    point.y));
                            applyColor();
                        }
                    }
                });
    }

    /**
     * Stops picking colors from the screen.
     */
    private void stopPicking() {
        final Component comp = getGlassPane();
        if (comp != null) {
            comp.setVisible(false);
        }
        // These registrations repeat the event type, mask and counts used in startPicking exactly,
        // so the same dispatcher entries receive a null handler. Changing one side without the
        // other would leave a handler in place.
        MouseEventDispatcher.getInstance().register(MouseEvent.MOUSE_MOVED, 0, 0, 0,
                null);
        MouseEventDispatcher.getInstance().register(MouseEvent.MOUSE_PRESSED,
                InputEvent.BUTTON1_MASK, 1, 1, null);
    }

    /**
     * Returns the current color.
     *
     * @return Current color
     */
    public Color getColor() {
        // The color lives in the popup, so a button given a replacement popup through setPopup
        // reports that popup's color.
        return popup.color;
    }

    /**
     * Sets a new color.
     *
     * @param color New color value
     */
    public void setColor(final Color color) {
        // Changes only the shown color: no command is executed and no ColorChangeListener is
        // notified.
        popup.color = color;
        repaint();
    }

    /* (non-Javadoc)
    * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
    */
    @Override
	protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        final Color color = popup.getColor();
        // A null color means no color. It is drawn as the clear icon centered in the button.
        if (color == null) {
            final ImageIcon image = GlobalEnv.getImageIcon("color_clear.png");
            g.drawImage(image.getImage(), (getWidth() - image.getIconWidth()) / 2,
                    (getHeight() - image.getIconHeight()) / 2, null);
        } else {
            g.setColor(color);
            g.fill3DRect(3, 3, getWidth() - 6, getHeight() - 6, true);
        }

        // Draws a white 7 by 7 square in the lower right corner with a gray triangle of 5, 3 and 1
        // pixel lines pointing down. On a 26 by 26 button the lines lie at y 18, 19 and 20.
        if (showMarker) {
            // paint default color button marker
            g.setColor(Color.WHITE);
            g.fillRect(getWidth() - 10, getHeight() - 10, 7, 7);
            g.setColor(Color.GRAY);
            g.drawLine(getWidth() - 9, getHeight() - 8, getWidth() - 5,
                    getHeight() - 8);
            g.drawLine(getWidth() - 8, getHeight() - 7, getWidth() - 6,
                    getHeight() - 7);
            g.drawLine(getWidth() - 7, getHeight() - 6, getWidth() - 7,
                    getHeight() - 6);
        }
    }

    @Override
    public void updateItems(final List<PlotItem> items,
                            final List<PlotItem> otherItems, final PlotItem plotItem) {
        this.items = items;
        this.otherItems = otherItems;
        this.plotItem = plotItem;
        // The handler decides the color from the items and the plot item. Any value that is not a
        // Color, including null, puts the button into the no-color state.
        final Object value = element.getValue(items, otherItems, plotItem);
        if (value instanceof Color) {
            popup.setColor((Color) value);
            // Resetting the palette selection to -1 means the XOR outline is drawn at (-12,-12),
            // outside the panel, until the mouse moves over a swatch.
            popup.palette.selectedCol = popup.palette.selectedRow = -1;
        } else {
            popup.setColor((Color) null);
            popup.palette.selectedCol = popup.palette.selectedRow = -1;
        }
    }

    @Override
    public boolean isApplicable() {
        return element.isApplicable(items, otherItems, plotItem);
    }

    @Override
    public String getLabel() {
        return element.getTitle();
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /* (non-Javadoc)
      * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
      */
    @Override
    public void actionPerformed(final ActionEvent ev) {
        Dimension dim = popup.getPreferredSize();
        // The popup's preferred size is used to place it flush against the button. A mode outside
        // 0 to 3 opens nothing.
        switch (mode) {
            case 0: // below the button
                showPopup(this, 0, getHeight() - 1);
                break;

            case 1: // left of the button
                // For example, a palette popup about 193 pixels wide is shown at x = -193, so its
                // right edge meets the button's left edge.
                showPopup(this, -dim.width, 0);
                break;

            case 2: // above the button
                showPopup(this, 0, -dim.height);
                break;

            case 3: // right of the button
                showPopup(this, getWidth(), 0);
                break;
        }
    }

    /**
     * Shows the popup.
     *
     * @param invoker Invoker component
     * @param x       X position
     * @param y       Y position
     */
    public void showPopup(final Component invoker, final int x, final int y) {
        // Seeding the preview and hex field with the current color makes the popup open showing
        // what is set. JPopupMenu.show then makes it visible, which starts screen picking.
        popup.setInitialColor(popup.getColor());
        activePopup = popup;
        popup.show(invoker, x, y);
    }

    /**
     * Executes the command for the current color and notifies the listeners.
     */
    protected void applyColor() {
        // The command is only built when the handler says the current items accept it, and a null
        // command is skipped. Listeners are notified either way with the popup color, which may be
        // null after a clear.
        if (isApplicable()) {
            final Command command = element.createCommand(items, otherItems,
                    plotItem, popup.getColor());
            if (command != null) {
                undoManager.execute(command);
            }
        }
        // notify
        for (final ColorChangeListener colorChangeListener : colorChangeListeners) {
            colorChangeListener.colorChanged(popup.getColor());
        }
    }

    @Override
    public void setUndoManager(final UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    @Override
    public boolean supportsEditing() {
        // Editing support depends on the type of the category handler, not on the editable flag.
        return element instanceof EditableMarker;
    }

    /**
     * Color change listener.
     */
    public interface ColorChangeListener {

        /**
         * Called when the color on the ColorButton changes.
         *
         * @param color New color value
         */
        void colorChanged(final Color color);
    }

    /**
     * Popup panel for color selection.
     */
    protected class ColorPopup extends ComboPopupMenu {

        /** Generated serial version ID */
        private static final long serialVersionUID = 1L;

        /** Preview label */
        private JLabel previewLabel;

        /** Text field for custom colors */
        private JTextField hexField;

        /** Initial color */
        private Color initialColor;

        /** Current color */
        private Color color = Color.WHITE;

        /** Palette */
        private PalettePanel palette;

        /* (non-Javadoc)
             * @see java.awt.Component#setVisible(boolean)
             */
        @Override
        public void setVisible(final boolean visible) {
            super.setVisible(visible);
            // Every change of visibility, including hiding from a palette click or Enter in the
            // hex field, starts or stops eyedropper picking. This keeps the dispatcher handlers
            // tied to the popup being open.
            onVisibilityChanged(visible);
        }

        /**
         * Handles the visibility state of the popup.
         *
         * @param visible New visibility state
         */
        protected void onVisibilityChanged(final boolean visible) {
            if (visible) {
                startPicking();
                // Focus is requested later on the event queue so it is applied after the popup has
                // finished showing.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        hexField.requestFocus();
                        hexField.selectAll();
                    }
                });
            } else {
                stopPicking();
            }
        }

        /**
         * Creates a new color popup.
         */
        public ColorPopup() {
            super(null);
            add(buildContent());
        }

        /**
         * Builds the popup content.
         *
         * @return Content panel
         */
        protected JPanel buildContent() {
            final JPanel panel = new JPanel(new BorderLayout());

            // palette
            panel.add(palette = new PalettePanel(), BorderLayout.CENTER);

            // tool bar
            final JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
            bar.setLayout(new BorderLayout(5, 0));
            bar.setFloatable(false);
            panel.add(bar, BorderLayout.NORTH);

            // preview label
            previewLabel = new JLabel();
            previewLabel.setBorder(BorderFactory.createEtchedBorder());
            final Dimension dim = new Dimension(40, 20);
            previewLabel.setPreferredSize(dim);
            previewLabel.setMinimumSize(dim);
            previewLabel.setMaximumSize(dim);
            previewLabel.setOpaque(true);
            bar.add(previewLabel, BorderLayout.WEST);

            // text field
            hexField = new JTextField("#000000");
            hexField.setBorder(BorderFactory.createEtchedBorder());
            hexField.setHorizontalAlignment(JTextField.CENTER);
            hexField.addActionListener(new ActionListener() {
                /* (non-Javadoc)
                     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                     */
                public void actionPerformed(final ActionEvent ev) {
                    // An optional leading '#' is removed before validation, so "#ff8800" and
                    // "ff8800" are treated alike.
                    final String hexCode = hexField.getText().startsWith("#") ? hexField
                            .getText().substring(1) : hexField.getText();
                    // The pattern needs at least one hex digit. Empty or non-hex input resets the
                    // field to #000000 and the color to black.
                    if (HEX_PATTERN.matcher(hexCode).matches()) {
                        final StringBuilder code = new StringBuilder("#");
                        // Short input is padded with zeros up to six digits, and longer input is
                        // cut to its first six. For example, "F8" becomes "#F80000".
                        for (int i = 0; i < 6; i++) {
                            if (i < hexCode.length()) {
                                code.append(hexCode.charAt(i));
                            } else {
                                code.append('0');
                            }
                            setColor(CssValueConverter.parseHexColor(code.toString()));
                        }
                    } else {
                        hexField.setText("#000000");
                        setColor(Color.BLACK);
                    }
                    // The popup is hidden before applying, which also stops screen picking.
                    setVisible(false);
                    applyColor();
                }
            });
            bar.add(hexField, BorderLayout.CENTER);

            // system color chooser
            final JButton colorChooser = new JButton(GlobalEnv
                    .getImageIcon("color_chooser.png"));
            colorChooser.setFocusable(false);
            colorChooser.setMargin(new Insets(0, 0, 0, 0));
            colorChooser
                    .setToolTipText(resourceBundle
                            .getString("tool.button.color.chooser.tip"));
            colorChooser.addActionListener(new ActionListener() {
                /* (non-Javadoc)
                     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                     */
                public void actionPerformed(final ActionEvent ev) {
                    // The chooser starts from initialColor, which is the hovered or sampled
                    // preview color rather than necessarily the committed one. Cancelling returns
                    // null and changes nothing.
                    final Color newColor = JColorChooser
                            .showDialog(
                                    MainApp.mainFrame,
                                    resourceBundle
                                            .getString("tool.button.color.chooser.title"),
                                    initialColor);
                    if (newColor != null) {
                        setColor(newColor);
                        applyColor();
                    }
                }
            });
            // clear button
            final JButton clearButton = new JButton(GlobalEnv
                    .getImageIcon("color_clear.png"));
            clearButton.setFocusable(false);
            clearButton.setMargin(new Insets(0, 0, 0, 0));
            clearButton.setToolTipText(resourceBundle
                    .getString("tool.button.color.clear.tip"));
            clearButton.addActionListener(new ActionListener() {
                /* (non-Javadoc)
                     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                     */
                public void actionPerformed(final ActionEvent ev) {
                    // Clearing stores null, which paintComponent shows as the clear icon, and
                    // listeners receive null.
                    setColor((Color) null);
                    applyColor();
                    setVisible(false);
                }
            });
            // panel for buttons
            final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
            // isEditable is read while the popup is built, so only buttons created editable offer
            // clearing.
            if (isEditable()) {
                buttons.add(clearButton);
            }
            buttons.add(colorChooser);
            bar.add(buttons, BorderLayout.EAST);
            return panel;
        }

        /**
         * Sets the color for the preview component and the <i>HTML</i> color code and
         * selects the content.
         *
         * @param initialColor Initial color value
         */
        public void setInitialColor(final Color initialColor) {
            this.initialColor = initialColor;
            previewLabel.setBackground(this.initialColor);
            if (initialColor != null) {
                final int r = initialColor.getRed();
                final int g = initialColor.getGreen();
                final int b = initialColor.getBlue();
                // Formats the color as uppercase hex without alpha, for example RGB (255,128,0)
                // becomes "#FF8000".
                hexField.setText(String.format("#%02x%02x%02x", r, g, b)
                        .toUpperCase());
                hexField.selectAll();
            } else {
                hexField.setText(null);
                hexField.selectAll();
            }
        }

        /**
         * Returns the color.
         *
         * @return Current color
         */
        public Color getColor() {
            return color;
        }

        /**
         * Sets the color to change and repaints the button.
         *
         * @param color New color
         */
        public void setColor(final Color color) {
            this.color = color;
            // Repaints the enclosing button, not the popup, because the button face shows the
            // current color.
            ColorButton.this.repaint();
        }
    }

    /**
     * Palette.
     */
    protected class PalettePanel extends JPanel {

        /** Generated serial version ID */
        private static final long serialVersionUID = 1L;

        /**
         * Swatches are 11 pixels with a 1 pixel gap, so the grid pitch used for hit testing and
         * painting is 12.
         */
        private final static int SWATCH_SIZE = 11;

        private final static int SWATCH_MARGIN = 1;

        /** Colors */
        private Color[] colors;

        /** Selected column */
        private int selectedCol = -1;

        /** Selected row */
        private int selectedRow = -1;

        /**
         * Creates a new palette.
         */
        public PalettePanel() {
            // 16 swatches of 11 pixels plus 17 pixels of spacing give a 193 by 193 panel.
            setPreferredSize(new Dimension(SWATCH_SIZE * 16 + 17, SWATCH_SIZE * 16 + 17));
            int idx = 0;
            colors = new Color[256];
            final ImageIcon background = GlobalEnv.getImageIcon("palette.png");
            final int[] pixels = new int[background.getIconWidth()
                    * background.getIconHeight()];
            final PixelGrabber grabber = new PixelGrabber(background.getImage(), 0, 0,
                    background.getIconWidth(), background.getIconHeight(), pixels, 0,
                    background.getIconWidth());
            try {
                // If the grab is interrupted, the error is logged. Pixels that were not filled
                // stay zero, and those swatches come out black.
                grabber.grabPixels();
            } catch (final InterruptedException e) {
                LOG.error(e.getMessage(), e);
            }

            // build up palette from image
            for (int i = 0; i < 16; i++) {
                for (int i1 = 0; i1 < 16; i1++) {
                    // Reads the flat pixel array row by row: 9 per column and 145 * 9 per row,
                    // starting from 5 * 145 + 5. For example, i = 1 and i1 = 2 give 730 + 1305 +
                    // 18 = 2053.
                    final int idx2 = 5 * 145 + 5 + i * 145 * 9 + i1 * 9;
                    // Only the red, green and blue bytes are kept, so alpha in the image is
                    // ignored and every swatch is opaque.
                    colors[idx] = new Color((pixels[idx2] & 0x00ff0000) >> 16,
                            (pixels[idx2] & 0x0000ff00) >> 8, pixels[idx2] & 0x000000ff);
                    idx++;
                }
            }
            addMouseMotionListener(new MouseMotionAdapter() {

                /* (non-Javadoc)
                 * @see java.awt.event.MouseMotionAdapter#mouseMoved(java.awt.event.MouseEvent)
                 */
                @Override
				public void mouseMoved(final MouseEvent ev) {
                    // The swatch under the mouse is found by dividing by the 12-pixel pitch and
                    // capping at 15. For example, x = 50 gives column 4, and x = 190 gives 15.
                    selectedCol = ev.getX() / (SWATCH_SIZE + SWATCH_MARGIN);
                    if (selectedCol >= 15) {
                        selectedCol = 15;
                    }
                    selectedRow = ev.getY() / (SWATCH_SIZE + SWATCH_MARGIN);
                    if (selectedRow >= 15) {
                        selectedRow = 15;
                    }
                    repaint();
                    // The swatch index is column plus row times 16, matching the row-major order
                    // in which colors was filled.
                    popup.setInitialColor(colors[selectedCol + selectedRow * 16]);
                }
            });
            addMouseListener(new MouseAdapter() {
                /* (non-Javadoc)
                     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
                     */
                @Override
				public void mouseClicked(final MouseEvent ev) {
                    // Only a left click commits. It uses the swatch last set by mouseMoved rather
                    // than recomputing it from the click point.
                    if (ev.getButton() == MouseEvent.BUTTON1) {
                        popup.setVisible(false);
                        popup.setColor(colors[selectedCol + selectedRow * 16]);
                        applyColor();
                    }
                }
            });
        }

        /* (non-Javadoc)
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        @Override
		protected void paintComponent(final Graphics g) {
            super.paintComponent(g);

            // draw palette
            for (int i = 0; i < 16; i++) {
                for (int i1 = 0; i1 < 16; i1++) {
                    // colors is row-major, so i is the row and i1 the column. Each swatch is drawn
                    // at 1 + index * 12.
                    g.setColor(colors[i1 + i * 16]);
                    g.fillRect(1 + i1 * (SWATCH_SIZE + SWATCH_MARGIN), 1 + i
                            * (SWATCH_SIZE + SWATCH_MARGIN), SWATCH_SIZE, SWATCH_SIZE);
                }
            }

            // XOR drawing keeps the 12-pixel selection outline visible on any swatch color. Paint
            // mode is restored afterwards so later drawing with this Graphics is normal.
            g.setXORMode(Color.BLACK);
            g.drawRect(selectedCol * (SWATCH_SIZE + SWATCH_MARGIN), selectedRow
                    * (SWATCH_SIZE + SWATCH_MARGIN), SWATCH_SIZE + SWATCH_MARGIN,
                    SWATCH_SIZE + SWATCH_MARGIN);
            g.setPaintMode();
        }
    }

}
