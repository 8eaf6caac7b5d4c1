/*
 * Provides a compact color button whose popup lets the user pick a color from a sampled palette, a
 * hex field, a screen eyedropper or a JColorChooser, with an optional clear choice. The committed
 * color lives in the popup's currentColor, and the button paints it. The popup swatch only
 * previews colors. refresh pulls the color from an OptionSource; each committed change goes
 * through notifyColorChanged, which may run an undoable command and then informs the listeners.
 * Showing the popup starts eyedropper handlers on the shared GlobalMouseHub, and hiding it stops
 * them, so the popup's visibility drives all screen picking.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.mouse.GlobalMouseHub;
import com.bridanor.foreui.widget.enhance.dropdown.ComboPopupMenu;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 26x26 button that shows a color and opens a popup with a palette, a hex
 * input, an eyedropper and a color chooser to change it.
 */
public class ColorButton extends JButton implements Selectable, ActionListener {
	private static final long serialVersionUID = 1L;
	private static final Log LOG = LogFactory.getLog(ColorButton.class);
	protected static final LiveResourceBundle BUNDLE = GlobalEnv
			.getResourceBundle();
	/**
	 * Used with matches(), so the whole text must be hex digits in either case. "a1B2" passes,
	 * while an empty string or "12g4" fails.
	 */
	protected static final Pattern HEX_PATTERN = Pattern.compile("" //$NON-NLS-1$
			+ "[0-9a-f]+", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	/**
	 * Shared by every ColorButton and created on first use by getRobot.
	 */
	private static Robot robot;
	/**
	 * Static, so it holds the popup most recently shown by any ColorButton, not just this one.
	 */
	private static ColorPopup lastPopup;

	/**
	 * Stays null until onCommand supplies it; notifyColorChanged dereferences it when a command is
	 * produced.
	 */
	protected UndoRedoManager commandManager;
	protected OptionSource colorSource;
	protected List<ElementWrapper> pageElements;
	protected List<ElementWrapper> selectedElements;
	protected ElementWrapper context;
	private ColorPopup popup;
	private List<ColorChangeListener> colorListeners;
	private boolean clearAllowed;
	private boolean indicatorVisible;
	/**
	 * Chooses where actionPerformed places the popup: 0 below, 1 left, 2 above, 3 right. Any other
	 * value makes a click show nothing.
	 */
	private int edge;

	public ColorButton(String tooltip, OptionSource colorSource) {
		this(tooltip, colorSource, false);
	}

	public ColorButton(String tooltip, OptionSource colorSource, boolean clear) {
		super();
		// Must be set before the popup is created below, because buildPanel reads isClearAllowed()
		// once to decide whether to add the clear button.
		clearAllowed = clear;
		indicatorVisible = true;
		edge = 0;
		popup = new ColorPopup();
		Dimension size = new Dimension(26, 26);
		this.setPreferredSize(size);
		this.setMaximumSize(size);
		this.setMinimumSize(size);
		this.setToolTipText(tooltip);
		this.colorSource = colorSource;
		setFocusable(false);
		addActionListener(this);
		colorListeners = new ArrayList<ColorChangeListener>();
	}

	/**
	 * Creates the Robot lazily. If creation throws AWTException, the error is logged and null is
	 * returned, and the next call tries again. Callers in the eyedropper handlers use the result
	 * without a null check.
	 */
	public static Robot getRobot() {
		if (robot == null) {
			try {
				robot = new Robot();
			}
			catch (AWTException ex) {
				LOG.error(ex.getMessage(), ex);
			}
		}
		return robot;
	}

	public static ColorPopup getLastPopup() {
		return lastPopup;
	}

	public boolean isClearAllowed() {
		return clearAllowed;
	}

	/**
	 * Only affects popups built after this call; the existing popup's clear button was added or
	 * left out when buildPanel ran.
	 */
	public void setClearAllowed(boolean clearAllowed) {
		this.clearAllowed = clearAllowed;
	}

	public boolean isIndicatorVisible() {
		return indicatorVisible;
	}

	public void setIndicatorVisible(boolean indicatorVisible) {
		this.indicatorVisible = indicatorVisible;
	}

	public void attachMenu(JPopupMenu menu) {
		popup.setParentMenu(menu);
	}

	public void setPopup(ColorPopup popup) {
		this.popup = popup;
	}

	public ColorPopup getPopup() {
		return popup;
	}

	public int getEdge() {
		return edge;
	}

	public void setEdge(int edge) {
		this.edge = edge;
	}



	/**
	 * Add a callback to be triggered when the color is changed.
	 *
	 * @param listener the callback to be added.
	 */
	public void addColorListener(ColorChangeListener listener) {
		colorListeners.add(listener);
	}

	/**
	 * The glass pane covers the whole window while the eyedropper runs, so walking its parents
	 * would never reach the popup. For that case the point is converted into popup coordinates and
	 * tested against the popup bounds. Otherwise the parent chain is walked, and any ColorPopup
	 * ancestor counts as inside.
	 */
	private boolean isInsidePopup(Component comp, Point p) {
		Component parent = comp;
		if (comp == getWindowGlassPane()) {
			Point pop = SwingUtilities.convertPoint(comp, p, popup);
			return popup.getBounds().contains(pop);
		} else {
			// Keep jumping to parent until Popup or null.
			while (parent != null && !(parent instanceof ColorPopup)) {
				parent = parent.getParent();
			}
			return (parent != null);
		}
	}

	/**
	 * Returns null when the top-level ancestor is not a JFrame, JApplet or JDialog, or when the
	 * button is not in a window yet; both eyedropper methods then skip the cursor and visibility
	 * steps.
	 */
	private Component getWindowGlassPane() {
		Container top = this.getTopLevelAncestor();
		Component cp = null;
		if (top instanceof JFrame) {
			cp = ((JFrame) top).getGlassPane();
		} else if (top instanceof JApplet) {
			cp = ((JApplet) top).getGlassPane();
		} else if (top instanceof JDialog) {
			cp = ((JDialog) top).getGlassPane();
		}
		return cp;
	}

	/**
	 * Shows the glass pane with a dropper cursor anchored at its top-left pixel, then registers
	 * two hub handlers. Moves preview the pixel color in the swatch, and presses commit it. The
	 * glass pane is hidden whenever the mouse is over the popup, so the palette and fields stay
	 * usable.
	 */
	private void startEyedropper() {
		final Component cp = getWindowGlassPane();
		if (cp != null) {
			cp.setVisible(true);
			cp.setCursor(GlobalEnv.getCursor("dropper.gif", new Point(0, 0))); //$NON-NLS-1$
		}
		/*
		 * Add a listener to MOUSE_MOVED events, change the color swatch to the
		 * pixel color under the mouse.
		 */
		final GlobalMouseHub hub = GlobalMouseHub.getInstance();
		hub.addHandler(MouseEvent.MOUSE_MOVED, 0, 0, 0, new Runnable() {
			@Override
			public void run() {
				boolean inPopup = isInsidePopup(hub
						.getLastMouseEvent().getComponent(), hub
						.getLastMouseEvent().getPoint());
				if (cp != null) {
					cp.setVisible(!inPopup);
				}
				if (!inPopup) {
					// The event point is relative to its component, so it is converted to screen
					// coordinates before the Robot reads the pixel there.
					Point ptScreen = new Point(hub
							.getLastMouseEvent().getPoint());
					SwingUtilities.convertPointToScreen(ptScreen, hub
							.getLastMouseEvent().getComponent());
					popup.setSwatchColor(getRobot().getPixelColor(
							ptScreen.x, ptScreen.y));
				}
			}
		});
		// A left press outside the popup picks the pixel color under the mouse.
		hub.addHandler(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 1,
				1, new Runnable() {
					@Override
					public void run() {
						boolean inPopup = isInsidePopup(hub
								.getLastMouseEvent().getComponent(), hub
								.getLastMouseEvent().getPoint());
						if (cp != null) {
							cp.setVisible(!inPopup);
						}
						if (!inPopup) {
							Point ptScreen = new Point(hub
									.getLastMouseEvent().getPoint());
							SwingUtilities.convertPointToScreen(ptScreen, hub
									.getLastMouseEvent().getComponent());
							// Unlike the move handler, this commits the color and notifies. The
							// popup stays open, so the user can pick again.
							popup
									.setCurrentColor(getRobot().getPixelColor(
											ptScreen.x, ptScreen.y));
							notifyColorChanged();
						}
					}
				});
	}

	/**
	 * Passes null for the same event types, masks and counts that startEyedropper registered, so
	 * each pairs with one of those handlers.
	 */
	private void hideEyedropper() {
		Component cp = getWindowGlassPane();
		if (cp != null) {
			cp.setVisible(false);
		}
		GlobalMouseHub.getInstance().addHandler(MouseEvent.MOUSE_MOVED, 0, 0,
				0, null);
		GlobalMouseHub.getInstance().addHandler(MouseEvent.MOUSE_PRESSED,
				InputEvent.BUTTON1_MASK, 1, 1, null);
	}

	public Color getColor() {
		return popup.currentColor;
	}

	/**
	 * Changes the displayed color without notifying listeners or creating a command.
	 */
	public void setColor(Color color) {
		popup.currentColor = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color color = popup.getCurrentColor();
		// A null color means "cleared" and is drawn as the centered clear icon instead of a filled
		// rectangle.
		if (color == null) {
			ImageIcon icon = GlobalEnv.getImageIcon("color_clear.png"); //$NON-NLS-1$
			int x = (getWidth() - icon.getIconWidth()) / 2;
			int y = (getHeight() - icon.getIconHeight()) / 2;
			g.drawImage(icon.getImage(), x, y, null);
		} else {
			g.setColor(color);
			// Leaves a 3-pixel margin on each side; on the 26x26 button the raised rectangle spans
			// 20x20 starting at (3,3).
			g.fill3DRect(3, 3, getWidth() - 6, getHeight() - 6, true);
		}
		// Draws a 7x7 white square in the bottom-right corner holding three gray rows of 5, 3 and
		// 1 pixels, stacked into a small downward triangle.
		if (indicatorVisible) {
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
	public void refresh(List<ElementWrapper> pageElements,
			List<ElementWrapper> selectedElements, ElementWrapper context) {
		this.pageElements = pageElements;
		this.selectedElements = selectedElements;
		this.context = context;
		// Any value that is not a Color, null included, shows as cleared. Both branches reset the
		// hover cell to -1 so no palette cell stays marked from an earlier selection.
		Object color = colorSource.getValue(pageElements, selectedElements, context);
		if (color instanceof Color) {
			popup.setCurrentColor((Color) color);
			popup.palettePanel.cellX = -1;
			popup.palettePanel.cellY = -1;
		} else {
			popup.setCurrentColor((Color) null);
			popup.palettePanel.cellX = -1;
			popup.palettePanel.cellY = -1;
		}
	}

	@Override
	public boolean hasItems() {
		return colorSource.isApplicable(pageElements, selectedElements, context);
	}

	@Override
	public String getMode() {
		return colorSource.getCategory();
	}

	@Override
	public Component rebuildPanel() {
		return this;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// For edge 0 the y offset is height - 1, so the popup overlaps the button's bottom row by
		// one pixel. Left and above use the popup's preferred size so its far edge meets the
		// button.
		Dimension size = popup.getPreferredSize();
		// 0: below, 1: left, 2: above, 3: right of the button
		switch (edge) {
			case 0:
				showPopup(this, 0, this.getHeight() - 1);
				break;
			case 1:
				showPopup(this, -size.width, 0);
				break;
			case 2:
				showPopup(this, 0, -size.height);
				break;
			case 3:
				showPopup(this, this.getWidth(), 0);
				break;
			default:
				break;
		}
	}

	public void showPopup(Component source, int x, int y) {
		// Resets the swatch and hex field to the committed color, dropping any earlier eyedropper
		// preview, before showing the popup.
		popup.setSwatchColor(popup.getCurrentColor());
		lastPopup = popup;
		popup.show(source, x, y);
	}

	protected void notifyColorChanged() {
		// A command is created only when the color source applies to the current items. Color
		// listeners are notified in every case. commandManager comes from onCommand, which must
		// have run before a command executes.
		if (this.hasItems()) {
			UndoableCommand command = colorSource.createCommand(pageElements,
					selectedElements, context, popup.getCurrentColor());
			if (command != null) {
				commandManager.execute(command);
			}
		}
		for (ColorChangeListener listener : colorListeners) {
			listener.colorChanged(popup.getCurrentColor());
		}
	}

	@Override
	public void onCommand(UndoRedoManager commandManager) {
		this.commandManager = commandManager;
	}

	@Override
	public boolean isSelectable() {
		// True only when the color source is a CommandMarker.
		return colorSource instanceof CommandMarker;
	}

	/**
	 * Definition of the color change listener interface.
	 */
	public static interface ColorChangeListener {
		/**
		 * Called every time when the color is changed.
		 *
		 * @param color the new color
		 */
		public void colorChanged(Color color);
	}

	/**
	 * Panel for rendering the color palette.
	 */
	protected class PalettePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Each cell is 11 pixels with a 1-pixel gap, giving a 12-pixel pitch that both painting
		 * and hit-testing use.
		 */
		private static final int CELL_SIZE = 11;
		private static final int CELL_OFFSET = 1;
		private Color[] palette;
		/**
		 * -1 means no hovered cell. The XOR marker then lands at -12, outside every cell.
		 */
		private int cellX = -1;
		private int cellY = -1;

		public PalettePanel() {
			super();
			// 193 = CELL_OFFSET 1 + 16 cells x 12-pixel pitch, so the grid exactly fills the
			// panel.
			setPreferredSize(new Dimension(193, 193));
			palette = new Color[256];
			ImageIcon pal = GlobalEnv.getImageIcon("palette.png"); //$NON-NLS-1$
			int[] buffer = new int[pal.getIconWidth() * pal.getIconHeight()];
			PixelGrabber grabber = new PixelGrabber(pal.getImage(), 0, 0, pal
					.getIconWidth(), pal.getIconHeight(), buffer, 0, pal
					.getIconWidth());
			// If the grab is interrupted, the error is only logged, and the loop below still reads
			// whatever the buffer holds.
			try {
				grabber.grabPixels();
			} catch (InterruptedException e) {
				LOG.error(e.getMessage(), e);
			}
			// Sample one pixel per cell of the 16x16 palette image.
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 16; x++) {
					// Convert 0xAARRGGBB to 0x00RRGGBB.
					int color = buffer[730 + y * 1305 + x * 9];
					// Keeps only the RGB bytes and drops alpha. For example, 0xFF336699 becomes
					// Color(51, 102, 153).
					palette[x + y * 16] = new Color((color & 0x00FF0000) >> 16,
							(color & 0x0000FF00) >> 8, (color & 0x000000FF));
				}
			}
			// Add listeners.
			addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					// Maps the mouse position to a cell by dividing by the 12-pixel pitch and
					// capping at 15. For example, x = 100 gives cell 8, and x = 190 gives 15 after
					// the cap.
					cellX = e.getX() / (CELL_SIZE + 1);
					if (cellX >= 15) {
						cellX = 15;
					}
					cellY = e.getY() / (CELL_SIZE + 1);
					if (cellY >= 15) {
						cellY = 15;
					}
					repaint();
					popup.setSwatchColor(palette[cellX + cellY * 16]);
				}
			});
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						popup.setVisible(false);
						// Hides the popup first, which stops the eyedropper, then commits the
						// hovered cell's color. This relies on mouseMoved having set cellX and
						// cellY.
						popup.setCurrentColor(palette[cellX + cellY * 16]);
						notifyColorChanged();
					}
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 16; x++) {
					g.setColor(palette[x + y * 16]);
					g
							.fillRect(CELL_OFFSET + x * (CELL_SIZE + 1),
									CELL_OFFSET + y * (CELL_SIZE + 1),
									CELL_SIZE, CELL_SIZE);
					// Outlines every cell equal to the committed color. Light cells, with all
					// channels above 192, get a gray outline so it stays visible. For example,
					// Color(255, 255, 200) gets gray and Color(200, 0, 0) gets white.
					if (palette[x + y * 16].equals(popup.getCurrentColor())) {
						g.setColor(palette[x + y * 16].getRed() > 192
								&& palette[x + y * 16].getGreen() > 192
								&& palette[x + y * 16].getBlue() > 192
								? Color.GRAY
								: Color.WHITE);
						g.drawRect(CELL_OFFSET + x * (CELL_SIZE + 1),
								CELL_OFFSET + y * (CELL_SIZE + 1), CELL_SIZE - 1,
								CELL_SIZE - 1);
					}
				}
			}
			// The hover rectangle is 12x12 at cell * 12, framing the cell and its gap. XOR mode
			// keeps it visible on any cell color, and setPaintMode restores normal drawing
			// afterward.
			g.setXORMode(Color.BLACK);
			g.drawRect(
					cellX * (CELL_SIZE + CELL_OFFSET),
					cellY * (CELL_SIZE + CELL_OFFSET),
					CELL_SIZE + CELL_OFFSET,
					CELL_SIZE + CELL_OFFSET);
			g.setPaintMode();
		}
	}

	/**
	 * Popup specific to color selection choices.
	 */
	protected class ColorPopup extends ComboPopupMenu {
		private static final long serialVersionUID = 1L;
		private JLabel swatch;
		private JTextField hexField;
		private Color initialColor;
		/**
		 * White until refresh supplies a color from the color source.
		 */
		private Color currentColor = Color.WHITE;
		private PalettePanel palettePanel;

		/**
		 * Every show or hide of the popup goes through here, so the eyedropper runs exactly while
		 * the popup is visible.
		 */
		@Override
		public void setVisible(boolean aFlag) {
			super.setVisible(aFlag);
			onVisibilityChanged(aFlag);
		}

		/**
		 * Triggered when the visibility is set to any state.
		 *
		 * @param visible the visibility state.
		 */
		protected void onVisibilityChanged(boolean visible) {
			if (visible) {
				// Start capturing the color selection.
				startEyedropper();
				// Deferred to a later event so the popup is showing before the hex field asks for
				// focus and selects its text.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						hexField.requestFocus();
						hexField.selectAll();
					}
				});
			} else {
				// Stop the eyedropper.
				hideEyedropper();
			}
		}

		/**
		 * Construct a color popup canvas.
		 */
		public ColorPopup() {
			super(null);
			add(buildPanel());
		}

		protected JPanel buildPanel() {
			JPanel panel = new JPanel(new BorderLayout());
			palettePanel = new PalettePanel();
			panel.add(palettePanel, BorderLayout.CENTER);
			JToolBar dock = new JToolBar(SwingConstants.HORIZONTAL);
			dock.setLayout(new BorderLayout(5, 0));
			dock.setFloatable(false);
			panel.add(dock, BorderLayout.NORTH);

			swatch = new JLabel();
			swatch.setBorder(BorderFactory.createEtchedBorder());
			Dimension size = new Dimension(40, 20);
			swatch.setPreferredSize(size);
			swatch.setMinimumSize(size);
			swatch.setMaximumSize(size);
			swatch.setOpaque(true);
			dock.add(swatch, BorderLayout.WEST);
			hexField = new JTextField("#000000");
			hexField.setBorder(BorderFactory.createEtchedBorder());
			hexField.setHorizontalAlignment(SwingConstants.CENTER);
			hexField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A leading '#' is optional, so "#ff8000" and "ff8000" are read the same way.
					String hex = hexField.getText().startsWith("#")
							? hexField.getText().substring(1)
							: hexField.getText();
					if (HEX_PATTERN.matcher(hex).matches()) {
						// Valid hex input: pad or cut it to six digits.
						StringBuilder buffer = new StringBuilder("#");
						// Short input is padded with '0' and long input is cut to six digits. For
						// example, "abc" becomes "#abc000", and "1234567" becomes "#123456".
						for (int i = 0; i < 6; i++) {
							if (i < hex.length()) {
								buffer.append(hex.charAt(i));
							} else {
								buffer.append('0');
							}
							setCurrentColor(StyleUtils.parseHexColor(buffer
									.toString()));
						}
					} else {
						// Text that is not pure hex, including an empty field or a lone "#",
						// resets the field and commits black.
						hexField.setText("#000000");
						setCurrentColor(Color.BLACK);
					}
					setVisible(false);
					notifyColorChanged();
				}
			});
			dock.add(hexField, BorderLayout.CENTER);

			JButton chooserButton = new JButton(GlobalEnv.getImageIcon("color_chooser.png")); //$NON-NLS-1$
			chooserButton.setFocusable(false);
			chooserButton.setMargin(new Insets(0, 0, 0, 0));
			chooserButton.setToolTipText(BUNDLE.getString(
					"tool.button.color.chooser.tip")); //$NON-NLS-1$
			chooserButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Opens with the current swatch color, which may be an eyedropper or palette
					// preview. Cancel returns null and changes nothing; the popup stays open
					// either way.
					Color color = JColorChooser.showDialog(MainApp.mainFrame,
							BUNDLE.getString("tool.button.color.chooser.title"), //$NON-NLS-1$
							initialColor);
					if (color != null) {
						setCurrentColor(color);
						notifyColorChanged();
					}
				}
			});

			JButton clearButton = new JButton(GlobalEnv.getImageIcon("color_clear.png")); //$NON-NLS-1$
			clearButton.setFocusable(false);
			clearButton.setMargin(new Insets(0, 0, 0, 0));
			clearButton.setToolTipText(BUNDLE.getString("tool.button.color.clear.tip")); //$NON-NLS-1$
			clearButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A null color is the cleared state, which makes the button draw the clear
					// icon.
					setCurrentColor(null);
					notifyColorChanged();
					setVisible(false);
				}
			});

			JPanel panelRight = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			// Evaluated once while the popup is built, so setClearAllowed has no effect on this
			// popup afterward.
			if (isClearAllowed()) {
				panelRight.add(clearButton);
			}
			panelRight.add(chooserButton);
			dock.add(panelRight, BorderLayout.EAST);
			return panel;
		}

		public void setSwatchColor(Color color) {
			// Previews a color without committing it. It also stores the color as initialColor,
			// which the chooser dialog opens with.
			initialColor = color;
			swatch.setBackground(initialColor);
			if (initialColor != null) {
				final int red = initialColor.getRed();
				final int green = initialColor.getGreen();
				final int blue = initialColor.getBlue();
				// Formats each channel as two hex digits in upper case. For example, Color(255,
				// 128, 0) becomes "#FF8000".
				hexField.setText(String
						.format("#%02x%02x%02x", red, green, blue).toUpperCase());
				hexField.selectAll();
			} else {
				// A null preview, such as the cleared state passed in by showPopup, empties the
				// hex field.
				hexField.setText(null); 
				hexField.selectAll();
			}
		}

		public Color getCurrentColor() {
			return currentColor;
		}

		/**
		 * Stores the committed color and repaints the owning button; it does not notify listeners,
		 * so callers run notifyColorChanged when the change should take effect.
		 */
		public void setCurrentColor(Color currentColor) {
			this.currentColor = currentColor;
			ColorButton.this.repaint();
		}
	}
}
