/*
 * Builds the editor view for one plot: the plot pane sits in a scroll pane in the center, with the
 * toolbar footer below it. The image dock is the plot area's drag controller, which is already
 * layered inside the plot pane. This window keeps the dock pinned to the top of the visible
 * viewport area and slides it with a 10 ms Swing timer when it is expanded or collapsed. Mouse
 * handlers split clicks on the dock among four hit regions. dockBounds, animBounds and animTimer
 * are shared between the viewport listener, the click handler and the timer, so the dock is moved
 * by exactly one of them at a time.
 */
package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.widget.controls.HoverIconLabel;
import com.bridanor.foreui.widget.elementselector.ElementSelectorDialog;
import com.bridanor.foreui.widget.plot_area.ElementProxy;
import com.bridanor.foreui.widget.plot_area.ImageDockPanel;
import com.bridanor.foreui.widget.property.PropertyDialog;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A plot window contains a plot pane in a scroll pane, a footer toolbar and
 * the image dock panel <br>
 * there's several listeners to the image dock 文件名称：PlotWindow.java
 *
 */
public class PlotWindow extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = AppResources
			.getResourceBundle();
	private PlotPane plotPane;
	private PlotToolBar footer;

	private JScrollPane scrollPane;
	// calculated bounds of the dock, placed at the top of the visible portion
	// of the view
	private Rectangle dockBounds;
	// current animating bounds of the dockPanel
	private Rectangle animBounds;
	/**
	 * Moves animBounds toward dockBounds on each tick; while it runs, the viewport listener leaves
	 * the dock where it is.
	 */
	private Timer animTimer;

	/**
	 * Created lazily on the first global properties click, only once the main frame exists, and
	 * reused after that.
	 */
	private PropertyDialog sliderWindow;

	/**
	 * new plot window, containing the footer toolbar, the scroll pane (plot
	 * pane), and the image dock
	 * 
	 * @param plot
	 *            plot data
	 */
	public PlotWindow(Plot plot) {
		setLayout(new BorderLayout());
		// The plot pane must exist before getDock is called, because the dock comes from its plot
		// area.
		plotPane = new PlotPane(this, plot);

		// footer component
		footer = new PlotToolBar(plotPane);

		final ImageDockPanel dock = getDock();

		scrollPane = new JScrollPane(plotPane);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Binding these keys to "none" turns off the scroll pane's default arrow and page
		// scrolling whenever a descendant has focus.
		InputMap im = scrollPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "none");
		// Non-opaque scroll pane and viewport let the plot pane's own painted background show
		// through.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		// 视口扫描
		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			// Every scroll or viewport resize recomputes the target bounds. The dock jumps there
			// only when no animation is running; otherwise the timer carries it there.
			public void stateChanged(ChangeEvent e) {
				updateDockBounds();
				if (!animTimer.isRunning()) {
					dock.setBounds(dockBounds);
				}
			}
		});

		// 布局复合窗口
		add(scrollPane, BorderLayout.CENTER);
		add(footer, BorderLayout.SOUTH);

		// handles mouse clicks on the image dock
		dock.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Regions are tested in order, so a point inside several regions is handled by the
				// first match.
				if (e.getButton() == MouseEvent.BUTTON1) {

					// dock panel - shrink/expand
					if (dock.getDockBounds().contains(e.getPoint())) {
						if (dock.isExpanded()) {
							// When collapsing, the margin goes back to 30 first, and the slide
							// starts from the dock's current bounds.
							plotPane.setTopMargin(30);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									animBounds = dock.getBounds();
									dock.toggleExpanded();

									updateDockBounds();
									animTimer.start();
								}
							});
						} else {
							// When expanding, the margin makes room for the dock plus 6 px. The
							// slide starts one dock height above the new target, so the dock moves
							// down into place.
							plotPane.setTopMargin(dock.getDockHeight() + 6);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									dock.toggleExpanded();

									updateDockBounds();
									animBounds = new Rectangle(dockBounds.x,
											dockBounds.y - dockBounds.height,
											dockBounds.width,
											dockBounds.height);

									animTimer.start();
								}
							});
						}
						plotPane.repaint();
						dock.setDockHover(true);
					}
					// displayControl button - popup with a slider for the
					// number of visible elements
					else if (dock.getDisplayControlBounds().contains(
							e.getPoint())) {
						dock.setDisplayControlHover(true);

						final JPopupMenu menu = new JPopupMenu();
						JPanel panel = new JPanel();
						if (ColorTheme.isBridaNorLookAndFeel())
							panel
									.setBorder(BorderFactory.createEmptyBorder(
											5, 5, 5, 5));
						else
							panel.setBorder(BorderFactory.createCompoundBorder(
									BorderFactory
											.createBevelBorder(BevelBorder.RAISED),
									BorderFactory.createEmptyBorder(5, 5, 5, 5)));
						panel.setLayout(new BoxLayout(panel,
								BoxLayout.PAGE_AXIS));

						HoverIconLabel showAll = new HoverIconLabel();
						showAll.setNormalIcon(AppResources
								.getIcon("show_all_normal.png"));
						showAll.setHoverIcon(AppResources
								.getIcon("show_all_hover.png"));
						showAll.setPressedIcon(AppResources
								.getIcon("show_all_pressed.png"));
						showAll.setAlignmentX(0.5f);

						HoverIconLabel hideAll = new HoverIconLabel();
						hideAll.setNormalIcon(AppResources
								.getIcon("hide_all_normal.png"));
						hideAll.setHoverIcon(AppResources
								.getIcon("hide_all_hover.png"));
						hideAll.setPressedIcon(AppResources
								.getIcon("hide_all_pressed.png"));
						hideAll.setAlignmentX(0.5f);

						final JSlider slider = new JSlider(
								JSlider.VERTICAL);
						// Slider value v means v + 1 elements are counted as visible, and -1 means
						// none. For example, 5 elements give a range of -1..4, and 4 shows all 5.
						slider.setMinimum(-1);
						slider.setMaximum(plotPane.getPlotArea()
								.getCurrentPageElements().size() - 1);
						slider.setValue(slider.getMaximum());
						slider.setAlignmentX(0.5f);

						slider.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								setVisibleCount(slider.getValue());
								plotPane.getPlotArea().repaint();
							}
						});
						showAll.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								slider.setValue(slider.getMaximum());
							}
						});
						hideAll.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								slider.setValue(slider.getMinimum());
							}
						});

						// set initial state
						slider.setValue(getVisibleCount());

						panel.add(showAll);
						panel.add(slider);
						panel.add(hideAll);
						menu.add(panel);

						// The 150 ms sleep runs off the event thread so the UI is not blocked. The
						// menu is then shown back on the event thread, where Swing components must
						// be touched.
						EdtUtil.runOffEventThread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(150);
								} catch (InterruptedException e) {
								}
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										Rectangle r = dock
												.getDisplayControlBounds();
										// Centers the popup horizontally under the display control
										// button, 15 px below its bottom edge.
										menu.show(dock,
												r.x
														+ (r.width - menu
																.getPreferredSize().width)
														/ 2, r.y + r.height
														+ 15);
									}
								});

							}
						});
					}

					// elementSelector button - element selector dialog
					else if (dock.getElementSelectorBounds().contains(
							e.getPoint())) {
						dock.setElementSelectorHover(true);

						// Show element selector dialog.
						if (MainApp.mainFrame != null) {
							ElementSelectorDialog dialog = MainApp.mainFrame
									.getElementSelectorDialog();
							// An already open dialog is left where it is; it is only positioned
							// and shown when it is hidden.
							if (!dialog.isVisible()) {
								Rectangle r = dock.getElementSelectorBounds();
								// Dialog locations are in screen coordinates, so the dock-relative
								// rectangle is converted to frame coordinates and the computed
								// point then to screen coordinates.
								r = SwingUtilities.convertRectangle(dock, r,
										MainApp.mainFrame);

								Point p = new Point(r.x
										+ (r.width - dialog.getWidth()) / 2,
										r.y + r.height + 15);
								SwingUtilities.convertPointToScreen(p,
										MainApp.mainFrame);
								dialog.setLocation(p);
								dialog.setVisible(true);
							}
						}

					}

					// globalProperties button - global properties dialog
					else if (dock.getGlobalPropertiesBounds().contains(
							e.getPoint())) {
						dock.setGlobalPropertiesHover(true);

						if (MainApp.mainFrame != null && sliderWindow == null)
							sliderWindow = new PropertyDialog(
									plotPane.getPlotArea());

						if (sliderWindow != null) {
							Rectangle r = dock.getGlobalPropertiesBounds();
							r = SwingUtilities.convertRectangle(dock, r,
									MainApp.mainFrame);

							Point p = new Point(r.x
									+ (r.width - sliderWindow.getWidth()) / 2,
									r.y + r.height + 15);
							SwingUtilities.convertPointToScreen(p,
									MainApp.mainFrame);
							sliderWindow.setLocation(p);
							sliderWindow.setVisible(true);
						}

					}
				}
			}

			// Leaving the dock clears every hover flag, because mouseMoved is no longer called to
			// reset them.
			@Override
			public void mouseExited(MouseEvent e) {
				dock.setDockHover(false);
				dock.setDisplayControlHover(false);
				dock.setElementSelectorHover(false);
				dock.setGlobalPropertiesHover(false);
			}
		});

		// handles mouse movement on the image dock
		dock.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Each region's hover flag is set independently. The tooltip follows the same
				// priority order as the click handler.
				boolean onDock = dock.getDockBounds().contains(e.getPoint());
				dock.setDockHover(onDock);
				boolean onDisplayControl = dock.getDisplayControlBounds()
						.contains(e.getPoint());
				dock.setDisplayControlHover(onDisplayControl);
				boolean onElementSelector = dock.getElementSelectorBounds()
						.contains(e.getPoint());
				dock.setElementSelectorHover(onElementSelector);
				boolean onGlobalProperties = dock.getGlobalPropertiesBounds()
						.contains(e.getPoint());
				dock.setGlobalPropertiesHover(onGlobalProperties);

				if (onDock) {
					dock.setToolTipText(bundle.getString("image.dock.tip"));
				} else if (onDisplayControl) {
					dock.setToolTipText(bundle
							.getString("display.control.tip"));
				} else if (onElementSelector) {
					dock.setToolTipText(bundle
							.getString("element.selector.tip"));
				} else if (onGlobalProperties) {
					dock.setToolTipText(bundle
							.getString("global.properties.tip"));
				} else {
					dock.setToolTipText(null);
				}
			}
		});

		// Each tick moves animBounds.y halfway to the target, while x stays fixed. For example,
		// going from -40 to 0 gives -20, -10, -5, -2, -1; at a distance of 1 it snaps to the
		// target.
		animTimer = new Timer(10, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				animBounds.setLocation(animBounds.x,
						(dockBounds.y + animBounds.y) / 2);
				if (Math.abs(dockBounds.y - animBounds.y) < 2)
					animBounds = dockBounds;

				dock.setBounds(animBounds);

				// On arrival the bounds are recomputed once more, in case the viewport moved while
				// the animation ran.
				if (animBounds.equals(dockBounds)) {
					animTimer.stop();

					updateDockBounds();
					dock.setBounds(dockBounds);
				}
			}
		});

		// Runs last so the display control label shows the starting visible count.
		updateTitle();
	}

	public PlotPane getPlotPane() {
		return plotPane;
	}

	public PlotToolBar getFooter() {
		return footer;
	}

	private ImageDockPanel getDock() {
		return getPlotPane().getPlotArea().getDragController();
	}

	/**
	 * The dock spans the viewport width at the current view position. When collapsed, it is
	 * shifted up by the expanded height plus 1 px above the visible top.
	 */
	private void updateDockBounds() {
		Rectangle r = scrollPane.getViewport().getBounds();
		Point p = scrollPane.getViewport().getViewPosition();

		ImageDockPanel dock = getDock();
		dockBounds = new Rectangle(p.x,
				dock.isExpanded() ? p.y : p.y - dock.getExpandedHeight() - 1,
				r.width, dock.getDockHeight());
	}

	/**
	 * Sorts a copy of the page elements by z-order, then marks every element with an index greater
	 * than count as selected and the rest as unselected. For example, count 2 leaves indices 0..2
	 * unselected, and -1 selects them all.
	 */
	private void setVisibleCount(int count) {
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		proxies.addAll(plotPane.getPlotArea().getCurrentPageElements());
		Collections.sort(proxies, new ElementProxy.ZOrderComparator(proxies));

		for (int i = 0; i < proxies.size(); i++)
			proxies.get(i).setSelected(i > count);

		updateTitle();
	}

	/**
	 * Works back from the selection state: it returns the index of the first selected element
	 * minus one. For example, if the first selected element is at index 3, it returns 2. If none
	 * is selected, it returns size - 1.
	 */
	private int getVisibleCount() {
		List<ElementProxy> proxies = new ArrayList<ElementProxy>();
		proxies.addAll(plotPane.getPlotArea().getCurrentPageElements());
		Collections.sort(proxies, new ElementProxy.ZOrderComparator(proxies));

		for (int i = 0; i < proxies.size(); i++)
			if (proxies.get(i).isSelected()) {
				return i - 1;
			}

		return plotPane.getPlotArea().getCurrentPageElements().size() - 1;
	}

	/**
	 * Update the text on the displayControl button.
	 */
	public void updateTitle() {
		// Fills the label template's __current__ and __total__ placeholders; the visible count is
		// the slider-style count plus one.
		int numElements = plotPane.getPlotArea().getCurrentPageElements()
				.size();
		int numVisible = getVisibleCount() + 1;
		getDock().getDisplayControlLabel().setText(
				bundle.getString("display.control.title").replaceFirst(
						"__current__", String.valueOf(numVisible)).replaceFirst(
						"__total__", String.valueOf(numElements)));
	}

	/**
	 * Gets the global properties window.
	 * 
	 * @return the global properties window
	 */
	public PropertyDialog getSliderWindow() {
		return sliderWindow;
	}

	/**
	 * @return scroll pane(plot view port) of the plot window
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

}
