/*
 * Provides an undecorated, always-on-top Swing dialog base that subclasses fill with their own
 * content. Every constructor ends in configureDialog, which restores the pinned state and
 * preferred size from SettingsDialog properties, hides the dialog on Escape or, unless pinned,
 * when it loses focus, and installs mouse listeners that resize the window from a five-pixel band
 * along its edges. createTitleBar builds a draggable header whose pin label toggles the same
 * nailedUp flag the focus listener reads. Subclasses opt into saving state by overriding the three
 * parameter-name getters, and actionBeforeClosing is their hook before hiding.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.widget.controls.CloseableTabbedPane;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public abstract class FramelessDialog extends JDialog {

	/**
	 * Shared by every subclass for tooltip and label text.
	 */
	protected static final ResourceBundle BUNDLE = AppResources
	        .getResourceBundle();

	/**
	 * Thickness in pixels of the edge bands that areaAt tests; it is used as a size, not as one of
	 * the area codes below, even though it has the same value as AREA_EAST.
	 */
	private static final int AREA_RIGHT = 5;
	/**
	 * Codes returned by areaAt and stored in resizeArea; AREA_NONE means the point lies inside the
	 * dialog, away from every edge band.
	 */
	private static final int AREA_NONE = 1;
	private static final int AREA_NORTH = 2;
	private static final int AREA_WEST = 3;
	private static final int AREA_SOUTH = 4;
	private static final int AREA_EAST = 5;
	private static final int AREA_NORTH_WEST = 6;
	private static final int AREA_NORTH_EAST = 7;
	private static final int AREA_SOUTH_WEST = 8;
	private static final int AREA_SOUTH_EAST = 9;

	/**
	 * Last pointer position in screen coordinates during a title-bar drag; each drag event moves
	 * the dialog by the distance from this point and then replaces it.
	 */
	private Point dragAnchor;
	/**
	 * Press position in dialog coordinates plus the dialog size at that moment; the drag handler
	 * measures its deltas against these.
	 */
	private Point resizeStartPoint;
	private int resizeArea;
	private int resizeStartWidth;
	private int resizeStartHeight;

	/**
	 * When true, losing focus no longer hides the dialog.
	 */
	private boolean nailedUp = false;
	/**
	 * Read only in createTitleBar, to decide whether the pin label is added to the header.
	 */
	private boolean pinVisible = true;

	/**
	 * @param pinVisible
	 *            true, if the pin button is shown in the title bar
	 */
	public FramelessDialog(Frame owner, boolean modal, boolean pinVisible)
	        throws HeadlessException {
		super(owner, modal);
		this.pinVisible = pinVisible;
		configureDialog();
	}

	/**
	 * Every constructor ends with configureDialog; a new constructor must do the same, or the
	 * dialog keeps its decorations and gets none of the listeners.
	 */
	public FramelessDialog() throws HeadlessException {
		configureDialog();
	}

	public FramelessDialog(Dialog owner, boolean modal)
	        throws HeadlessException {
		super(owner, modal);
		configureDialog();
	}

	public FramelessDialog(Dialog owner, String title, boolean modal,
	        GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		configureDialog();
	}

	public FramelessDialog(Dialog owner, String title, boolean modal)
	        throws HeadlessException {
		super(owner, title, modal);
		configureDialog();
	}

	public FramelessDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		configureDialog();
	}

	public FramelessDialog(Dialog owner) throws HeadlessException {
		super(owner);
		configureDialog();
	}

	public FramelessDialog(Frame owner, boolean modal)
	        throws HeadlessException {
		super(owner, modal);
		configureDialog();
	}

	public FramelessDialog(Frame owner, String title, boolean modal,
	        GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		configureDialog();
	}

	public FramelessDialog(Frame owner, String title, boolean modal)
	        throws HeadlessException {
		super(owner, title, modal);
		configureDialog();
	}

	public FramelessDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		configureDialog();
	}

	public FramelessDialog(Frame owner) throws HeadlessException {
		super(owner);
		configureDialog();
	}

	/**
	 * Runs inside the constructor chain of any subclass, so subclass overrides of the getters
	 * called here execute before subclass fields are initialized and should return constants.
	 */
	private void configureDialog() {
		String pinnedParameterName = getPinnedParameterName();
		if (pinnedParameterName != null) {
			// Any stored value other than "true" (case-insensitive), including a missing one,
			// leaves the dialog unpinned.
			setNailedUp(Boolean.parseBoolean(SettingsDialog.getProperties()
			        .getProperty(pinnedParameterName)));
		}
		setFocusableWindowState(true);

		// Dialog.setUndecorated throws once the window is displayable, which is why this runs from
		// the constructors.
		setUndecorated(true);
		setAlwaysOnTop(true);

		setBackground(Color.WHITE);

		// Escape anywhere in the window hides the dialog directly, without calling
		// actionBeforeClosing.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		        JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowGainedFocus(WindowEvent e) {

			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Activating another window hides an unpinned dialog, after the subclass hook has
				// run.
				if (!isNailedUp()) {
					actionBeforeClosing();
					setVisible(false);
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The area is fixed at press time, so a drag keeps acting on the same edge even
				// after the pointer leaves that band.
				resizeArea = areaAt(e.getPoint());
				resizeStartPoint = e.getPoint();
				resizeStartWidth = getWidth();
				resizeStartHeight = getHeight();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				resizeArea = AREA_NONE;
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Gives cursor feedback only; the drag handler acts on the area captured in
				// mousePressed.
				switch (areaAt(e.getPoint())) {
				case AREA_NORTH:
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					break;
				case AREA_WEST:
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					break;
				case AREA_SOUTH:
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					break;
				case AREA_EAST:
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					break;
				case AREA_NORTH_WEST:
					setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					break;
				case AREA_NORTH_EAST:
					setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					break;
				case AREA_SOUTH_WEST:
					setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					break;
				case AREA_SOUTH_EAST:
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					break;
				default:
					setCursor(Cursor.getDefaultCursor());
					break;
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Point p = e.getPoint();
				// Deltas are measured from the press point, e.g. on a 200x100 dialog a press at
				// (195,95) dragged to (215,125) gives (20,30), and the south-east case sets the
				// size to 220x130.
				int deltaX = p.x - resizeStartPoint.x;
				int deltaY = p.y - resizeStartPoint.y;
				switch (resizeArea) {
				// North and west edges move the origin by the delta and shrink the current size by
				// the same amount, so the opposite edge stays where it was.
				case AREA_NORTH:
					setLocation(getX(), getY() + deltaY);
					setSize(getWidth(), getHeight() - deltaY);
					break;
				case AREA_WEST:
					setLocation(getX() + deltaX, getY());
					setSize(getWidth() - deltaX, getHeight());
					break;
				case AREA_SOUTH:
					setSize(resizeStartWidth, resizeStartHeight + deltaY);
					break;
				case AREA_EAST:
					setSize(resizeStartWidth + deltaX, resizeStartHeight);
					break;
				case AREA_NORTH_WEST:
					setLocation(getX() + deltaX, getY() + deltaY);
					setSize(getWidth() - deltaX, getHeight() - deltaY);
					break;
				case AREA_NORTH_EAST:
					setLocation(getX(), getY() + deltaY);
					setSize(resizeStartWidth + deltaX, getHeight() - deltaY);
					break;
				case AREA_SOUTH_WEST:
					setLocation(getX() + deltaX, getY());
					setSize(getWidth() - deltaX, resizeStartHeight + deltaY);
					break;
				case AREA_SOUTH_EAST:
					setSize(resizeStartWidth + deltaX, resizeStartHeight
					        + deltaY);
					break;
				default:
					// Reached for AREA_NONE, when the press was in the interior; nothing is
					// resized.
					setCursor(Cursor.getDefaultCursor());
					break;
				}
			}
		});

		// Read once here; null from either getter disables both saving and restoring the size.
		final String widthParameterName = getWidthParameterName();
		final String heightParameterName = getHeightParameterName();

		addComponentListener(new ComponentAdapter() {
			// Every resize event, including each step of an edge drag, writes both dimensions and
			// saves the properties.
			public void componentResized(ComponentEvent e) {
				repaint();
				if (widthParameterName != null && heightParameterName != null) {
					SettingsDialog.getProperties().put(widthParameterName,
					        String.valueOf(getWidth()));
					SettingsDialog.getProperties().put(heightParameterName,
					        String.valueOf(getHeight()));
					SettingsDialog.saveProperties();
				}
			}
		});

		if (widthParameterName != null && heightParameterName != null) {
			int width = SettingsDialog.getIntProperty(widthParameterName);
			int height = SettingsDialog.getIntProperty(heightParameterName);
			// A value of -1 from getIntProperty is treated as no saved size; only the preferred
			// size is set, so it matters when a layout such as pack reads it.
			if (width != -1 && height != -1) {
				setPreferredSize(new Dimension(width, height));
			}
		}
	}

	/**
	 * Edge bands exclude the corners, and Rectangle.contains treats the far edges as outside, e.g.
	 * on a 200x100 dialog (100,2) is north, (2,2) falls outside both the north and west bands and
	 * is north-west, and (197,97) is south-east.
	 */
	private int areaAt(Point p) {
		Rectangle northR = new Rectangle(AREA_RIGHT, 0, getWidth() - 2
		        * AREA_RIGHT, AREA_RIGHT);
		Rectangle southR = new Rectangle(AREA_RIGHT, getHeight() - AREA_RIGHT,
		        getWidth() - 2 * AREA_RIGHT, AREA_RIGHT);
		Rectangle westR = new Rectangle(0, AREA_RIGHT, AREA_RIGHT, getHeight()
		        - 2 * AREA_RIGHT);
		Rectangle eastR = new Rectangle(getWidth() - AREA_RIGHT, AREA_RIGHT,
		        AREA_RIGHT, getHeight() - 2 * AREA_RIGHT);
		Rectangle northwestR = new Rectangle(0, 0, AREA_RIGHT, AREA_RIGHT);
		Rectangle northeastR = new Rectangle(getWidth() - AREA_RIGHT, 0,
		        AREA_RIGHT, AREA_RIGHT);
		Rectangle southwestR = new Rectangle(0, getHeight() - AREA_RIGHT,
		        AREA_RIGHT, AREA_RIGHT);
		Rectangle southeastR = new Rectangle(getWidth() - AREA_RIGHT,
		        getHeight() - AREA_RIGHT, AREA_RIGHT, AREA_RIGHT);
		if (northR.contains(p)) {
			return AREA_NORTH;
		} else if (westR.contains(p)) {
			return AREA_WEST;
		} else if (southR.contains(p)) {
			return AREA_SOUTH;
		} else if (eastR.contains(p)) {
			return AREA_EAST;
		} else if (northwestR.contains(p)) {
			return AREA_NORTH_WEST;
		} else if (northeastR.contains(p)) {
			return AREA_NORTH_EAST;
		} else if (southwestR.contains(p)) {
			return AREA_SOUTH_WEST;
		} else if (southeastR.contains(p)) {
			return AREA_SOUTH_EAST;
		}
		return AREA_NONE;
	}

	/**
	 * Returns a header panel the subclass must add itself; dragging it moves the whole dialog, and
	 * its right side holds the pin and close labels.
	 */
	protected JPanel createTitleBar(String message) {
		final JPanel panel = new TitleImagePanel(new BorderLayout());
		JLabel title = new JLabel(message);
		title.setIcon(AppResources.getIcon("movable.png"));
		title.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(title, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		final CloseableTabbedPane.CloseIcon closeIcon = new CloseableTabbedPane.CloseIcon(
		        null);
		// State 0 is restored when the pointer exits, and state 1 is set while the pointer moves
		// over the label.
		closeIcon.setState(0);
		JLabel closeLabel = new JLabel(closeIcon);
		closeLabel.setToolTipText(BUNDLE.getString("internal.dialog.close"));
		closeLabel.addMouseListener(new MouseAdapter() {
			// Same sequence as focus loss: the hook runs first, then the dialog hides.
			public void mouseClicked(MouseEvent e) {
				actionBeforeClosing();
				setVisible(false);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				closeIcon.setState(0);
			}
		});
		closeLabel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				closeIcon.setState(1);
			}
		});
		final JLabel pinLabel = new JLabel(
		        (isNailedUp()) ? AppResources.getIcon("nail_up.png")
		                : AppResources.getIcon("nail.png"));
		pinLabel.setToolTipText(BUNDLE.getString("internal.dialog.pin"));
		pinLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Toggling swaps the icon at once and, when a parameter name is given, saves the
				// new state so the next construction restores it.
				setNailedUp(!isNailedUp());
				pinLabel.setIcon((isNailedUp()) ? AppResources
				        .getIcon("nail_up.png") : AppResources
				        .getIcon("nail.png"));
				String pinnedParameterName = getPinnedParameterName();
				if (pinnedParameterName != null) {
					SettingsDialog.getProperties()
					        .setProperty(pinnedParameterName,
					                String.valueOf(isNailedUp()));
					SettingsDialog.saveProperties();
				}
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setOpaque(false);
		// The pin label is created and wired in every case but added only when pinVisible is true.
		if (pinVisible) {
			buttonPanel.add(pinLabel);
		}
		buttonPanel.add(closeLabel);

		panel.add(buttonPanel, BorderLayout.EAST);
		panel.setToolTipText(BUNDLE.getString("internal.dialog.move"));
		panel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,
				        1));
			}

			public void mouseExited(MouseEvent e) {
				panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Kept in screen coordinates because the dialog moves under the pointer, which
				// would shift any component-relative anchor.
				dragAnchor = e.getPoint();
				SwingUtilities.convertPointToScreen(dragAnchor, e.getComponent());
			}
		});
		panel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// With the anchor at (300,200) and the pointer now at (310,195), the dialog moves
				// by (+10,-5) and the anchor becomes (310,195).
				Point mousePos = e.getPoint();
				SwingUtilities.convertPointToScreen(mousePos, e.getComponent());
				Point compPos = getLocation();
				setLocation(new Point(compPos.x + mousePos.x - dragAnchor.x,
				        compPos.y + mousePos.y - dragAnchor.y));
				dragAnchor = mousePos;
			}

		});
		return panel;
	}

	/**
	 * Returns a new one-pixel light-gray line border on each call, for subclasses to apply to
	 * their content.
	 */
	protected Border createDialogBorder() {
		return BorderFactory.createLineBorder(Color.LIGHT_GRAY);
	}

	/**
	 * Header panel that stretches a single image over its whole area.
	 */
	private class TitleImagePanel extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Loaded once per panel instance.
		 */
		private final Image titleImage = AppResources.getIcon(
		        "internal_title.png").getImage();

		public TitleImagePanel() {
			super();
		}

		public TitleImagePanel(boolean isDoubleBuffered) {
			super(isDoubleBuffered);
		}

		public TitleImagePanel(LayoutManager layout, boolean isDoubleBuffered) {
			super(layout, isDoubleBuffered);
		}

		public TitleImagePanel(LayoutManager layout) {
			super(layout);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Drawn after the superclass paint so the image covers the background; child labels
			// paint afterwards on top of it.
			g.drawImage(titleImage, 0, 0, getWidth(), getHeight(), null);
		}

	}

	/**
	 * Read by the focus listener on every focus loss, so a change takes effect immediately.
	 */
	public boolean isNailedUp() {
		return nailedUp;
	}

	/**
	 * Only assigns the flag; it neither updates the pin icon nor saves the state.
	 */
	public void setNailedUp(boolean nailedUp) {
		this.nailedUp = nailedUp;
	}

	/**
	 * Called before the dialog hides through focus loss or the close label, but not through
	 * Escape.
	 */
	protected void actionBeforeClosing() {

	}

	/**
	 * Returns name of parameter used to save the last pin state. When null
	 * returned the pin state is not saved.
	 */
	protected String getPinnedParameterName() {
		return null;
	}

	/**
	 * Width and height names must both be non-null to persist the size; null from either disables
	 * it.
	 */
	protected String getWidthParameterName() {
		return null;
	}

	protected String getHeightParameterName() {
		return null;

	}
}
