/*
 * Runs a full-screen modal slideshow of the plot's output pages, showing one page as a rendered
 * image under its title, with a toolbar for navigation and settings. The shared currentIndex is a
 * position in pageIds; each navigation handler changes it, calls refreshSlide to render, scale and
 * count, and then repaints. With marking on, left-button drags record freehand strokes into a
 * separate list per page, so annotations remain when the user moves between pages. Mouse and key
 * listeners sit on the dialog itself, and toolbar buttons never take focus, so Escape always
 * reaches the dialog.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.menu.ScrollablePopupMenu;
import com.bridanor.foreui.widget.enhance.menu.MenuItemButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plotio.PlotStorage;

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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * 幻灯片展示窗口
 * 
 */
public class SlideShowDialog extends JDialog {

	private static final long				serialVersionUID	= 1L;

	private static final int				toolbarHeight		= 40;
	private static final int				footerHeight		= 40;
	/**
	 * This offset shrinks the usable screen height on Mac, moves the window down, sets the toolbar
	 * spacer width, and is counted four times in the image height limit in refreshSlide.
	 */
	private static final int				macMenuBarOffset	= 20;
	private static final Font				titleFont			= new Font(UITheme.getDefaultFontNameByPlot(null), Font.BOLD, 48);
	private static final Font				pageCounterFont		= new Font(UITheme.getDefaultFontNameByPlot(null), Font.PLAIN, 18);
	private static final LiveResourceBundle	messages			= GlobalEnv.getResourceBundle();

	private Plot							plot;
	/**
	 * This is a position in pageIds, not a plot page index; getPageIndexById converts it before a
	 * page is rendered or named.
	 */
	private int								currentIndex;
	private int								pageCount;
	private BufferedImage					slideImage;

	private JLabel							counterLabel;
	private List<List<Stroke2>>				strokes;				// 2D笔迹列表，第一维表示当前index，第二维表示所有的笔迹

	/**
	 * This is set by a left-button press while marking is on and cleared by any left-button
	 * release; drags only add points while it is true.
	 */
	private boolean							drawing				= false;
	private boolean							autoTrim			= true;
	/**
	 * When false, new strokes cannot be started and existing strokes are not painted, but they are
	 * kept.
	 */
	private boolean							marking				= true;
	private List<String>					pageIds;

