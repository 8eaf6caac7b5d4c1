package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.widget.enhance.ClosableTabbedPane;
import com.bridanor.foreui.widget.enhance.DialogTopmostSuspender;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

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

/**
 * Undecorated floating dialog that can be resized from its edges and moved
 * with a draggable title bar.
 */
@Deprecated
public abstract class FloatingDialog2 extends JDialog {

    // The application translation resource bundle
	protected static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Used as the pixel width of the resize band along every edge, not only the right one. Its
	 * value equals HIT_RIGHT, but the two play different roles.
	 */
	private static final int HIT_RIGHT_EDGE = 5;
	private static final int HIT_NONE = 1;
	private static final int HIT_TOP = 2;
	private static final int HIT_LEFT = 3;
	private static final int HIT_BOTTOM = 4;
	private static final int HIT_RIGHT = 5;
	private static final int HIT_TOP_LEFT = 6;
	private static final int HIT_TOP_RIGHT = 7;
	private static final int HIT_BOTTOM_LEFT = 8;
	private static final int HIT_BOTTOM_RIGHT = 9;
	
	private Point dragAnchor;
	private Point pressPoint;
	private int hitRegion;
	private int startWidth;
	private int startHeight;

	private boolean nailedUp;

	private boolean pinVisible = true;

	/**
	 * @see Dialog
	 * @param owner
	 * @param modal
	 * @param pinVisible determines whether pin button for this dialog should be visible
	 * @throws HeadlessException
	 */
	public FloatingDialog2(Frame owner, boolean modal, boolean pinVisible) throws HeadlessException {
		super(owner, modal);
		this.pinVisible = pinVisible;
		initDialog();		
	}	

	public FloatingDialog2() throws HeadlessException {
		super();
		initDialog();
	}

	public FloatingDialog2(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initDialog();
	}

	public FloatingDialog2(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		initDialog();
	}

	public FloatingDialog2(Dialog owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initDialog();
	}

	public FloatingDialog2(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		initDialog();
	}

	public FloatingDialog2(Dialog owner) throws HeadlessException {
		super(owner);
		initDialog();
	}

	public FloatingDialog2(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		initDialog();
	}

	public FloatingDialog2(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		initDialog();
	}

	public FloatingDialog2(Frame owner, String title, boolean modal)
			throws HeadlessException {
		super(owner, title, modal);
		initDialog();
	}

	public FloatingDialog2(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		initDialog();
	}

	public FloatingDialog2(Frame owner) throws HeadlessException {
		super(owner);
		initDialog();
	}
	
