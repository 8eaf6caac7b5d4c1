/*
 * Shows a plot's output pages as a full-screen slide show, with a toolbar for navigation and a red
 * freehand pen for marking up each slide. Every navigation path sets currentIndex, calls
 * refreshPage to render and fit the page image and update the counter, then repaints. SlideCanvas
 * draws the background, the inverted-color title, the page image and the current slide's strokes
 * from that shared state. Mouse listeners on the dialog append points to the current slide's last
 * stroke, so marks stay with their slide across navigation. On macOS the toolbar moves to the top
 * and y coordinates are shifted to match.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.menu.ScrollPopupMenu;
import com.bridanor.foreui.widget.enhance.menu.SynthMenuButton;
import com.bridanor.foreui.widget.plot_io.PlotStorage;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
	
	private static final int TOOLBAR_HEIGHT = 40;//工具栏高度
	private static final int TITLE_HEIGHT = 40;//标题高度
	/**
	 * Height taken off the screen height on macOS, and used there as the dialog's y position.
	 */
	private static final int MAC_OFFSET = 20;

	private static final Font TITLE_FONT = new Font(UITheme.getDefaultFontNameByPlot(null), Font.BOLD, 48);//标题字体
	private static final Font COUNTER_FONT = new Font(UITheme.getDefaultFontNameByPlot(null), Font.PLAIN, 18);//计数显示字体
	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	
	private Plot plot;
	private int currentIndex;//当前页码索引
	private int pageCount;//总页码数
	private BufferedImage currentImage;//当前页面图片
	private JLabel pageLabel;//页面计数显示

	/**
	 * One stroke list per slide, indexed by position in pageIds rather than by the plot's page
	 * index; the last stroke in the current list is the one being drawn.
	 */
	private List<List<Stroke2>> strokes;
	/**
	 * True from a left press with marking enabled until any left release; drags add points only
	 * while it is set.
	 */
	private boolean drawing = false;
	private boolean autoTrim = true;//自动裁剪边缘
	private boolean marking = true;//启用画笔涂抹
	private List<String> pageIds;

	public SlideShowDialog(Plot plot) throws HeadlessException {
		super(MainApp.mainFrame);
		
		this.plot = plot;
		
		setTitle(resourceBundle.getString("slide.show.dialog.title"));
		setModal(true);//模式对话框
		setUndecorated(true);//无边框
		setResizable(false);//不可调节大小
		setAlwaysOnTop(true);//显示在所有普通窗口之上
		
		//位置与尺寸
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension size = tk.getScreenSize();//屏幕分辨率
		//注意：在苹果系统下，高度需要减去系统栏，y坐标要加上一个偏移量
		if(PatchUtil.isRunningOnMac())//在苹果操作系统下
			size.height -= MAC_OFFSET;
		
		currentIndex = 0;//当前页码索引
		// Slides follow the order of these ids, and each id is mapped back to a plot page index
		// whenever a name, title or image is needed.
		pageIds = this.plot.getSiteMapRoot().getPageIdsForOutput(); 
		pageCount = pageIds.size();//总页码数
		
		strokes = new ArrayList<List<Stroke2>>();
		for(int i = 0; i < pageCount; i++)
			strokes.add(new ArrayList<Stroke2>());//页面笔迹集合
		
		//主界面
		setLayout(new BorderLayout());
		//显示区域
		add(new SlideCanvas(), BorderLayout.CENTER);
		//工具栏
		JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 2));
		toolbar.setBackground(this.plot.getBgColor());
		toolbar.setOpaque(true);
		// BorderLayout stretches a north or south component across the full width, so only the
		// 40-pixel height of this size takes effect.
		toolbar.setPreferredSize(new Dimension(TOOLBAR_HEIGHT, TOOLBAR_HEIGHT));
		// On macOS the toolbar sits above the canvas, which is why mouse y values are reduced by
		// TOOLBAR_HEIGHT there to land in canvas coordinates.
		add(toolbar, PatchUtil.isRunningOnMac() ? BorderLayout.NORTH : BorderLayout.SOUTH);
		
		//按钮：配置
		final NavButton btnConfig = new NavButton(resourceBundle.getString("slide.show.dialog.button.config"));
		btnConfig.setIcon(GlobalEnv.getImageIcon("slide_config.png"));
		btnConfig.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on every click, so each check box starts from the current
				// flag values.
				JPopupMenu pop = new JPopupMenu();
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(resourceBundle.getString("slide.show.dialog.button.config.autotrim"));
				item.setSelected(autoTrim);//是否自动忽略空的边缘
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						autoTrim = !autoTrim;
						// Trimming changes the rendered image, so the page is rendered again;
						// toggling marking below needs only a repaint because strokes are kept
						// either way.
						refreshPage();
						repaint();
					}
				});
				pop.add(item);
				
				JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(resourceBundle.getString("slide.show.dialog.button.config.marking"));
				item2.setSelected(marking);//是否启用画笔涂抹
				item2.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						marking = !marking;
						repaint();
					}
				});
				pop.add(item2);
				
				pop.show(btnConfig, 0, btnConfig.getHeight());				
			}
		});
		toolbar.add(btnConfig);
		//按钮：页面菜单
		final NavButton btnGo = new NavButton(resourceBundle.getString("slide.show.dialog.button.go"));
		btnGo.setIcon(GlobalEnv.getImageIcon("slide_go.png"));
		// Scrollable page menu sized to 60% by 80% of the usable screen, for example 1152 by 864
		// on a 1920 by 1080 screen off macOS.
		final ScrollPopupMenu pop = new ScrollPopupMenu(new Dimension((int)(size.width * 0.6), (int)(size.height * 0.8)));
		final List<SynthMenuButton> list = new ArrayList<SynthMenuButton>();
		for(int i = 0; i < pageCount; i++) {
			// index is the slide position stored into currentIndex; pageIndex serves only to look
			// up the page name.
			final int index = i;
			final int pageIndex = this.plot.getPageIndexById(pageIds.get(i));
			SynthMenuButton item = new SynthMenuButton(this.plot.getPageNames().get(pageIndex));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					currentIndex = index;
					refreshPage();
					repaint();
				}
			});
			pop.addItem(item);
			list.add(item);
			item.setToolTipText(null);//禁用菜单条目的提示信息
		}
		// Enabling entries afresh each time the menu opens keeps the disabled entry in step with
		// navigation done through the other buttons.
		btnGo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//首先禁用当前页的页面选择菜单条目
				for(int i = 0; i < pageCount; i++)
					list.get(i).setEnabled(i != currentIndex);//当前页为false，禁用
				pop.show(btnGo, 0, btnGo.getHeight());
			}
		});
		toolbar.add(btnGo);
		//按钮：第一页
		final NavButton btnHead = new NavButton(resourceBundle.getString("slide.show.dialog.button.home"));
		btnHead.setIcon(GlobalEnv.getImageIcon("slide_home.png"));
		btnHead.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(currentIndex != 0) {
					currentIndex = 0;
					refreshPage();
					repaint();
				}
			}
		});
		toolbar.add(btnHead);
		//按钮：上一页
		final NavButton btnBack = new NavButton(resourceBundle.getString("slide.show.dialog.button.back"));
		btnBack.setIcon(GlobalEnv.getImageIcon("slide_back.png"));
		btnBack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(currentIndex > 0) {
					currentIndex--;
					refreshPage();
					repaint();
				}
			}
		});
		toolbar.add(btnBack);
		//标签：页码，用固定宽度的方式
		pageLabel = new TitleLabel("1000 / 1000");
		pageLabel.setHorizontalAlignment(JLabel.CENTER);
		pageLabel.setFont(COUNTER_FONT);
		Dimension minSize = getPreferredSize();
		pageLabel.setPreferredSize(new Dimension(minSize.width + 30, 35));
		toolbar.add(pageLabel);
		//按钮：下一页
		NavButton btnNext = new NavButton(resourceBundle.getString("slide.show.dialog.button.next"));
		btnNext.setIcon(GlobalEnv.getImageIcon("slide_next.png"));
		btnNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(currentIndex < pageCount - 1) {
					currentIndex++;
					refreshPage();
					repaint();
				}
			}
		});
		toolbar.add(btnNext);
		//按钮：最后一页
		final NavButton btnEnd = new NavButton(resourceBundle.getString("slide.show.dialog.button.end"));
		btnEnd.setIcon(GlobalEnv.getImageIcon("slide_end.png"));
		btnEnd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(currentIndex != pageCount - 1) {
					currentIndex = pageCount - 1;
					refreshPage();
					repaint();
				}
			}
		});
		toolbar.add(btnEnd);
		//按钮：关闭
		Component spliter = Box.createHorizontalStrut(20);
		toolbar.add(spliter);

		NavButton btnClose = new NavButton(resourceBundle.getString("slide.show.dialog.button.close"));
		btnClose.setIcon(GlobalEnv.getImageIcon("slide_close.png"));
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding ends the modal display, while the strokes and currentIndex remain in this
				// object.
				setVisible(false);
			}
		});
		toolbar.add(btnClose);
		
		//位置: 在苹果操作系统下，最上面会出现默认的菜单栏，因此偏移20个像素
		setLocation(0, PatchUtil.isRunningOnMac() ? MAC_OFFSET : 0);//位置
		setPreferredSize(size);//尺寸
		// pack gives the dialog its size before first display, which refreshPage relies on to
		// compute the fitting bounds.
		pack();
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if(marking && e.getButton() == MouseEvent.BUTTON1) {//左键
					setDrawing(true);//设置标志位：现在正在画
					final Stroke2 stroke = new Stroke2();
					Point p = e.getPoint();
					if(PatchUtil.isRunningOnMac())//在苹果操作系统下，y坐标需要减去工具栏高度
						p.y -= SlideShowDialog.TOOLBAR_HEIGHT;
					stroke.addPoint(p);

					// The new stroke joins the current slide only, so it reappears when the user
					// navigates back to that slide.
					strokes.get(currentIndex).add(stroke);
					// Off macOS only a square around the press point is repainted, with half-side
					// equal to the pen width: at (100, 200) with width 3 this is x 97, y 197, 6 by
					// 6.
					if(PatchUtil.isRunningOnMac())//在苹果系统下直接整个画布重绘
						repaint();
					else//局部重绘
						repaint((int)(e.getX()-stroke.width), (int)(e.getY()-stroke.width), (int)(stroke.width*2), (int)(stroke.width*2));
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1) {//左键
					setDrawing(false);
				}				
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if(isDrawing()) {
					final List<Stroke2> list = strokes.get(currentIndex);
					// This relies on mousePressed having added a stroke when drawing was set, so
					// the list is not empty here.
					final Stroke2 stroke = list.get(list.size() - 1);//当前正在绘制的线条
					Point p1 = stroke.points.get(stroke.points.size() - 1);//上一个点
					Point p2 = e.getPoint();//获取当前点
					if(PatchUtil.isRunningOnMac())//在苹果操作系统下，y坐标需要减去工具栏高度
						p2.y -= SlideShowDialog.TOOLBAR_HEIGHT;
					stroke.addPoint(p2);
					if(PatchUtil.isRunningOnMac())//在苹果系统下直接整个画布重绘
						repaint();
					else {//重绘两点所围的矩形区域
						// The bounding box of the new segment is padded by the pen width: from
						// (10, 20) to (15, 12) with width 3 it gives x 7 to 18 and y 9 to 23, so
						// repaint(7, 9, 11, 14).
						int x = (int)(Math.min(p1.x, p2.x) - stroke.width);
						int x2 = (int)(Math.max(p1.x, p2.x) + stroke.width);
						int y = (int)(Math.min(p1.y, p2.y) - stroke.width);
						int y2 = (int)(Math.max(p1.y, p2.y) + stroke.width);
						repaint(x, y, x2-x, y2-y);
					}
				}
			}
		});
		
		addKeyListener(new KeyAdapter() {//监听是否点击了ESC退出
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
					setVisible(false);
			}
		});
	}
	
	@Override
	public void setVisible(boolean b) {
		// Rendering on show makes sure currentImage exists before SlideCanvas first paints, and
		// reflects the plot as it is at that moment.
		if(b)//显示时刷新当前页
			refreshPage();
		
		super.setVisible(b);
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	private void refreshPage() {
		//根据当前页码取得页面图片
		currentImage = PlotStorage.renderPageImage(plot, autoTrim,
				plot.getPageIndexById(this.pageIds.get(currentIndex)));//渲染当前页
		
		// The available height leaves out the toolbar and title rows, plus four Mac offsets on
		// macOS: a 1080-pixel-high dialog leaves 1000, while on macOS a 1060-pixel one leaves 900.
		final int maxWidth = getWidth(), maxHeight = getHeight() - TOOLBAR_HEIGHT - TITLE_HEIGHT - (PatchUtil.isRunningOnMac() ? (MAC_OFFSET*4) : 0);
		// The image is scaled only when it exceeds one of the bounds; smaller pages keep their
		// rendered size.
		if(currentImage.getWidth() > maxWidth || currentImage.getHeight() > maxHeight)
			currentImage = ImageUtil.getScaledImage(currentImage, maxWidth, maxHeight);

		// The counter is one-based, so index 0 of 12 slides shows 1 / 12.
		pageLabel.setText(String.valueOf(currentIndex+1) + " / " + pageCount);
	}
	
	/**
	 * 页面显示画布
	 */
	private class SlideCanvas extends JComponent {
		private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics g) {
        	// Color and font are saved here and restored at the end, so later painting with the
        	// same Graphics is unaffected.
        	final Color c = g.getColor();
            final Font f = g.getFont();
            
            final Color bgColor = plot.getBgColor();
            g.setColor(bgColor);//全部用背景色填充
            g.fillRect(0, 0, getWidth(), getHeight());//全部重绘
            
            //显示标题
            final String title = plot.getPageTitleById(pageIds.get(currentIndex));
            // The title color inverts each background channel to stand out: white gives black, and
            // (30, 60, 200) gives (225, 195, 55).
            g.setFont(TITLE_FONT);
            //用背景色的反色显示标题，并做抗锯齿处理
            g.setColor(new Color(255-bgColor.getRed(), 255-bgColor.getGreen(), 255-bgColor.getBlue()));
            ImageUtil.enableAntiAlias((Graphics2D)g);
            g.drawString(title, 30, 40);
            ImageUtil.disableAntiAlias((Graphics2D)g);
	        
	        //显示当前页面截图
			int left = (getWidth() - currentImage.getWidth()) / 2;//居中显示
	        // The image is centered in the area below the title, then drawn TITLE_HEIGHT lower:
	        // for a 1040-high canvas and an 800-high image, top is 100 and the image starts at y
	        // 140.
	        int top = (getHeight() - TITLE_HEIGHT - currentImage.getHeight()) / 2;
	        if(PatchUtil.isRunningOnMac())//在苹果系统下顶部对齐
	        	top = 0;
	        g.drawImage(currentImage, left, top + TITLE_HEIGHT, null);
	        
	        //重画已经画好得线条
	        if(marking) {
		        // Strokes are only hidden while marking is off; turning it back on shows them
		        // again.
		        final List<Stroke2> list = strokes.get(currentIndex);
		        for(Stroke2 line : list)
		        	line.paint2(g);
	        }
	        
	        g.setColor(c);
	        g.setFont(f);
		}
        
	}
	
	private class TitleLabel extends JLabel {
		private static final long serialVersionUID = 1L;
		public TitleLabel(String text) {
			super(text);
		}
		
		@Override
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			ImageUtil.enableAntiAlias(g2);
			super.paint(g2);
			ImageUtil.disableAntiAlias(g2);
		}
	}
	
	/**
	 * 导航按钮，自动抗锯齿处理
	 */
	private class NavButton extends JButton {
		private static final long serialVersionUID = 1L;
		
		public NavButton(String text) {
			super(text);
			// A non-focusable button does not take keyboard focus when clicked, so key presses
			// such as ESC are not directed at it.
			this.setFocusable(false);
			Dimension minSize = getPreferredSize();
			// Each button is 30 pixels wider than its natural size and 35 high, inside the
			// 40-pixel toolbar.
			setPreferredSize(new Dimension(minSize.width + 30, 35));
		}
		
		@Override
		public void paint(Graphics g) {
			final Graphics2D g2 = (Graphics2D)g;
            ImageUtil.enableAntiAlias(g2);
            
            super.paint(g2);
            
            ImageUtil.disableAntiAlias(g2);
		}
	}
	
	/**
	 * 自由画线条
	 */
	private class Stroke2 {
		/**
		 * Defaults are an opaque red pen 3 pixels wide; the mouse handlers use the no-argument
		 * constructor, so every mark gets these values.
		 */
		private Color color = Color.RED;
		private int alpha = 255;
		private float width = 3;
		private List<Point> points = new ArrayList<Point>();

		public Stroke2() {}
		public Stroke2(Color color, int alpha, float width) {
			this.color = color;
			this.alpha = alpha;
			this.width = width;
		}
		
		public void addPoint(Point point) {
			// A point equal to the last one is dropped, so holding the mouse still adds nothing; a
			// click without movement leaves a single point, which paint2 draws as no segment.
			if(this.points.size() == 0 || !point.equals(points.get(points.size()-1)))//连续线条不能重复
				this.points.add(point);
		}
		
		public void paint2(Graphics g) {
			final Graphics2D g2 = (Graphics2D)g;
			final Color c = g2.getColor();
			
            //设置画笔信息
			g2.setStroke(new BasicStroke(width));//线条宽度
			// An alpha of 0 or less keeps whatever color the Graphics already has instead of the
			// stroke's own color.
			if(alpha > 0)//否则用当前的画笔颜色
				g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
            //抗锯齿边缘处理
            ImageUtil.enableAntiAlias(g2);
			
            //画线
            final int count = points.size();
			// Consecutive points are joined pairwise, so n points give n - 1 segments.
			for(int i=0; i<count-1; i++) {
				Point p1 = points.get(i);
				Point p2 = points.get(i+1);
				g2.drawLine(p1.x, p1.y, p2.x, p2.y);
			}
            
            //取消抗锯齿边缘处理
			ImageUtil.disableAntiAlias(g2);
        
			//恢复画笔颜色
	        g2.setColor(c);
		}
	}
}
