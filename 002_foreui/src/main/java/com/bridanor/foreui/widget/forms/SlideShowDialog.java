/*
 * Shows a plot's output pages as a full-screen modal slide show, one rendered page image at a
 * time, with a toolbar for paging and a pen for freehand marks on each page. Each navigation
 * handler changes pageIndex, calls updateSlide to re-render and scale the image and refresh the
 * counter, then repaints; SlideCanvas paints only from that shared state. Mouse handlers add
 * strokes to a per-page list that is indexed like pageIds, so marks stay with their page while
 * paging. The toolbar sits at the bottom, or at the top on Mac OS, where image placement and
 * stroke coordinates are adjusted.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.export.PlotUtils;
import com.bridanor.foreui.widget.popup.MenuItemButton;
import com.bridanor.foreui.widget.popup.ScrollablePopupMenu;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class SlideShowDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Height reserved for the toolbar band; the canvas centres the slide below it, and on Mac OS
	 * mouse y values are shifted up by it.
	 */
	private static final int toolbarHeight = 40;
	private static final int footerHeight = 40;
	/**
	 * On Mac OS this trims the screen height, offsets the dialog downward, and is subtracted four
	 * times from the slide's available height.
	 */
	private static final int screenInset = 20;
	private static final Font titleFont = new Font(BaseLnf
			.getDefaultFontName(), Font.BOLD, 48);
	private static final Font counterFont = new Font(BaseLnf
			.getDefaultFontName(), Font.PLAIN, 18);
	private static final ResourceBundle messages = AppResources
			.getResourceBundle();
	/**
	 * True only between a left-button press with marking on and the next left-button release;
	 * drags extend a stroke only while it is set.
	 */
	private boolean drawing = false;
	private Plot plot;
	/**
	 * Position in pageIds and strokes, not the plot's own page order; plot.getPageIndexById maps
	 * between the two.
	 */
	private int pageIndex;
	private int pageCount;
	/**
	 * Created by updateSlide, so it is null until the dialog is first shown through
	 * setVisible(true).
	 */
	private BufferedImage slideImage;
	private boolean autoTrim = true;
	private boolean marking = true;
	private JLabel pageCounterLabel;
	/**
	 * One inner list per output page, all created in the constructor, so it always has the same
	 * size as pageIds.
	 */
	private List<List<Stroke2>> strokes;
	private List<String> pageIds;

	private class SlideCanvas extends JComponent {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			Color c0 = g.getColor();
			Font f0 = g.getFont();
			Color bgColor = plot.getBgColor();
			g.setColor(bgColor);
			g.fillRect(0, 0, getWidth(), getHeight());

			// The title is found through the page id because pageIndex counts output pages, not
			// plot pages.
			String title = plot.getPageNames().get(
					plot.getPageIndexById(pageIds.get(pageIndex)));
			g.setFont(titleFont);
			// Inverts each channel for contrast, e.g. a white background (255,255,255) gives black
			// text; a mid-grey 128 gives 127, which is barely visible.
			g.setColor(new Color(255 - bgColor.getRed(), 255 - bgColor
					.getGreen(), 255 - bgColor.getBlue()));
			ImageUtil.enableAntialias((Graphics2D) g);
			g.drawString(title, 30, 40);
			ImageUtil.disableAntialias((Graphics2D) g);
			// Centres the image horizontally and vertically in the space below the band, e.g.
			// canvas height 1000 and image height 600 give y = (1000-40-600)/2 = 180, drawn at
			// 220.
			int x = (getWidth() - slideImage.getWidth()) / 2;
			int y = (getHeight() - toolbarHeight - slideImage.getHeight()) / 2;
			if (SwingHelper.isMacOs()) {
				y = 0;
			}
			g.drawImage(slideImage, x, y + toolbarHeight, null);

			// Strokes are drawn after the image so they lie on top; turning marking off only hides
			// them, the lists are kept.
			if (marking) {
				for (Stroke2 stroke : strokes.get(pageIndex)) {
					stroke.draw(g);
				}
			}
			// Restores the colour and font so later painting with this Graphics is unaffected.
			g.setColor(c0);
			g.setFont(f0);
		}
	}

	/**
	 * One freehand mark: a polyline of points drawn with its own colour, alpha and width, by
	 * default opaque red at 3 pixels.
	 */
	private class Stroke2 {
		private Color color = Color.RED;
		private int alpha = 255;
		private float width = 3;
		private List<Point> points = new ArrayList<Point>();

		public Stroke2() {
		}

		public Stroke2(Color color, int alpha, float width) {
			this.color = color;
			this.alpha = alpha;
			this.width = width;
		}

		public void addPoint(Point p) {
			// Skips a point equal to the last one, so drag events without movement add no
			// zero-length segments.
			if (points.size() == 0
					|| !p.equals(points.get(points.size() - 1))) {
				points.add(p);
			}
		}

		public void draw(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Color c0 = g2.getColor();
			g2.setStroke(new BasicStroke(width));
			// An alpha of zero or less leaves the Graphics' current colour in place instead of
			// setting a transparent one.
			if (alpha > 0) {
				g2.setColor(new Color(color.getRed(), color.getGreen(), color
						.getBlue(), alpha));
			}
			ImageUtil.enableAntialias(g2);
			int n = points.size();
			// Draws n-1 segments between neighbouring points, so a stroke with a single point
			// draws nothing.
			for (int i = 0; i < n - 1; i++) {
				Point p1 = points.get(i);
				Point p2 = points.get(i + 1);
				g2.drawLine(p1.x, p1.y, p2.x, p2.y);
			}
			ImageUtil.disableAntialias(g2);
			g2.setColor(c0);
		}
	}

	private class NavButton extends JButton {
		private static final long serialVersionUID = 1L;

		public NavButton(String title) {
			super(title);
			// Clicking a button does not take keyboard focus from the dialog, which handles
			// Escape.
			this.setFocusable(false);
			Dimension d = getPreferredSize();
			setPreferredSize(new Dimension(d.width + 30, 35));
		}

		@Override
		public void paint(Graphics g) {
			ImageUtil.enableAntialias((Graphics2D) g);
			super.paint(g);
			ImageUtil.disableAntialias((Graphics2D) g);
		}
	}

	private class PageCounterLabel extends JLabel {
		private static final long serialVersionUID = 1L;

		public PageCounterLabel(String title) {
			super(title);
		}

		@Override
		public void paint(Graphics g) {
			ImageUtil.enableAntialias((Graphics2D) g);
			super.paint(g);
			ImageUtil.disableAntialias((Graphics2D) g);
		}
	}

	/**
	 * The slide is rendered just before showing, because updateSlide needs the packed dialog size
	 * and SlideCanvas needs slideImage.
	 */
	@Override
	public void setVisible(boolean v) {
		if (v) {
			updateSlide();
		}
		super.setVisible(v);
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	/**
	 * Renders the current output page and shrinks it only if it exceeds the free area; smaller
	 * images keep their natural size.
	 */
	private void updateSlide() {
		slideImage = PlotUtils.renderPageImage(plot, autoTrim, plot
				.getPageIndexById(pageIds.get(pageIndex)));
		int w = getWidth();
		// Example on a 1080-pixel Mac OS screen: the dialog is 1060 high, so h = 1060-40-40-80 =
		// 900.
		int h = getHeight() - toolbarHeight - footerHeight;
		// the toolbar sits at the top on Mac OS, so leave extra room
		if (SwingHelper.isMacOs()) {
			h = h - screenInset * 4;
		}
		if (slideImage.getWidth() > w || slideImage.getHeight() > h) {
			slideImage = ImageUtil.scaleToFit(slideImage, w, h);
		}
		// The counter shows a 1-based position, e.g. pageIndex 0 of 12 pages reads "1 / 12".
		pageCounterLabel.setText((this.pageIndex + 1) + " / " + pageCount);
	}

	public SlideShowDialog(final Plot plot) throws HeadlessException {
		super(MainApp.mainFrame);
		this.plot = plot;
		setTitle(messages.getString("slide.show.dialog.title"));
		setModal(true);
		setUndecorated(true);
		setResizable(false);
		setAlwaysOnTop(true);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Together with the y offset in setLocation, this keeps the dialog screenInset pixels
		// below the top edge on Mac OS.
		if (SwingHelper.isMacOs()) {
			screen.height -= screenInset;
		}

		pageIndex = 0;
		// The page list is read once, so pageCount and strokes stay fixed for the dialog's life.
		pageIds = plot.getSiteMapRoot().getPageIdsForOutput();
		pageCount = pageIds.size();

		strokes = new ArrayList<List<Stroke2>>();
		for (int i = 0; i < pageCount; i++) {
			strokes.add(new ArrayList<Stroke2>());
		}

		setLayout(new BorderLayout());
		SlideCanvas canvas = new SlideCanvas();
		this.add(canvas, BorderLayout.CENTER);

		final JPanel bar = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 2));
		bar.setBackground(plot.getBgColor());
		bar.setOpaque(true);
		// In a BorderLayout north or south slot only the preferred height counts, so the bar is
		// footerHeight tall and stretched to full width.
		bar.setPreferredSize(new Dimension(toolbarHeight, footerHeight));
		this.add(bar, SwingHelper.isMacOs() ? BorderLayout.NORTH
				: BorderLayout.SOUTH);

		final NavButton configButton = new NavButton(messages
				.getString("slide.show.dialog.button.config"));
		configButton.setIcon(AppResources.getIcon("slide_config.png"));
		configButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on every click so both check boxes reflect the current
				// flags.
				JPopupMenu menu = new JPopupMenu();
				JCheckBoxMenuItem itemAutoTrim = new JCheckBoxMenuItem(
						messages
								.getString("slide.show.dialog.button.config.autotrim"));
				itemAutoTrim.setSelected(autoTrim);
				itemAutoTrim.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Auto-trim changes the rendered image, so the slide is re-rendered; the
						// marking toggle below needs only a repaint.
						autoTrim = !autoTrim;
						updateSlide();
						repaint();
					}
				});
				menu.add(itemAutoTrim);
				JCheckBoxMenuItem itemMarking = new JCheckBoxMenuItem(messages
						.getString("slide.show.dialog.button.config.marking"));
				itemMarking.setSelected(marking);
				itemMarking.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						marking = !marking;
						repaint();
					}
				});
				menu.add(itemMarking);
				menu.show(configButton, 0, configButton.getHeight());
			}
		});
		bar.add(configButton);

		final NavButton goButton = new NavButton(messages
				.getString("slide.show.dialog.button.go"));
		goButton.setIcon(AppResources.getIcon("slide_go.png"));

		final ScrollablePopupMenu pagesMenu = new ScrollablePopupMenu(
				new Dimension((int) (screen.width * 0.6), (int) (screen.height * 0.8)));

		final List<MenuItemButton> itemGroup = new ArrayList<MenuItemButton>();
		// One menu item per output page; index is captured for the listener, while j only looks up
		// the page name.
		for (int i = 0; i < pageCount; i++) {
			final int index = i;
			final int j = plot.getPageIndexById(pageIds.get(i));
			MenuItemButton item = new MenuItemButton(plot.getPageNames().get(j));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pageIndex = index;
					updateSlide();
					repaint();
				}
			});
			pagesMenu.addItem(item);
			itemGroup.add(item);
			item.setToolTipText(null);
		}

		goButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disables the item for the page already shown before opening the menu.
				for (int i = 0; i < pageCount; i++) {
					itemGroup.get(i).setEnabled(i != pageIndex);
				}
				pagesMenu.show(goButton, 0, goButton.getHeight());
			}
		});
		bar.add(goButton);

		final NavButton firstButton = new NavButton(messages
				.getString("slide.show.dialog.button.home"));
		firstButton.setIcon(AppResources.getIcon("slide_home.png"));
		firstButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pageIndex != 0) {
					pageIndex = 0;
					updateSlide();
					repaint();
				}
			}
		});
		bar.add(firstButton);

		final NavButton previousButton = new NavButton(messages
				.getString("slide.show.dialog.button.back"));
		previousButton.setIcon(AppResources.getIcon("slide_back.png"));
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pageIndex > 0) {
					pageIndex--;
					updateSlide();
					repaint();
				}
			}
		});
		bar.add(previousButton);

		// Placeholder text; updateSlide replaces it before the dialog becomes visible.
		pageCounterLabel = new PageCounterLabel("1000 / 1000");
		pageCounterLabel.setHorizontalAlignment(PageCounterLabel.CENTER);
		pageCounterLabel.setFont(counterFont);
		Dimension pcd = this.getPreferredSize();
		pageCounterLabel.setPreferredSize(new Dimension(pcd.width + 30, 35));
		bar.add(pageCounterLabel);

		final NavButton nextButton = new NavButton(messages
				.getString("slide.show.dialog.button.next"));
		nextButton.setIcon(AppResources.getIcon("slide_next.png"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Next and previous stop at the ends instead of wrapping around.
				if (pageIndex < pageCount - 1) {
					pageIndex++;
					updateSlide();
					repaint();
				}
			}
		});
		bar.add(nextButton);

		final NavButton lastButton = new NavButton(messages
				.getString("slide.show.dialog.button.end"));
		lastButton.setIcon(AppResources.getIcon("slide_end.png"));
		lastButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (pageIndex != pageCount - 1) {
					pageIndex = pageCount - 1;
					updateSlide();
					repaint();
				}
			}
		});
		bar.add(lastButton);

		bar.add(Box.createHorizontalStrut(20));

		final NavButton closeButton = new NavButton(messages
				.getString("slide.show.dialog.button.close"));
		closeButton.setIcon(AppResources.getIcon("slide_close.png"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding the modal dialog lets the caller's setVisible(true) call return.
				setVisible(false);
			}
		});
		bar.add(closeButton);

		// Places the dialog at the screen origin and sizes it to the screen, then packs so later
		// size queries are valid.
		setLocation(0, SwingHelper.isMacOs() ? screenInset : 0);
		setPreferredSize(screen);
		this.pack();

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A left press with marking on starts a new stroke on the current page; other
				// buttons are ignored.
				if (marking && e.getButton() == MouseEvent.BUTTON1) {
					setDrawing(true);
					Stroke2 stroke = new Stroke2();
					Point p0 = e.getPoint();
					if (SwingHelper.isMacOs()) {
						// On Mac OS the toolbar sits above the canvas, so the point is moved up to
						// match where SlideCanvas draws strokes.
						p0.y -= toolbarHeight;
					}
					stroke.addPoint(p0);
					strokes.get(pageIndex).add(stroke);
					if (!SwingHelper.isMacOs()) {
						// Repaints only a square around the press, 6x6 pixels for the default
						// width of 3.
						repaint(
								(int) (e.getX() - stroke.width),
								(int) (e.getY() - stroke.width),
								(int) (stroke.width * 2),
								(int) (stroke.width * 2));
					} else {
						repaint();
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing the left button always ends drawing, even if marking was turned off
				// meanwhile.
				if (e.getButton() == MouseEvent.BUTTON1) {
					setDrawing(false);
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				// Appends the drag point to the newest stroke of the current page, which
				// mousePressed created.
				if (isDrawing()) {
					List<Stroke2> strokes2 = strokes.get(pageIndex);
					Stroke2 stroke = strokes2.get(strokes2.size() - 1);
					Point p0 = stroke.points.get(stroke.points.size() - 1);
					Point p1 = e.getPoint();
					if (SwingHelper.isMacOs()) {
						p1.y -= toolbarHeight;
					}
					stroke.addPoint(p1);
					if (SwingHelper.isMacOs()) {
						repaint();
					} else {
						// Repaints the new segment's bounding box padded by the width, e.g.
						// (10,20) to (15,12) at width 3 gives repaint(7, 9, 11, 14).
						int x1 = (int) (Math.min(p0.x, p1.x) - stroke.width);
						int x2 = (int) (Math.max(p0.x, p1.x) + stroke.width);
						int y1 = (int) (Math.min(p0.y, p1.y) - stroke.width);
						int y2 = (int) (Math.max(p0.y, p1.y) + stroke.width);
						repaint(x1, y1, x2 - x1, y2 - y1);
					}
				}
			}
		});

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape closes the slide show the same way as the close button.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					SlideShowDialog.this.setVisible(false);
				}
			}
		});
	}
}