	private void initDialog() {	
		// This runs from the superclass constructors. Overrides of the get...ParameterName methods
		// therefore run before subclass fields are initialised and should return constants.
		String parameter = getPinnedParameterName();
		if (parameter != null) {
			setNailedUp(Boolean.parseBoolean(SettingsDialog
					.getSettings().getProperty(parameter)));
		}
		setFocusableWindowState(true);

		// setUndecorated is only allowed while the dialog is not yet displayable, which holds
		// inside the constructor.
		setUndecorated(true);
		setAlwaysOnTop(true);
		setBackground(Color.WHITE);
		
		// Make the dialog hide on escape
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Make the dialog hide on loosing focus (if not nailed)
		addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent e) {
				// Not interested
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Losing focus hides the dialog unless it is nailed up, and runs
				// actionBeforeClosing first. ESC above hides it without calling
				// actionBeforeClosing.
				if (!isNailedUp()) {
					actionBeforeClosing();
					setVisible(false);
				}
			}
		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// The press records the region and starting size. Drag offsets below are measured
				// from this press point, in dialog coordinates.
				hitRegion = hitRegionAt(e.getPoint());
				pressPoint = e.getPoint();
				startWidth = getWidth();
				startHeight = getHeight();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Release resets the region, so later drags resize nothing until a new press on an
				// edge.
				hitRegion = HIT_NONE;
			}

		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				switch (hitRegionAt(e.getPoint())) {
				case HIT_TOP:
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					break;
				case HIT_LEFT:
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					break;
				case HIT_BOTTOM:
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					break;
				case HIT_RIGHT:
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					break;
				case HIT_TOP_LEFT:
					setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					break;
				case HIT_TOP_RIGHT:
					setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
					break;
				case HIT_BOTTOM_LEFT:
					setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
					break;
				case HIT_BOTTOM_RIGHT:
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
					break;
				default:
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Right and bottom drags use start size plus offset, because the dialog origin
				// stays put. For example, width 300 pressed at x 298 and dragged to x 340 gives
				// width 342.
				Point curPos = e.getPoint();
				int diffX = curPos.x - pressPoint.x;
				int diffY = curPos.y - pressPoint.y;
				switch (hitRegion) {
				// Edges that move the origin shift the location by the offset and shrink the
				// current size by the same amount, so the opposite edge stays where it is.
				case HIT_TOP_LEFT:
					setLocation(getX() + diffX, getY() + diffY);
					setSize(getWidth() - diffX, getHeight() - diffY);
					break;
				case HIT_TOP_RIGHT:
					setLocation(getX(), getY() + diffY);
					setSize(startWidth + diffX, getHeight() - diffY);
					break;
				case HIT_BOTTOM_LEFT:
					setLocation(getX() + diffX, getY());
					setSize(getWidth() - diffX, startHeight + diffY);
					break;
				case HIT_BOTTOM_RIGHT:
					setSize(startWidth + diffX, startHeight + diffY);
					break;
				case HIT_TOP:
					setLocation(getX(), getY() + diffY);
					setSize(getWidth(), getHeight() - diffY);
					break;
				case HIT_LEFT:
					setLocation(getX() + diffX, getY());
					setSize(getWidth() - diffX, getHeight());
					break;
				case HIT_BOTTOM:
					setSize(startWidth, startHeight + diffY);
					break;
				case HIT_RIGHT:
					setSize(startWidth + diffX, startHeight);
					break;
				// A drag that began outside the edge bands does not move or resize the dialog.
				// Moving is done only through the title bar.
				default:
					setCursor(Cursor.getDefaultCursor());
				}
			
			
			}

		});

		// hook dialog into setting map so size change can be stored

		final String widthParam = getWidthParameterName();
		final String heightParam = getHeightParameterName();
				
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				
				// This method can be fired when resizing with the mouse
				
				// Make sure component is repainted
				FloatingDialog2.this.repaint();
								
				// Both sizes are written and saved on every resize event, including each step of a
				// mouse drag and programmatic resizes. Nothing is stored if either name is null.
				if(widthParam != null && heightParam != null){
					// Put new size into app settings
					SettingsDialog.getSettings().put(widthParam,
							String.valueOf(FloatingDialog2.this.getWidth()));
					SettingsDialog.getSettings().put(heightParam,
							String.valueOf(FloatingDialog2.this.getHeight()));
					
					SettingsDialog.saveSettings();
				}

			}

		});

		if (widthParam != null && heightParam != null) {
			final int width = SettingsDialog
					.getIntSetting(widthParam);
			final int height = SettingsDialog
					.getIntSetting(heightParam);
			// -1 from getIntSetting is treated as absent. Only the preferred size is set, so it
			// applies once the dialog is packed.
			if (width != -1 && height != -1) {
				// Size parameter are both present, set preffered size
				this.setPreferredSize(new Dimension(width, height));
			}

		}
		
		
		
		// Register for window topmost status saving from foreground to background
		DialogTopmostSuspender.saveTopmost(this);
		
	}

	/**
	 * This private helper returns the region constant corresponding to the
	 * point in the dialog region area
	 * 
	 * @param p
	 *            the point to locate the region in
	 * @return a region constant
	 */
	private int hitRegionAt(Point p) {
		// Side bands leave out the corners. For a 200x100 dialog, the top band covers x 5..194 and
		// y 0..4, and each corner is a 5x5 square. These rectangles do not overlap, so the test
		// order below does not matter.
		Rectangle top = new Rectangle(HIT_RIGHT_EDGE, 0, getWidth() - HIT_RIGHT_EDGE*2, HIT_RIGHT_EDGE);
		Rectangle left = new Rectangle(0, HIT_RIGHT_EDGE, HIT_RIGHT_EDGE, getHeight() - HIT_RIGHT_EDGE*2);
		Rectangle bottom = new Rectangle(HIT_RIGHT_EDGE, getHeight() - HIT_RIGHT_EDGE, getWidth() - HIT_RIGHT_EDGE*2, HIT_RIGHT_EDGE);
		Rectangle right = new Rectangle(getWidth() - HIT_RIGHT_EDGE, HIT_RIGHT_EDGE, HIT_RIGHT_EDGE, getHeight() - HIT_RIGHT_EDGE*2);
		Rectangle topleft = new Rectangle(0, 0, HIT_RIGHT_EDGE, HIT_RIGHT_EDGE);
		Rectangle topright = new Rectangle(getWidth() - HIT_RIGHT_EDGE, 0, HIT_RIGHT_EDGE, HIT_RIGHT_EDGE);
		Rectangle bottomleft = new Rectangle(0, getHeight() - HIT_RIGHT_EDGE, HIT_RIGHT_EDGE, HIT_RIGHT_EDGE);
		Rectangle bottomright = new Rectangle(getWidth() - HIT_RIGHT_EDGE,
				getHeight() - HIT_RIGHT_EDGE, HIT_RIGHT_EDGE,
				HIT_RIGHT_EDGE);
		
		if (top.contains(p)) {
			return HIT_TOP;
		} else if (left.contains(p)) {
			return HIT_LEFT;
		} else if (bottom.contains(p)) {
			return HIT_BOTTOM;
		} else if (right.contains(p)) {
			return HIT_RIGHT;
		} else if (topleft.contains(p)) {
			return HIT_TOP_LEFT;
		} else if (topright.contains(p)) {
			return HIT_TOP_RIGHT;
		} else if (bottomleft.contains(p)) {
			return HIT_BOTTOM_LEFT;
		} else if (bottomright.contains(p)) {
			return HIT_BOTTOM_RIGHT;
		} else {
			// Points inside the body, and points outside the dialog, give HIT_NONE.
			return HIT_NONE;
		}
	}

	/**
	 * <p>
	 * Creates a JPanel that serves as the title bar of this Dialog.
	 * </p>
	 * 
	 * @param title
	 *            the title of the dialog
	 * @return a JPanel for use as a draggable title bar
	 */
	protected JPanel createTitleBar(String title) {
		final JPanel titleBar = new TitleBarPanel(new BorderLayout());
		JLabel titleLabel = new JLabel(title);
		titleLabel.setIcon(GlobalEnv.getImageIcon("movable.png"));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		titleBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Close button
		final ClosableTabbedPane.CloseIcon closeIcon = new ClosableTabbedPane.CloseIcon(null);
		// Idle state
		closeIcon.setState(0);
		JLabel closeLabel = new JLabel(closeIcon);
		closeLabel.setToolTipText(BUNDLE.getString("internal.dialog.close"));
		
		closeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				actionBeforeClosing();
				FloatingDialog2.this.setVisible(false);
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				closeIcon.setState(0);
			}
		});
		
		closeLabel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Rollover state
				closeIcon.setState(1);
			}
		});

		// Pin/nail up button
		final JLabel pinLabel = new JLabel(isNailedUp() ? GlobalEnv.getImageIcon("nail_up.png") : GlobalEnv.getImageIcon("nail.png"));
		pinLabel.setToolTipText(BUNDLE.getString("internal.dialog.pin"));

		pinLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				setNailedUp(!isNailedUp());
				pinLabel.setIcon(isNailedUp() ? GlobalEnv.getImageIcon("nail_up.png") : GlobalEnv.getImageIcon("nail.png"));

				String parameter = getPinnedParameterName();
				if (parameter != null) {

					// The pinned state is stored as "true" or "false" and read back with
					// Boolean.parseBoolean. A missing or other value reads as not nailed.
					SettingsDialog.getSettings().setProperty(
							parameter,
							String.valueOf(isNailedUp()));
					// save settings
					SettingsDialog.saveSettings();
				}
			}
		});
		
		// Dialog title icon panel (close + pin)
		JPanel iconsPanel = new JPanel(new FlowLayout());
		iconsPanel.setOpaque(false);
		
		// Add pin to panel only if we wish it to be displayed
		if (this.pinVisible) {
			iconsPanel.add(pinLabel);
		}
		
		iconsPanel.add(closeLabel);
		titleBar.add(iconsPanel, BorderLayout.EAST);
		titleBar.setToolTipText(BUNDLE.getString("internal.dialog.move"));
				
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				titleBar.setBorder(BorderFactory.createLineBorder(
						Color.LIGHT_GRAY, 1));
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				titleBar.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			}

			@Override
			public void mousePressed(MouseEvent e) {
				dragAnchor = e.getPoint();

				// Converted to screen coordinates because the title bar moves with the dialog. A
				// panel-relative anchor would shift after every move.
				SwingUtilities.convertPointToScreen(dragAnchor,
						e.getComponent());
			}

		});
		titleBar.addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Point dragCurrent = e.getPoint();
				SwingUtilities.convertPointToScreen(dragCurrent,
						e.getComponent());
				Point leftTop = getLocation();
				setLocation(new Point(leftTop.x
						+ dragCurrent.x - dragAnchor.x, leftTop.y
						+ dragCurrent.y - dragAnchor.y));
				// The anchor advances on each event, so each step adds only the movement since the
				// previous event.
				dragAnchor = dragCurrent;
			}
		});

		return titleBar;
	}
	
	/**
	 * Creates a border as a single line border
	 * @return a LineBorder of light gray color
	 */
	protected Border createDialogBorder(){
		return BorderFactory.createLineBorder(Color.LIGHT_GRAY);
	}

	public boolean isNailedUp() {
		return nailedUp;
	}

	public void setNailedUp(boolean nailedUp) {
		this.nailedUp = nailedUp;
	}
	
	/**
	 * Executed before closing the dialog, generally after user action (click on close button, escape)
	 */
	protected void actionBeforeClosing(){
		
	}
	
	/**
	 * To be overriden
	 * @return the settings parameter name that should be stored for pinned state
	 */
	protected String getPinnedParameterName(){
		return null;
	}
	
	/**
	 * To be overriden
	 * @return the settings parameter name that should be stored for dialog pref size width
	 */
	protected String getWidthParameterName(){
		return null;
	}
	
	/**
	 * To be overriden
	 * @return the settings parameter name that should be stored for dialog pref size height
	 */
	protected String getHeightParameterName(){
		return null;
	}

	@Override
	public void setVisible(boolean b) {
	    super.setVisible(b);
	    
	    if (!b) {
	    	// When the dialog is made invisible, give focus back to the current plot edit pane
	    	SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PlotEditPane selectedPlot = MainApp.mainFrame.getCurrentPlotEditPane();
			    	if (selectedPlot != null) {
				    	selectedPlot.requestFocus();
			    	}
				}
			});
	    }
	}
	
	// Inner classes
	
	private class TitleBarPanel extends JPanel{
		
		private static final long serialVersionUID = 1L;
		
		private final Image titleImage = GlobalEnv.getImageIcon("internal_title.png").getImage();

		public TitleBarPanel() {
			super();
		}

		public TitleBarPanel(boolean isDoubleBuffered) {
			super(isDoubleBuffered);
		}

		public TitleBarPanel(LayoutManager layout, boolean isDoubleBuffered) {
			super(layout, isDoubleBuffered);
		}

		public TitleBarPanel(LayoutManager layout) {
			super(layout);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// The image is stretched to the bar's full current size.
			g.drawImage(titleImage, 0, 0, getWidth(), getHeight(), null);	
		}
		
		
		
	}

}
