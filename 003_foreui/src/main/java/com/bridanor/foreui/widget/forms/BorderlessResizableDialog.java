package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane.CloseTabIcon;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A dialog with following features:
 * <ul>
 * <li>Undecorated</li>
 * <li>Resizable from any direction</li>
 * <li>It also registers the ESC key to close this dialog</li>
 * </ul>
 */
@Deprecated
public abstract class BorderlessResizableDialog extends JDialog {

    /** An shortcut to LiveResourceBundle of this environment. */
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    // CHECKSTYLE:OFF
    private static final int RESIZE_BAND_WIDTH = 5;
    private static final int HIT_NONE = 1;
    private static final int HIT_NORTH = 2;
    private static final int HIT_WEST = 3;
    private static final int HIT_SOUTH = 4;
    private static final int HIT_EAST = 5;
    private static final int HIT_NORTH_WEST = 6;
    private static final int HIT_NORTH_EAST = 7;
    private static final int HIT_SOUTH_WEST = 8;
    private static final int HIT_SOUTH_EAST = 9;
    // CHECKSTYLE:ON

    /** To make moving behaviors smooth, record drag anchor. */
    private Point dragAnchor;

    /** To make resize behaviors smooth, record previous anchor. */
    private Point pressPoint;

    /** Record which resize edge the cursor is located in. */
    private int resizeEdge;

    /** Record the width before resizing started. */
    private int startWidth;

    /** Record the height before resizing started. */
    private int startHeight;

    /** Indicates whether pin button is nailed up or not. */
    private boolean nailedUp;

