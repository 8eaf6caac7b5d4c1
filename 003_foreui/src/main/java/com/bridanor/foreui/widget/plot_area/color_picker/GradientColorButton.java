package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.dropdown.DropDownField;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An enhanced color button that supports picking linear gradient paints
 * and also supports adding the paint to the saved colors list.
 * 
 * @see GlobalEnv#getSavedColors()
 * @see GlobalEnv#saveColor(String, LinearColor)
 * @see GlobalEnv#deleteColor(String)
 */
public class GradientColorButton extends ColorButton {
	/** Version id for serialization */
	private static final long serialVersionUID = 1L;
	
	/** Space taken by the margins around the color bar and the gradient preview box */
	private static final int HEADER_OFFSET = 21;

	/**
	 * A basic interface for components which listen for changes to the selected
	 * paint.
	 */
	public static interface PaintListener {
		/**
		 * Called when the button's paint has been modified.
		 * 
		 * @param newPaint the new paint the button is showing
		 */
		public void paintChanged(Paint newPaint);
	}

	/**
	 * A simple inner class used to hold all of the possible types of paints
	 * that the gradient color button knows how to produce.
	 */
	private class ModeTabs extends ColorPopup {
		/** Version id for serialization */
		private static final long serialVersionUID = 1L;

		/** The two mode tabs */
		private JTabbedPane tabs;