	/**
	 * 主构造函数
	 * 
	 * @param plot
	 */
	public SlideShowDialog(Plot plot) throws HeadlessException {
		super(MainApp.mainFrame);
		this.plot = plot;
		this.setTitle(messages.getString("slide.show.dialog.title"));
		this.setModal(true);
		this.setUndecorated(true);
		this.setResizable(false);
		this.setAlwaysOnTop(true);

		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		if (PatchUtil.isRunningOnMac()) {// Mac平台下减去菜单栏高度
			screensize.height -= macMenuBarOffset;
		}

		this.currentIndex = 0;
		this.pageIds = this.plot.getSiteMapRoot().getPageIdsForOutput();
		this.pageCount = this.pageIds.size();

		this.strokes = new ArrayList<List<Stroke2>>();
		// One empty stroke list per output page keeps strokes.get(currentIndex) valid for every
		// reachable index.
		for (int i = 0; i < this.pageCount; i++) {
			this.strokes.add(new ArrayList<Stroke2>());
		}

		// 内容区域
		this.setLayout(new BorderLayout());
		this.add(new SlidePanel(), BorderLayout.CENTER);

		// 工具栏
		final JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 2));
		toolbarPanel.setBackground(plot.getBgColor());
		toolbarPanel.setOpaque(true);
		toolbarPanel.setPreferredSize(new Dimension(toolbarHeight, footerHeight));
		// On Mac the toolbar sits above the slide panel, so the mouse handlers subtract
		// footerHeight to turn dialog coordinates into panel coordinates; elsewhere the panel
		// starts at the top of the undecorated dialog and no shift is needed.
		this.add(toolbarPanel, PatchUtil.isRunningOnMac() ? BorderLayout.NORTH : BorderLayout.SOUTH);

		// 选项
		final ToolButton configButton = new ToolButton(messages.getString("slide.show.dialog.button.config"));
		configButton.setIcon(GlobalEnv.getImageIcon("slide_config.png"));
		configButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on each click so its check marks reflect the current flags.
				JPopupMenu menu = new JPopupMenu();
				JCheckBoxMenuItem autoTrimMenu = new JCheckBoxMenuItem(messages.getString("slide.show.dialog.button.config.autotrim"));
				autoTrimMenu.setSelected(autoTrim);
				autoTrimMenu.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Trimming changes the rendered image, so this toggle renders the page
						// again, while the marking toggle below only needs a repaint.
						autoTrim = !autoTrim;
						refreshSlide();
						repaint();
					}
				});
				menu.add(autoTrimMenu);

				JCheckBoxMenuItem markingMenu = new JCheckBoxMenuItem(messages.getString("slide.show.dialog.button.config.marking"));
				markingMenu.setSelected(marking);
				markingMenu.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						marking = !marking;
						repaint();
					}
				});
				menu.add(markingMenu);

				menu.show(configButton, 0, configButton.getHeight());
			}
		});
		toolbarPanel.add(configButton);

		// 导航
		final ToolButton goButton = new ToolButton(messages.getString("slide.show.dialog.button.go"));
		goButton.setIcon(GlobalEnv.getImageIcon("slide_go.png"));
		// The page menu is limited to 60% of the screen width and 80% of its height, for example
		// 1152 by 864 on a 1920 by 1080 screen.
		int menuWidth = (int) (screensize.getWidth() * 0.6);
		int menuHeight = (int) (screensize.getHeight() * 0.8);
		final ScrollablePopupMenu pageMenu = new ScrollablePopupMenu(new Dimension(menuWidth, menuHeight));
		final List<MenuItemButton> list = new ArrayList<MenuItemButton>();
		for (int i = 0; i < this.pageCount; i++) {
			final int index = i;
			int id = this.plot.getPageIndexById(this.pageIds.get(i));
			final MenuItemButton item = new MenuItemButton(this.plot.getPageByIndex(id).getName());
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					currentIndex = index;
					refreshSlide();
					repaint();
				}
			});
			pageMenu.addButton(item);
			list.add(item);
			item.setToolTipText(null);
		}
		goButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The entry for the page already shown is disabled and all other entries are
				// enabled again.
				for (int i = 0; i < pageCount; i++) {
					list.get(i).setEnabled(i != currentIndex);
				}
				pageMenu.show(goButton, 0, goButton.getHeight());
			}
		});
		toolbarPanel.add(goButton);

		// 起点
		ToolButton homeButton = new ToolButton(messages.getString("slide.show.dialog.button.home"));
		homeButton.setIcon(GlobalEnv.getImageIcon("slide_home.png"));
		homeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each navigation handler does nothing when it is already at its target or bound,
				// which avoids rendering the same page again.
				if (currentIndex != 0) {
					currentIndex = 0;
					refreshSlide();
					repaint();
				}
			}
		});
		toolbarPanel.add(homeButton);

		// 上一页
		ToolButton backButton = new ToolButton(messages.getString("slide.show.dialog.button.back"));
		backButton.setIcon(GlobalEnv.getImageIcon("slide_back.png"));
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentIndex > 0) {
					currentIndex--;
					refreshSlide();
					repaint();
				}
			}
		});
		toolbarPanel.add(backButton);

		// 计数
		counterLabel = new InfoLabel("1000 / 1000");
		counterLabel.setHorizontalAlignment(SwingConstants.CENTER);
		counterLabel.setFont(pageCounterFont);
		Dimension d = this.getPreferredSize();
		counterLabel.setPreferredSize(new Dimension(d.width + 30, 35));
		toolbarPanel.add(counterLabel);

		// 下一页
		ToolButton nextButton = new ToolButton(messages.getString("slide.show.dialog.button.next"));
		nextButton.setIcon(GlobalEnv.getImageIcon("slide_next.png"));
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentIndex < pageCount - 1) {
					currentIndex++;
					refreshSlide();
					repaint();
				}
			}
		});
		toolbarPanel.add(nextButton);

		// 终点
		ToolButton endButton = new ToolButton(messages.getString("slide.show.dialog.button.end"));
		endButton.setIcon(GlobalEnv.getImageIcon("slide_end.png"));
		endButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (currentIndex != pageCount - 1) {
					currentIndex = pageCount - 1;
					refreshSlide();
					repaint();
				}
			}
		});
		toolbarPanel.add(endButton);

		toolbarPanel.add(Box.createHorizontalStrut(macMenuBarOffset));

		// 关闭
		ToolButton closeButton = new ToolButton(messages.getString("slide.show.dialog.button.close"));
		closeButton.setIcon(GlobalEnv.getImageIcon("slide_close.png"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the dialog ends the modal show; the strokes and current page stay in this
				// object.
				setVisible(false);
			}
		});
		toolbarPanel.add(closeButton);

		// Window Location和Size
		this.setLocation(0, PatchUtil.isRunningOnMac() ? macMenuBarOffset : 0);

		this.setPreferredSize(screensize);
		// Packing with the screen-sized preferred size gives the dialog the width and height that
		// refreshSlide uses as limits.
		this.pack();

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (marking && e.getButton() == MouseEvent.BUTTON1) {
					setDrawing(true);
					Stroke2 stroke = new Stroke2();
					Point p = e.getPoint();
					if (PatchUtil.isRunningOnMac()) {
						p.y -= footerHeight;
					}
					stroke.addPoint(p);
					// A new stroke is started on the current page; the drag handler then extends
					// the last stroke in this list.
					strokes.get(currentIndex).add(stroke);
					if (PatchUtil.isRunningOnMac()) {
						repaint();
					} else {
						// Only a square of twice the stroke width around the press is repainted,
						// for example 6 by 6 pixels for the default width of 3.
						repaint((int) (e.getX() - stroke.width), (int) (e.getY() - stroke.width), (int) (stroke.width * 2), (int) (stroke.width * 2));
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					setDrawing(false);
				}
			}
		});

		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (isDrawing()) {
					List<Stroke2> list = strokes.get(currentIndex);
					// A drawing press always appended a stroke holding one point, so both the last
					// stroke and its last point exist here.
					Stroke2 stroke = list.get(list.size() - 1);
					Point p0 = stroke.points.get(stroke.points.size() - 1);
					Point p = e.getPoint();
					if (PatchUtil.isRunningOnMac()) {
						p.y -= footerHeight;
					}
					stroke.addPoint(p);
					if (PatchUtil.isRunningOnMac()) {
						repaint();
					} else {
						// The repaint area is the box around the new segment, padded by the stroke
						// width: from (10,10) to (20,15) with width 3 it covers x 7 to 23 and y 7
						// to 18.
						int x1 = (int) (Math.min(p0.x, p.x) - stroke.width);
						int x2 = (int) (Math.max(p0.x, p.x) + stroke.width);
						int y1 = (int) (Math.min(p0.y, p.y) - stroke.width);
						int y2 = (int) (Math.max(p0.y, p.y) + stroke.width);
						repaint(x1, y1, x2 - x1, y2 - y1);
					}
				}
			}
		});

		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});

	}

	@Override
	public void setVisible(boolean b) {
		if (b) {// 显示时刷新
			// Rendering happens on show, when the dialog already has its packed size, and it also
			// sets slideImage before the first paint reads it.
			refreshSlide();
		}
		super.setVisible(b);
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	/**
	 * 重新刷新幻灯片图像
	 */
	private void refreshSlide() {
		slideImage = PlotStorage.renderPlotCroppedPage(plot, autoTrim, plot.getPageIndexById(pageIds.get(currentIndex)));

		int maxWidth = this.getWidth();
		// The image must fit below the toolbar and footer bands: a 1080-pixel-high window allows
		// 1000 pixels elsewhere, while on Mac another 80 pixels come off.
		int maxHeight = this.getHeight() - toolbarHeight - footerHeight - (PatchUtil.isRunningOnMac() ? macMenuBarOffset * 4 : 0);
		// Only images larger than the limits are scaled down; smaller pages are drawn at their
		// rendered size.
		if (slideImage.getWidth() > maxWidth || slideImage.getHeight() > maxHeight) {
			slideImage = ImageUtil.getScaledImage(slideImage, maxWidth, maxHeight);
		}

		// The counter is one-based, so the first page shows as "1 / n".
		counterLabel.setText(String.valueOf(currentIndex + 1) + " / " + pageCount);
	}

	private class SlidePanel extends JComponent {

		private static final long	serialVersionUID	= 1L;

		@Override
		protected void paintComponent(Graphics g) {
			Color backupColor = g.getColor();
			Font backupFont = g.getFont();

			Color bgColor = plot.getBgColor();
			g.setColor(bgColor);
			g.fillRect(0, 0, getWidth(), getHeight());

			String title = plot.getPageTitleById(pageIds.get(currentIndex));
			g.setFont(titleFont);
			// The title uses the inverse of the background color, so a white background gives
			// black text.
			g.setColor(new Color(255 - bgColor.getRed(), 255 - bgColor.getGreen(), 255 - bgColor.getBlue()));
			ImageUtil.enableAntiAlias((Graphics2D) g);
			g.drawString(title, 30, 40);
			ImageUtil.disableAntiAlias((Graphics2D) g);

			// 图像绘制位置居中
			int x = (getWidth() - slideImage.getWidth()) / 2;
			int y = (getHeight() - footerHeight - slideImage.getHeight()) / 2;
			if (PatchUtil.isRunningOnMac()) {
				y = 0;
			}
			g.drawImage(slideImage, x, y + footerHeight, null);

			if (marking) {
				List<Stroke2> list = strokes.get(currentIndex);
				for (Stroke2 stroke : list) {
					stroke.draw(g);
				}
			}

			// The color and font are restored so later painting with the same Graphics is not
			// affected.
			g.setColor(backupColor);
			g.setFont(backupFont);
		}

	}

	private class ToolButton extends JButton {

		private static final long	serialVersionUID	= 1L;

		public ToolButton(String text) {
			super(text);
			// Buttons never take focus, so keyboard focus stays on the dialog and its Escape
			// listener keeps working.
			this.setFocusable(false);

			Dimension d = this.getPreferredSize();
			this.setPreferredSize(new Dimension(d.width + 30, 35));
		}

		@Override
		public void paint(Graphics g) {
			ImageUtil.enableAntiAlias((Graphics2D) g);
			super.paint(g);
			ImageUtil.disableAntiAlias((Graphics2D) g);
		}

	}

	private class InfoLabel extends JLabel {

		private static final long	serialVersionUID	= 1L;

		public InfoLabel(String text) {
			super(text);
		}

		@Override
		public void paint(Graphics g) {
			ImageUtil.enableAntiAlias((Graphics2D) g);
			super.paint(g);
			ImageUtil.disableAntiAlias((Graphics2D) g);
		}

	}

	/**
	 * 一笔
	 * 
	 */
	private class Stroke2 {

		/**
		 * By default each stroke is opaque red and three pixels wide.
		 */
		private Color		color	= Color.RED;
		private int			alpha	= 255;
		private float		width	= 3;
		private List<Point>	points	= new ArrayList<Point>();

		public Stroke2() {
			super();
		}

		public Stroke2(Color color, int alpha, float width) {
			super();
			this.color = color;
			this.alpha = alpha;
			this.width = width;
		}

		public void addPoint(Point p) {
			// Repeated drag events at the same pixel are dropped, so consecutive points always
			// differ.
			if (this.points.size() == 0 || !p.equals(this.points.get(this.points.size() - 1))) {
				this.points.add(p);
			}
		}

		public void draw(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			Color backup = g2d.getColor();
			g2d.setStroke(new BasicStroke(width));
			// When alpha is zero or negative, the color already set on the Graphics is kept.
			if (alpha > 0) {
				g2d.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
			}
			ImageUtil.enableAntiAlias(g2d);
			int size = this.points.size();
			// Lines join each pair of consecutive points, so a stroke with a single point, from a
			// click without dragging, draws nothing.
			for (int i = 0; i < size - 1; i++) {
				Point p1 = this.points.get(i);
				Point p2 = this.points.get(i + 1);
				g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
			}
			ImageUtil.disableAntiAlias(g2d);
			g2d.setColor(backup);
		}

	}

}