    /** Indicates if the pin button need show. */
    private boolean showPinButton = true;

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @param showPinButton
     *            Indicates if the pin button need show.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Frame owner, final boolean isModal, final boolean showPinButton)
            throws HeadlessException {
        // Stores the flag before initialize() so it is in place for any later createTitleBar();
        // every other constructor leaves it at true.
        super(owner, isModal);
        this.showPinButton = showPinButton;
        initialize();
    }

    /**
     * Constructor.
     *
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog() throws HeadlessException {
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Dialog from which the dialog is displayed.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Dialog owner, final boolean isModal) throws HeadlessException {
        super(owner, isModal);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Dialog from which the dialog is displayed.
     * @param title
     *            The String to display in the dialog's title bar.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @param gc
     *            The GraphicsConfiguration of the target screen device. If gc is null, the system default GraphicsConfiguration is assumed.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Dialog owner, final String title, final boolean isModal, final GraphicsConfiguration gc)
            throws HeadlessException {
        super(owner, title, isModal, gc);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Dialog from which the dialog is displayed.
     * @param title
     *            The String to display in the dialog's title bar.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Dialog owner, final String title, final boolean isModal) throws HeadlessException {
        super(owner, title, isModal);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Dialog from which the dialog is displayed. If owner is null, we use a shared owner Frame as the owner. This allows the Dialog to show up in the Task Bar, but it is not known to other Java programs.
     * @param title
     *            The String to display in the dialog's title bar.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Dialog owner, final String title) throws HeadlessException {
        super(owner, title);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Dialog from which the dialog is displayed. If owner is null, we use a shared owner Frame as the owner. This allows the Dialog to show up in the Task Bar, but it is not known to other Java programs.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Dialog owner) throws HeadlessException {
        super(owner);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Frame owner, final boolean isModal) throws HeadlessException {
        super(owner, isModal);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed. If owner is null, this dialog will have no owner.
     * @param title
     *            The String to display in the dialog's title bar. May be null.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @param gc
     *            The GraphicsConfiguration of the target screen device. If gc is null, the system default GraphicsConfiguration is assumed.
     */
    public BorderlessResizableDialog(final Frame owner, final String title, final boolean isModal, final GraphicsConfiguration gc) {
        super(owner, title, isModal, gc);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed. If owner is null, this dialog will have no owner.
     * @param title
     *            The String to display in the dialog's title bar. May be null.
     * @param isModal
     *            Specifies whether dialog blocks user input to other top-level windows when shown.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Frame owner, final String title, final boolean isModal) throws HeadlessException {
        super(owner, title, isModal);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed. If owner is null, this dialog will have no owner.
     * @param title
     *            The String to display in the dialog's title bar. May be null.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Frame owner, final String title) throws HeadlessException {
        super(owner, title);
        initialize();
    }

    /**
     * Constructor.
     *
     * @param owner
     *            The Frame from which the dialog is displayed. If owner is null, this dialog will have no owner.
     * @throws HeadlessException
     *             if GraphicsEnvironment.isHeadless() returns true.
     */
    public BorderlessResizableDialog(final Frame owner) throws HeadlessException {
        super(owner);
        initialize();
    }

    /** Initializes all required properties. */
    private void initialize() {
        // initialize() runs inside the constructors, so subclass overrides of the
        // get...ParameterName methods run before the subclass's own fields are set and should
        // return constants. A null key means nothing is read or stored.
        String key = getPinnedParameterName();
        if (key != null) {
            // parseBoolean returns false for a missing property, so a dialog without a stored
            // value starts unpinned.
            setNailedUp(Boolean.parseBoolean(Settings.getProperties().getProperty(key)));
        }

        setFocusableWindowState(true);
        // With the title bar removed, moving comes from createTitleBar() and resizing from the
        // mouse listeners below.
        setUndecorated(true); // remove the window title bar
        setAlwaysOnTop(true);
        setBackground(Color.WHITE);

        // ESC hides the dialog directly through setVisible(false) and does not call
        // actionBeforeClosing().
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Hide the dialog when it loses focus, unless it is nailed up
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(final WindowEvent e) {
            }

            @Override
            public void windowLostFocus(final WindowEvent e) {
                // A pinned dialog stays open when another window takes focus. An unpinned one runs
                // its closing hook first, then hides.
                if (!BorderlessResizableDialog.this.isNailedUp()) {
                    actionBeforeClosing();
                    BorderlessResizableDialog.this.setVisible(false);
                }
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent evt) {
                // The edge is fixed at press time, so a drag keeps resizing the same way even
                // after the pointer leaves the border band.
                resizeEdge = resizeRegionAt(evt.getPoint());

                // The press point is relative to the dialog. mouseDragged measures every shift
                // from it.
                pressPoint = evt.getPoint();

                startWidth = getWidth();
                startHeight = getHeight();
            }

            @Override
            public void mouseReleased(final MouseEvent evt) {
                // Until a press lands on a border, resizeEdge keeps its initial 0 or HIT_NONE, so
                // drags fall through to the default branch and do not resize.
                resizeEdge = HIT_NONE;
            }

        });
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent evt) {
                // The cursor only shows which resize will happen. The edge actually used is the
                // one recorded in mousePressed.
                switch (resizeRegionAt(evt.getPoint())) {
                    case HIT_NONE:
                        setCursor(Cursor.getDefaultCursor());
                        break;
                    case HIT_NORTH:
                        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                        break;
                    case HIT_SOUTH:
                        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                        break;
                    case HIT_WEST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                        break;
                    case HIT_EAST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                        break;
                    case HIT_NORTH_WEST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                        break;
                    case HIT_NORTH_EAST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                        break;
                    case HIT_SOUTH_WEST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                        break;
                    case HIT_SOUTH_EAST:
                        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void mouseDragged(final MouseEvent evt) {
                final Point p = evt.getPoint();
                // Shifts are in dialog coordinates, measured from the original press point.
                final int shiftX = p.x - pressPoint.x;
                final int shiftY = p.y - pressPoint.y;

                switch (resizeEdge) {
                    // North and west moves shift the dialog's origin by the same amount as the
                    // pointer, so the pointer sits at pressPoint again afterwards. That makes each
                    // shift a step since the last event, applied to the current size. Dragging the
                    // top edge up by 4 moves y by -4 and adds 4 to the height.
                    case HIT_NORTH:
                        setLocation(getX(), getY() + shiftY);
                        setSize(getWidth(), getHeight() - shiftY);
                        break;
                    case HIT_SOUTH:
                        // South and east moves leave the origin fixed, so the shift is the total
                        // since the press and is applied to the size recorded at press time.
                        // startHeight 300 and shiftY 25 give a height of 325.
                        setSize(startWidth, startHeight + shiftY);
                        break;
                    case HIT_WEST:
                        setLocation(getX() + shiftX, getY());
                        setSize(getWidth() - shiftX, getHeight());
                        break;
                    case HIT_EAST:
                        setSize(startWidth + shiftX, startHeight);
                        break;
                    case HIT_NORTH_WEST:
                        setLocation(getX() + shiftX, getY() + shiftY);
                        setSize(getWidth() - shiftX, getHeight() - shiftY);
                        break;
                    // Corners mix both rules. The moving side uses the current size with a step
                    // shift, and the fixed side uses the start size with the total shift.
                    case HIT_NORTH_EAST:
                        setLocation(getX(), getY() + shiftY);
                        setSize(startWidth + shiftX, getHeight() - shiftY);
                        break;
                    case HIT_SOUTH_WEST:
                        setLocation(getX() + shiftX, getY());
                        setSize(getWidth() - shiftX, startHeight + shiftY);
                        break;
                    case HIT_SOUTH_EAST:
                        setSize(startWidth + shiftX, startHeight + shiftY);
                        break;
                    default:
                        // Reached when no resize edge is active, and also when resizeEdge is
                        // HIT_NONE or 0.
                        setCursor(Cursor.getDefaultCursor());
                        break;
                }
            }
        });

        // Persist the size whenever it changes and restore the stored one
        final String width = getWidthParameterName();
        final String height = getHeightParameterName();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent evt) {
                // The dialog is undecorated, so it is repainted at once after every size change.
                BorderlessResizableDialog.this.repaint();

                // Size is stored and saved on every resize event, so one drag writes the settings
                // many times. This only happens when both keys are non-null.
                if (width != null && height != null) {
                    Settings.getProperties().put(width, String.valueOf(getWidth()));
                    Settings.getProperties().put(height, String.valueOf(getHeight()));
                    Settings.saveSettingsFile();
                }
            }
        });

        if (width != null && height != null) {
            final int w = Settings.getInt(width);
            final int h = Settings.getInt(height);
            // -1 from Settings.getInt counts as no stored size. The stored size becomes the
            // preferred size, so it takes effect when the dialog is packed.
            if (w != -1 && h != -1) {
                setPreferredSize(new Dimension(w, h));
            }
        }

        AlwaysOnTopSafeOptionPane.registerWindow(this);
    }

    /**
     * Get the Region that cursor is located in.
     *
     * @param cursorPoint
     *            mouse location.
     * @return Value that indicates which Region cursor is located in.
     */
    private int resizeRegionAt(final Point cursorPoint) {
        // Border hit test with a band RESIZE_BAND_WIDTH (5) pixels thick. Edge bands are inset by the
        // band width at both ends, so they never overlap the 5x5 corner squares and the check
        // order does not matter. With a width of 200, the north band covers x 5 to 194 and y 0 to
        // 4.
        int resizeEdge = HIT_NONE;

        // Determine if the cursor is located at a window edge
        final Rectangle northEdge = new Rectangle(RESIZE_BAND_WIDTH, 0, getWidth() - RESIZE_BAND_WIDTH * 2, RESIZE_BAND_WIDTH);
        // If the dialog is 10 pixels or less in a dimension, the edge bands along it have no area,
        // and only the corners can be hit.
        final Rectangle westEdge = new Rectangle(0, RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH, getHeight() - RESIZE_BAND_WIDTH * 2);
        final Rectangle southEdge = new Rectangle(RESIZE_BAND_WIDTH, getHeight() - RESIZE_BAND_WIDTH, getWidth()
                - RESIZE_BAND_WIDTH * 2, RESIZE_BAND_WIDTH);
        final Rectangle eastEdge = new Rectangle(getWidth() - RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH,
                getHeight() - RESIZE_BAND_WIDTH * 2);

        final Rectangle northWestCorner = new Rectangle(0, 0, RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH);
        final Rectangle northEastCorner = new Rectangle(getWidth() - RESIZE_BAND_WIDTH, 0, RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH);
        final Rectangle southWestCorner = new Rectangle(0, getHeight() - RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH);
        final Rectangle southEastCorner = new Rectangle(getWidth() - RESIZE_BAND_WIDTH, getHeight() - RESIZE_BAND_WIDTH, RESIZE_BAND_WIDTH,
                RESIZE_BAND_WIDTH);

        if (northEdge.contains(cursorPoint)) {
            resizeEdge = HIT_NORTH;
        } else if (westEdge.contains(cursorPoint)) {
            resizeEdge = HIT_WEST;
        } else if (southEdge.contains(cursorPoint)) {
            resizeEdge = HIT_SOUTH;
        } else if (eastEdge.contains(cursorPoint)) {
            resizeEdge = HIT_EAST;
        } else if (northWestCorner.contains(cursorPoint)) {
            resizeEdge = HIT_NORTH_WEST;
        } else if (northEastCorner.contains(cursorPoint)) {
            resizeEdge = HIT_NORTH_EAST;
        } else if (southWestCorner.contains(cursorPoint)) {
            resizeEdge = HIT_SOUTH_WEST;
        } else if (southEastCorner.contains(cursorPoint)) {
            resizeEdge = HIT_SOUTH_EAST;
        }

        return resizeEdge;
    }

    /**
     * Create the title bar panel.
     *
     * @param title
     *            title text.
     * @return created title bar panel.
     */
    protected JPanel createTitleBar(final String title) {
        // The title bar paints a stretched background image and also acts as the drag handle used
        // to move the dialog.
        final JPanel titleBar = new TitleImagePanel(new BorderLayout());

        final JLabel titleLabel = new JLabel(title);
        titleLabel.setIcon(GlobalEnv.getImageIcon("movable.png"));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        titleBar.add(titleLabel, BorderLayout.CENTER);
        titleBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        final CloseTabIcon closeIcon = new CloseTabIcon(null);
        // The close icon uses state 1 while the pointer moves over it and goes back to state 0
        // when the pointer leaves.
        closeIcon.setState(0);
        final JLabel closeButton = new JLabel(closeIcon);
        closeButton.setToolTipText(BUNDLE.getString("internal.dialog.close"));
        closeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // The close button runs the closing hook before hiding, the same as losing focus
                // while unpinned.
                actionBeforeClosing();
                BorderlessResizableDialog.this.setVisible(false);
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                closeIcon.setState(0);
            }
        });
        closeButton.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                closeIcon.setState(1);
            }
        });

        final JLabel pinButton = new JLabel(isNailedUp() ? GlobalEnv.getImageIcon("nail_up.png") : GlobalEnv
            .getImageIcon("nail.png"));
        pinButton.setToolTipText(BUNDLE.getString("internal.dialog.pin"));
        pinButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Toggling the pin changes only the focus-loss behaviour. The icon is swapped to
                // match, and the state is saved only when a pin key is defined.
                setNailedUp(!isNailedUp());

                pinButton.setIcon(isNailedUp() ? GlobalEnv.getImageIcon("nail_up.png") : GlobalEnv.getImageIcon("nail.png"));

                String key = getPinnedParameterName();
                if (key != null) {
                    Settings.getProperties().setProperty(key, String.valueOf(isNailedUp()));
                    Settings.saveSettingsFile();
                }
            }
        });

        final JPanel buttonsPanel = new JPanel(new FlowLayout());
        buttonsPanel.setOpaque(false);
        // The pin button is always created but only added when showPinButton is true, so without
        // it the dialog always hides when it loses focus.
        if (showPinButton) {
            buttonsPanel.add(pinButton);
        }
        buttonsPanel.add(closeButton);
        titleBar.add(buttonsPanel, BorderLayout.EAST);

        titleBar.setToolTipText(BUNDLE.getString("internal.dialog.move"));
        titleBar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent e) {
                titleBar.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                titleBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            }

            @Override
            public void mousePressed(final MouseEvent e) {
                // The anchor is kept in screen coordinates because the dialog moves under the
                // pointer. A point relative to the title bar would stay almost the same during the
                // drag.
                dragAnchor = e.getPoint();
                SwingUtilities.convertPointToScreen(dragAnchor, e.getComponent());
            }
        });
        titleBar.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent evt) {
                setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mouseDragged(final MouseEvent e) {
                final Point p = e.getPoint();
                SwingUtilities.convertPointToScreen(p, e.getComponent());

                final Point windowLocation = getLocation();
                // The dialog moves by the screen delta since the last event, and then the anchor
                // becomes the current point. An anchor at (100,100) with the pointer at (110,95)
                // moves the window by (10,-5).
                setLocation(new Point(windowLocation.x + p.x - dragAnchor.x, windowLocation.y + p.y - dragAnchor.y));
                dragAnchor = p;
            }
        });

        return titleBar;
    }

    /**
     * Create dialog border.
     *
     * @return created border.
     */
    protected Border createDialogBorder() {
        return BorderFactory.createLineBorder(Color.LIGHT_GRAY);
    }

    /**
     * @return the nailedUp
     */
    public boolean isNailedUp() {
        // A pinned dialog is not hidden when it loses focus.
        return nailedUp;
    }

    /**
     * @param nailedUp
     *            the nailedUp to set
     */
    public void setNailedUp(final boolean nailedUp) {
        this.nailedUp = nailedUp;
    }

    /**
     * This method is called when dialog is going to close.
     */
    protected void actionBeforeClosing() {
    }

    /**
     * Subclasses return a settings key to keep the pin state. null disables it.
     */
    protected String getPinnedParameterName() {
        return null;
    }

    /**
     * Width and height keys only take effect when both are non-null.
     */
    protected String getWidthParameterName() {
        return null;
    }

    protected String getHeightParameterName() {
        return null;
    }

    @Override
    public void setVisible(final boolean b) {
        super.setVisible(b);
        if (!b) {
            // Deferred so the focus request runs after the hide has been processed. Only hiding,
            // never showing, gives focus back to the plot area.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Give focus back to the plot area once the dialog is hidden
                    PlotArea canvas = MainApp.mainFrame.getCurrentPlotArea();
                    if (canvas != null) {
                        canvas.requestFocus();
                    }
                }
            });

        }
    }

    private class TitleImagePanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private final Image titleImage;

        /**
         * Constructor.
         */
        public TitleImagePanel() {
            super();
            // Every constructor loads the same title image, so the image never changes.
            titleImage = GlobalEnv.getImageIcon("internal_title.png").getImage();
        }

        /**
         * Constructor for JPanel, see JPanel doc.
         *
         * @param isDoubleBuffered
         *            see JPanel doc.
         */
        public TitleImagePanel(final boolean isDoubleBuffered) {
            super(isDoubleBuffered);
            titleImage = GlobalEnv.getImageIcon("internal_title.png").getImage();
        }

        /**
         * Constructor for JPanel, see JPanel doc.
         *
         * @param layout
         *            see JPanel doc.
         * @param isDoubleBuffered
         *            see JPanel doc.
         */
        public TitleImagePanel(final LayoutManager layout, final boolean isDoubleBuffered) {
            super(layout, isDoubleBuffered);
            titleImage = GlobalEnv.getImageIcon("internal_title.png").getImage();
        }

        /**
         * Constructor for JPanel, see JPanel doc.
         *
         * @param layout
         *            see JPanel doc.
         */
        public TitleImagePanel(final LayoutManager layout) {
            super(layout);
            titleImage = GlobalEnv.getImageIcon("internal_title.png").getImage();
        }

        @Override
        protected void paintComponent(final Graphics g) {
            super.paintComponent(g);

            final int width = getWidth();
            final int height = getHeight();
            // The image is scaled to the full panel on every paint, so its aspect ratio is not
            // kept.
            g.drawImage(titleImage, 0, 0, width, height, null);
        }
    }
}