		/**
		 * Constructs a new popup menu with two tabs: one showing a
		 * regular color picker, the other showing a gradient editor.
		 */
		public ModeTabs() {
			super();

			removeAll(); // Remove the existing panel

			tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

			// Only show hidden panels while the parent is visible
			tabs.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent pEvent) {
					// The single-color panel is kept active only while its tab is selected and the
					// popup is showing.
					setPanelVisible(tabs.getSelectedIndex() == 0 && isVisible());
				}
			});

			// The first tab holds the popup's own single-color panel. The second tab holds this
			// button's gradient panel. That panel is reached through GradientColorButton.this,
			// because the popup's own buildPanel would otherwise hide it.
			add(tabs);

			// Add the color panel as the first tab
			JPanel colorPanel = buildPanel();
			colorPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			tabs.addTab(BUNDLE.getString("color.picker.single.color"), colorPanel);

			// Add the gradient panel as the second tab
			tabs.addTab(BUNDLE.getString("color.picker.linear.gradient"), GradientColorButton.this.buildPanel(ModeTabs.this));
		}

		/**
		 * Passes the visibility change on to the superclass's handling,
		 * bypassing the tab check done by this class.
		 * 
		 * @param pVisible <code>true</code> if the panel should be visible
		 */
		private void setPanelVisible(boolean pVisible) {
			// Calls the superclass directly, skipping the tab check in onVisibilityChanged below.
			super.onVisibilityChanged(pVisible);
		}

		/**
		 * Whenever the visibility of the popup menu changes, the single color
		 * panel is only updated while its tab is selected. The saved colors
		 * list is refreshed in either case.
		 */
		@Override
		public void onVisibilityChanged(boolean pVisible) {
			// nameField is assigned while this popup builds its gradient tab, so it is set before
			// the popup can first be shown.
			if (tabs.getSelectedIndex() == 0)
				setPanelVisible(pVisible);

			// Update the named color list
			refreshSavedColors(nameField);
		}
	} // End of ModeTabs class

	/**
	 * The colored bar beside the gradient preview. It contains stop handles
	 * and is the source for the colors used by the gradient preview.
	 */
	private class StopBar extends JLayeredPane {
		/** Version id for serialization */
		private static final long serialVersionUID = 1L;

		/** Collection of all of the bar's stop ratios */
		private float fractions[];

		/** Collection of all of the bar's colors */
		private Color colors[];

		/** The ratios to initialize this color bar with */
		private float[] pendingFractions;

		/** The colors to initialize this color bar with */
		private Color[] pendingColors;

		/** Whether or not the component is ready to start manipulating stops */
		private boolean initialized = false;

		/** The list of objects to notify when we are repainted */
		private List<RepaintListener> repaintListeners = new ArrayList<RepaintListener>();

		/** Constructs a new StopBar with no values */
		public StopBar() {
			setPreferredSize(new Dimension(40, 40));
			setBorder(BorderFactory.createEtchedBorder());

			// Listen for clicks on the bar which will create new stops
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent me) {
					// Only clicks in the left strip where the handles sit add a stop. The new stop
					// takes the color already drawn at that height, read from the screen at x 30,
					// which is inside the bar's gradient rectangle that starts at x 20.
					if (me.getX() < HEADER_OFFSET) {
						Point screenPoint = new Point(30, me.getY());
						SwingUtilities.convertPointToScreen(screenPoint, me.getComponent());

						addStopHandle(getRobot().getPixelColor(screenPoint.x, screenPoint.y), me.getY());
					}
				}
			});

			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent pEvent) {
					// Stop positions depend on the bar's height, which is only known once layout
					// first sizes the component. This runs a single time; later resizes do not
					// move the stops.
					if (!initialized) {
						if (pendingColors == null || pendingFractions == null) {
							// With no stored stops, the bar starts as white at the top and black
							// at the bottom. With a height of 150, the black stop lands at y 131,
							// which is read back as fraction 1.
							addStopHandle(Color.WHITE, 2);
							addStopHandle(Color.BLACK, getHeight() - 11);
						} else {
							// Rebuild the stops list with the pending values
							removeAll();
							int barLength = getHeight() - HEADER_OFFSET;

							for (int i = 0; i < pendingColors.length; ++i)
								addStopHandle(pendingColors[i], (int) (10 + barLength * pendingFractions[i]));
						}

						pendingColors = null;
						pendingFractions = null;

						initialized = true;
					}
				}
			});
		}

		/**
		 * Sets this color bar to a collection of stops. The colors and fractions
		 * arrays supplied must be the same length, and each fraction must have a
		 * corresponding color in the other array.
		 * 
		 * @param pColors the set of sample colors
		 * @param pFractions the fractional position of each stop
		 */
		private void setStops(Color[] pColors, float[] pFractions) {
			// Until the first layout, the stops are only stored and are applied by the resize
			// listener. The colors and fractions arrays are read in parallel, so they must have
			// the same length.
			if (!initialized) {
				// The bar hasn't been laid out yet, save the values for later
				pendingColors = pColors;
				pendingFractions = pFractions;
			} else {
				// The bar is ready to start laying out stop handles
				removeAll();
				int barLength = getHeight() - HEADER_OFFSET;

				for (int i = 0; i < pColors.length; ++i)
					addStopHandle(pColors[i], (int) (10 + barLength * pFractions[i]));

				pendingColors = null;
				pendingFractions = null;
			}
		}

		/**
		 * Adds the given stop to the bar and registers any interested change
		 * listeners at the same time.
		 * 
		 * @param pColor the initial color of the stop
		 * @param pStopPos the initial position of the stop
		 */
		private void addStopHandle(Color pColor, int pStopPos) {
			final ColorButton handle = new ColorButton(null, new EmptyElementCommand(), true);

			handle.attachMenu(getPopup());

			// Handles are 16 px tall and are clamped to y 2 .. height - 19, which keeps their
			// fractions within 0 .. 1.
			handle.setLocation(2, Math.max(Math.min(pStopPos - 8, getHeight() - 19), 2));
			handle.setSize(16, 16);
			handle.setIndicatorVisible(false);

			handle.setEdge(1);
			handle.setColor(pColor);

			// Process any drag events on the handle, dragging it around the bar
			handle.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent me) {
					// Disable the handle while it is being dragged
					handle.setEnabled(false);

					// Move this component to the foreground
					setLayer(handle, 1);

					// Position the handle where the mouse is
					Point newLoc = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(), StopBar.this);

					// Keep the handle on the bar while the mouse stays near it horizontally
					if (newLoc.x >= -20 && newLoc.x <= 60 || colors.length <= 2)
						handle.setLocation(2, Math.max(Math.min(newLoc.y - 8, getHeight() - 19), 2));
					else // Remove the stop if it is dragged away and more than two stops remain
						StopBar.this.remove(handle);

					// Redraw the colors in case they changed
					refreshStops();
				}
			});

			// Drop the handle when the mouse is released
			handle.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent me) {
					// Revert to its normal characteristics
					handle.setEnabled(true);
					setLayer(handle, 0);

					// Redraw the colors in case they changed
					refreshStops();
				}
			});

			// Listen for updates to the color itself
			handle.addColorListener(new ColorChangeListener() {
				@Override
				public void colorChanged(Color pCurrentColor) {
					// Choosing no color for a handle removes that stop.
					if (pCurrentColor == null)
						StopBar.this.remove(handle);

					// Redraw the colors in case they changed
					refreshStops();

					// Reopen the popup if this is the second tab
					final ModeTabs modeTabs = (ModeTabs) getPopup();
					if (modeTabs.tabs.getSelectedIndex() == 1) {
						// Reopen the popup once pending events have been processed
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								modeTabs.setVisible(true);
							}
						});
					}
				}
			});

			add(handle);
			refreshStops();
		}

		/**
		 * Sorts the stop handles in order of position and then rereads their
		 * placement to generate the list of current stops. Subsequently, it
		 * repaints the color bar in the correct stop order.
		 */
		private void refreshStops() {
			List<ColorButton> stopList = new ArrayList<ColorButton>();
			stopList.clear();

			// Every child of the bar is cast to ColorButton, so nothing but stop handles may be
			// added to it.
			for (Component stopComponent : this.getComponents())
				stopList.add((ColorButton) stopComponent);

			// Sort the stop handles in their custom order
			Collections.sort(stopList, new Comparator<ColorButton>() {
				// Stops are ordered by their vertical position, so the colors and fractions arrays
				// come out in increasing fraction order.
				@Override
				public int compare(ColorButton pFirst, ColorButton pSecond) {
					return pFirst.getY() - pSecond.getY();
				}
			});

			int dragHeight = getHeight() - HEADER_OFFSET;

			// New arrays are built on every refresh rather than edited in place. A paint built
			// from earlier arrays keeps its own values.
			this.colors = new Color[stopList.size()];
			this.fractions = new float[stopList.size()];

			for (int i = 0; i < stopList.size(); ++i) {
				ColorButton colorStop = stopList.get(i);

				colors[i] = colorStop.getColor();
				// The inverse of the mapping used when placing stops is (y - 2) / (height - 21).
				// It is capped at 1, and it cannot go below 0 because handles never sit above y 2.
				fractions[i] = Math.min(1.0f, (float) (colorStop.getY() - 2) / dragHeight);

				// Verify that this fraction is unique
				if (i > 0 && fractions[i] == fractions[i - 1]) {
					if (fractions[i] == 1f) {
						fractions[i - 1] -= 0.00001f;
					} else {
						fractions[i] += 0.00001f;
					}
				}
			}

			// Notify all repaint listeners that we changed
			for (RepaintListener repaintListener : repaintListeners)
				repaintListener.repaintRequested();

			// Redraw the real color bar
			repaint();
		}

		@Override
		protected void paintComponent(Graphics pGraphics) {
			Graphics2D g2d = (Graphics2D) pGraphics;
			Paint savedPaint = g2d.getPaint();

			if (colors != null && colors.length > 0) {
				if (colors.length == 1) {
					g2d.setPaint(colors[0]);
				} else if (colors.length > 1) {
					LinearColor curPaint = new LinearColor();
					curPaint.setStart(new Point(2, 10));
					curPaint.setEnd(new Point(2, getHeight() - 10));
					curPaint.setBkRegion(new Rectangle(20, 10, getWidth() / 2, getHeight()
										- HEADER_OFFSET));

					curPaint.setFractions(fractions);
					curPaint.setColors(colors);

					g2d.setPaint(curPaint);
				}

				// Fill in the gradient with a similar rectangle
				g2d.fillRect(20, 10, getWidth() / 2, getHeight() - HEADER_OFFSET);
			}

			// Draw the border around the box
			g2d.setColor(Color.GRAY);
			g2d.drawRect(20, 10, getWidth() / 2, getHeight() - HEADER_OFFSET);

			// The caller's paint is restored so that later painting by Swing does not inherit the
			// gradient.
			g2d.setPaint(savedPaint);
		}

		public void addRepaintListener(RepaintListener pListener) {
			repaintListeners.add(pListener);
		}

	} // End of StopBar class

	/** A basic listener interface to notify when repaints are requested */
	private interface RepaintListener {
		void repaintRequested();
	}

	/** Gradient preview which appears in the gradient edit tab */
	private class GradientPreview extends JLayeredPane {
		/** Version id for serialization */
		private static final long serialVersionUID = 1L;

		/** The color strip which controls this preview */
		private StopBar stopBar;

		/** The handles used to move the gradient's start and end points */
		private JComponent startHandle, endHandle;
		
		/** Whether or not the handles have been initialized to valid locations */
		private boolean positioned = false;
		
		/** The locations of the two temporary handles */
		private Point2D pendingStart, pendingEnd;

		/**
		 * Creates a new gradient paint preview which listens to the given color
		 * bar and updates itself accordingly.
		 * 
		 * @param pColorBar the color bar which defines the gradient colors
		 */
		public GradientPreview(StopBar pColorBar) {
			stopBar = pColorBar;

			// Repaint when the stop bar changes
			pColorBar.addRepaintListener(new RepaintListener() {
				@Override
				public void repaintRequested() {
					repaint();
				}
			});

			// The handle which controls where the gradient starts
			startHandle = new JComponent() {
				/** Version id for serialization */
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics pGraphics) {
					// An outer black and white border
					pGraphics.setColor(Color.BLACK);
					pGraphics.fillOval(0, 0, getWidth(), getHeight());

					pGraphics.setColor(Color.WHITE);
					pGraphics.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
					pGraphics.drawOval(1, 1, getWidth() - 3, getHeight() - 3);
				}
			};
			// Handles are 9 px square, so a handle's centre is its location plus 4. The tracking
			// line and the clamps below depend on this.
			startHandle.setSize(new Dimension(9, 9));

			// Allow the start handle to move about the preview
			startHandle.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent me) {
					// Describe the handle's new location in preview coordinates
					Point updatedLocation = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(),
										GradientPreview.this);

					// Ensure that the handle won't leave the bounds of the preview
					updatedLocation.x = Math.max(Math.min(updatedLocation.x, GradientPreview.this.getHeight() - 10), 10) - 4;
					// The handle's centre is kept within 10 .. height - 10, then shifted by 4 to
					// give the top-left corner. With a height of 150, that is a location of 6 ..
					// 136.
					updatedLocation.y = Math.max(Math.min(updatedLocation.y, GradientPreview.this.getHeight() - 10), 10) - 4;
					
					// Ensure that the two handles never overlap
					if(endHandle.getLocation().equals(updatedLocation))
						updatedLocation.y--;

					// Update the location and redraw in case the gradient moves
					startHandle.setLocation(updatedLocation);
					GradientPreview.this.repaint();
				}
			});
			add(startHandle);

			// The handle which controls where the gradient ends
			endHandle = new JComponent() {
				/** Version id for serialization */
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics pGraphics) {
					// An outer black and white border
					pGraphics.setColor(Color.BLACK);
					pGraphics.fillRect(0, 0, getWidth(), getHeight());

					pGraphics.setColor(Color.WHITE);
					pGraphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
					pGraphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
				}
			};
			endHandle.setSize(new Dimension(9, 9));

			// Allow the end handle to move about the preview
			endHandle.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent me) {
					// Describe the handle's new location in preview coordinates
					Point updatedLocation = SwingUtilities.convertPoint(me.getComponent(), me.getPoint(),
										GradientPreview.this);

					// Ensure that the handle won't leave the bounds of the preview
					updatedLocation.x = Math.max(Math.min(updatedLocation.x, GradientPreview.this.getHeight() - 10), 10) - 4;
					updatedLocation.y = Math.max(Math.min(updatedLocation.y, GradientPreview.this.getHeight() - 10), 10) - 4;

					// Ensure that the two handles never overlap
					if(startHandle.getLocation().equals(updatedLocation)) {
						updatedLocation.y--;
					}
					
					// Update the location and redraw in case the gradient moves
					endHandle.setLocation(updatedLocation);
					GradientPreview.this.repaint();
				}
			});
			add(endHandle);
			
			addComponentListener(new ComponentAdapter(){
				@Override
				public void componentResized(ComponentEvent ce){
					// As with the stop bar, the handles are placed once, on the first layout,
					// because their positions depend on the size.
					if(!positioned) {
						if(pendingStart == null) {
							// Reposition the two handles along the edges of the box
							int boxSize = (getHeight() - HEADER_OFFSET) / 2;
							int offset = 5 + boxSize;
	
							startHandle.setLocation(offset, 6);
							endHandle.setLocation(offset, getHeight() - 14);
						} else {
							// The true dimensions of the box excluding the edges
							final int innerWidth = 132;
							final int innerHeight = 132;
							
							// Stored ratios are scaled to the inner box and offset by 6. For
							// example, a ratio of 0.5 gives 66 + 6 = 72.
							startHandle.setLocation((int)(innerWidth * pendingStart.getX()) + 6, (int)(innerHeight * pendingStart.getY()) + 6);
							endHandle.setLocation((int)(innerWidth * pendingEnd.getX()) + 6, (int)(innerHeight * pendingEnd.getY()) + 6);
							
							pendingStart = null;
							pendingEnd = null;
						}
						
						positioned = true;
					}
				}
			});

			setPreferredSize(new Dimension(150, 150));
			setBorder(BorderFactory.createEtchedBorder());
		}

		@Override
		protected void paintComponent(Graphics pGraphics) {
			Graphics2D g2d = (Graphics2D) pGraphics;
			Paint savedPaint = g2d.getPaint();
			
			int boxSize = getHeight() - HEADER_OFFSET;

			if (stopBar.colors != null && stopBar.colors.length > 0) {
				if (stopBar.colors.length == 1) {
					g2d.setPaint(stopBar.colors[0]);
				} else if (stopBar.colors.length > 1) {
					LinearColor curPaint = new LinearColor();
					curPaint.setStart(new Point(startHandle.getX() - 6 + 10, startHandle.getY() - 6 + 10));
					curPaint.setEnd(new Point(endHandle.getX() - 6 + 10, endHandle.getY() - 6 + 10));
					curPaint.setBkRegion(new Rectangle(10, 10, boxSize, boxSize));

					curPaint.setFractions(stopBar.fractions);
					curPaint.setColors(stopBar.colors);

					g2d.setPaint(curPaint);
				}

				// Fill in the gradient with a similar rectangle
				g2d.fillRect(10, 10, boxSize, boxSize);
			}

			// Draw the gradient tracking line
			g2d.setColor(Color.BLACK);
			// Connects the handle centres, each at its location plus 4.
			g2d.drawLine(startHandle.getX() + 4, startHandle.getY() + 4, endHandle.getX() + 4, endHandle.getY() + 4);

			// Draw the border around the box
			g2d.setColor(Color.GRAY);
			g2d.drawRect(10, 10, boxSize, boxSize);
			
			g2d.setPaint(savedPaint);
		}
		
		/** Sets the start and end points of the gradient to use */
		private void setGradientPoints(Point2D pStart, Point2D pEnd) {
			// Before the first layout, the points are only stored and are applied by the resize
			// listener.
			if(!positioned) {
				// The preview component hasn't been laid out, save the values
				pendingStart = pStart;
				pendingEnd = pEnd;
			} else {
				// Set the handles in the correct locations on-screen
				final int innerWidth = 130;
				final int innerHeight = 130;
				
				startHandle.setLocation((int)(innerWidth * pStart.getX()) + 6, (int)(innerHeight * pStart.getY()) + 6);
				endHandle.setLocation((int)(innerWidth * pEnd.getX()) + 6, (int)(innerHeight * pEnd.getY()) + 6);
				
				pendingStart = null;
				pendingEnd = null;
			}
		}
	} // End of GradientPreview class

	/** The list of paint listeners to notify its changes */
	private List<PaintListener> paintListeners;

	/** The currently selected color or gradient */
	private Paint paint;

	/** Used to retrieve or enter a name for the current paint */
	private DropDownField nameField;

	/** Used to save the current paint under a given name */
	private JButton saveButton;

	/** Used to delete the currently selected paint */
	private JButton deleteButton;

	/**
	 * Constructs a new GradientColorButton.
	 * 
	 * @param pTooltip the tooltip shown on the button
	 * @param pColorSource the source used to read and change the items' color
	 */
	public GradientColorButton(String pTooltip, OptionSource pColorSource) {
		super(pTooltip, pColorSource);

		// Building the popup also builds the gradient panel, which assigns nameField, saveButton
		// and deleteButton. Those fields are usable only after this line.
		setPopup(new ModeTabs());

		paintListeners = new ArrayList<PaintListener>();
	}

	/**
	 * Constructs a new panel with all of the control buttons which a color
	 * button can use in its popup menu.
	 * 
	 * @param pPopup the popup menu the panel should be added to
	 * @return the panel with all of the configuration elements
	 */
	private JPanel buildPanel(final JPopupMenu pPopup) {
		JPanel mainPanel = new JPanel(new BorderLayout(0, 3));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		// The top panel contains the name field and add and remove buttons for
		// this paint
		JToolBar paintNameBar = new JToolBar();
		paintNameBar.setLayout(new BorderLayout(3, 0));
		paintNameBar.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		mainPanel.add(paintNameBar, BorderLayout.NORTH);

		// The name field for the current paint
		nameField = new DropDownField(pPopup, true);
		nameField.getTextField().getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				updateButtons();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateButtons();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateButtons();
			}
		});
		refreshSavedColors(nameField);
		paintNameBar.add(nameField, BorderLayout.CENTER);

		// Add a button which allows the user to delete the current paint
		deleteButton = new JButton(GlobalEnv.getImageIcon("delete.png"));
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The name is read before clearText empties the field, so the entry that is
				// deleted is the one that was shown.
				String name = nameField.getText();

				if (GlobalEnv.hasSavedColor(name)) {
					nameField.clearText(); // Remove the text box entry
					nameField.hideDropDown(); // Hide this until it's re-requested
					GlobalEnv.deleteColor(name); // Delete the now unused color

					// Update the named colors list
					refreshSavedColors(nameField);

					updateButtons();
				}
			}
		});
		deleteButton.setFocusable(false);
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		paintNameBar.add(deleteButton, BorderLayout.WEST);

		// Add a button to save the current paint to the saved colors list
		saveButton = new JButton(GlobalEnv.getImageIcon("save16.png"));
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The paint is read from the popup first, so the saved entry matches what is on
				// screen.
				readPaintFromUi();

				// Hide the drop down menu so it doesn't stick around
				nameField.hideDropDown();

				GlobalEnv.saveColor(nameField.getText(), (LinearColor) getPaint());

				refreshSavedColors(nameField);

				updateButtons();
			}
		});
		saveButton.setFocusable(false);
		saveButton.setMargin(new Insets(0, 0, 0, 0));
		paintNameBar.add(saveButton, BorderLayout.EAST);

		// This runs only after both buttons are created, because updateButtons uses them.
		updateButtons(); // Enable or disable the save and remove buttons

		JPanel gradientPanel = new JPanel(new BorderLayout(3, 0));
		mainPanel.add(gradientPanel, BorderLayout.CENTER);

		// The bar holding the gradient's color stops
		StopBar colorBar = new StopBar();
		gradientPanel.add(colorBar, BorderLayout.WEST);

		// Render an image similar to the gradient paint it represents
		gradientPanel.add(new GradientPreview(colorBar), BorderLayout.CENTER);

		// Finish button closes the popup
		JPanel popupPanel = new JPanel();

		final JButton finishButton = new JButton(BUNDLE.getString("color.picker.finish"));
		finishButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update the selected color or gradient
				notifyColorChanged();

				// And close the popup
				pPopup.setVisible(false);
			}
		});
		popupPanel.add(finishButton);
		mainPanel.add(popupPanel, BorderLayout.SOUTH);

		return mainPanel;
	}

	/**
	 * Adds the given paint listener to this object, causing it to be notified
	 * whenever the paint used by this button has changed.
	 * 
	 * @param pPaintListener the listener to notify with all paint changes
	 */
	public void addPaintListener(PaintListener pPaintListener) {
		paintListeners.add(pPaintListener);
	}

	/**
	 * Enables the save button when a name has been entered and the delete
	 * button when the name belongs to a saved color.
	 */
	private void updateButtons() {
		// A name of only whitespace cannot be saved. Delete checks the untrimmed text against the
		// saved names.
		saveButton.setEnabled(nameField.getText().trim().length() > 0);
		deleteButton.setEnabled(GlobalEnv.hasSavedColor(nameField.getText()));
	}

	/**
	 * Refresh the list of saved colors in the drop-down menu.
	 * 
	 * @param pField the text field which should be populated by the drop-down menu
	 */
	private void refreshSavedColors(DropDownField pField) {
		Map<String, LinearColor> savedColors = GlobalEnv.getSavedColors();

		pField.clearItems();
		for (String name : savedColors.keySet()) {
			final LinearColor savedColor = savedColors.get(name);

			// Add this saved color to the drop-down menu and listen for it to be selected
			pField.addItem(name).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Set the current paint to the selected one
					setPaint(savedColor);
				}
			});
		}
	}

	/**
	 * Reads the current paint from the UI elements currently being displayed.
	 */
	private void readPaintFromUi() {
		ModeTabs modeTabs = (ModeTabs) getPopup();

		// Tab 0 produces a plain color. Any other tab produces a gradient built from the stop bar
		// and the preview handles.
		if (modeTabs.tabs.getSelectedIndex() == 0) {
			// Set the stored paint to the current selected color
			paint = modeTabs.getCurrentColor();
		} else {
			LinearColor curPaint = new LinearColor();

			StopBar stopBar = SwingUtil.getDescendantsOfType(StopBar.class, modeTabs, true).get(0);
			curPaint.setColors(stopBar.colors);
			curPaint.setFractions(stopBar.fractions);

			GradientPreview regionBox = SwingUtil.getDescendantsOfType(GradientPreview.class, modeTabs,
								true).get(0);

			// The region and the points use preview coordinates, with the handle offset of 6
			// removed.
			curPaint.setBkRegion(new Rectangle(0, 0, regionBox.getHeight() - 19, regionBox.getHeight()
					- 19));

			// Update the locations of the start and end points, subtracting out the handle sizes
			curPaint.setStart(new Point(regionBox.startHandle.getX() - 6, regionBox.startHandle.getY() - 6));
			curPaint.setEnd(new Point(regionBox.endHandle.getX() - 6, regionBox.endHandle.getY() - 6));

			paint = curPaint;
		}
	}

	/**
	 * When a color selection is complete, this button will fire a command which
	 * changes the color of the items in this list.
	 */
	@Override
	protected void notifyColorChanged() {
		// The paint is read from the popup before the command and the listeners run, so both
		// receive the value being shown.
		readPaintFromUi();

		// Only attempt to run the command if there are selected elements
		if (hasItems()) {
			// Set the color to the current panel color
			UndoableCommand colorCommand = colorSource.createCommand(pageElements, selectedElements, context, paint);

			// Only execute if the source produced a command
			if (colorCommand != null) {
				commandManager.execute(colorCommand);
			}
		}

		// Notify all listeners
		for (PaintListener listener : paintListeners)
			listener.paintChanged(paint);

		repaint();
	}

	/**
	 * This method allows the component which owns this selector to supply the
	 * items (and secondary items) for which this selector will be retrieving
	 * colors.
	 * 
	 * @param pageElements the items for which color will be retrieved
	 * @param selectedElements items which do not directly allow color access but
	 *        which contain items which do
	 * @param currentElement the element used as context when retrieving the values
	 */
	@Override
	public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
		// Read the items' current paint to determine what mode the popup should start in
		Object currentPaint = colorSource.getValue(pageElements, selectedElements, currentElement);

		// For a gradient, the items are stored here and super.refresh is not called. The gradient
		// tab is then selected.
		if (currentPaint instanceof LinearColor) {
			this.pageElements = pageElements;
			this.selectedElements = selectedElements;
			this.context = currentElement;
			setPaint((LinearColor) currentPaint);

			// Show the gradient tab in the popup
			((ModeTabs) getPopup()).tabs.setSelectedIndex(1);
		} else {
			// Any value that is neither a gradient nor a Color fails this cast. A null value
			// passes the cast and leaves the popup tabs unchanged.
			setPaint((Color) currentPaint);

			super.refresh(pageElements, selectedElements, currentElement);
		}
	}

	/**
	 * The gradient color button will fill itself with the paint it is producing
	 * instead of the regular color used by the parent ColorButton.
	 */
	@Override
	protected void paintComponent(Graphics pGraphics) {
		// Only gradients are drawn here. The fill covers the parent's indicator, so the indicator
		// is drawn again on top of it.
		if(paint instanceof LinearColor) {
			super.paintComponent(pGraphics); // Start with the standard button appearance

			Graphics2D g2d = (Graphics2D) pGraphics;

			Paint prevPaint = g2d.getPaint();
			g2d.setPaint(paint);

			// Fill the button with the paint
			g2d.fillRect(3, 3, getWidth() - 6, getHeight() - 6);

			// Draw the indicator image if necessary
			if (isIndicatorVisible()) {
				pGraphics.setColor(Color.WHITE);
				pGraphics.fillRect(getWidth() - 10, getHeight() - 10, 7, 7);

				pGraphics.setColor(Color.GRAY);
				pGraphics.drawLine(getWidth() - 9, getHeight() - 8, getWidth() - 5, getHeight() - 8);
				pGraphics.drawLine(getWidth() - 8, getHeight() - 7, getWidth() - 6, getHeight() - 7);
				pGraphics.drawLine(getWidth() - 7, getHeight() - 6, getWidth() - 7, getHeight() - 6);
			}
			
			g2d.setPaint(prevPaint);
		} else {
			super.paintComponent(pGraphics);
		}
	}

	/**
	 * Returns a Paint instance representing the paint currently selected
	 * by this button.
	 * 
	 * @return <code>Paint</code> instance of the paint this button will return
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * Sets the current paint for this button, determining whether it uses a
	 * linear gradient or a color.
	 * 
	 * @param pPaint the new paint object to use for this button
	 */
	public void setPaint(Paint pPaint) {
		this.paint = pPaint;

		ModeTabs modeTabs = (ModeTabs) getPopup();

		// A null paint matches neither branch's work: it is stored, and the popup is left as it
		// was. Any other Paint type fails the LinearColor cast.
		if (pPaint instanceof Color) {
			// Use the color as the button's color
			setColor((Color) pPaint);

			// Switch to the first tab
			modeTabs.tabs.setSelectedIndex(0);
		} else {
			LinearColor linearPaint = ((LinearColor) pPaint);

			if (linearPaint != null) {
				// Update the stops bar with the gradient's color stops
				StopBar stopBar = SwingUtil.getDescendantsOfType(StopBar.class, modeTabs, true).get(0);
				stopBar.setStops(linearPaint.getColors(), linearPaint.getFractions());

				GradientPreview regionBox = SwingUtil.getDescendantsOfType(GradientPreview.class,
									modeTabs, true).get(0);

				// Description of the gradient points as ratios of the size of the region box
				double startX = (linearPaint.getStart().getX() - linearPaint.getBkRegion().getX())
										/ linearPaint.getBkRegion().width;
				double startY = (linearPaint.getStart().getY() - linearPaint.getBkRegion().getY())
										/ linearPaint.getBkRegion().height;
				double endX = (linearPaint.getEnd().getX() - linearPaint.getBkRegion().getX())
										/ linearPaint.getBkRegion().width;
				double endY = (linearPaint.getEnd().getY() - linearPaint.getBkRegion().getY())
										/ linearPaint.getBkRegion().height;

				regionBox.setGradientPoints(new Point2D.Double(startX, startY), new Point2D.Double(endX, endY));

				// Switch to the second tab
				modeTabs.tabs.setSelectedIndex(1);
				modeTabs.repaint();
			}
		}
	}
}
