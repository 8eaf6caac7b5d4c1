/*
 * A color button whose popup has two tabs: one for a single color and one for a linear gradient.
 * The gradient is edited by dragging stop markers on a vertical bar and start and end markers on a
 * square preview. readPaint turns whichever tab is selected into the current Paint, and apply
 * records that Paint as an undoable command through the resolver and then tells every
 * PaintListener. setPaint goes the other way and pushes a Color or LinearColor back into the tabs.
 * GradientBar and GradientPreview hold any values they get before their first resize as pending,
 * and place them once they have a size.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.data.type.LinearColor;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.combo.DropdownField;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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
 * 一个通用的，支持单色、线性渐变的色板。
 * 
 */
public class ColorPicker extends ColorButton {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Called with the new Paint, a Color or a LinearColor, each time apply runs.
	 */
	public interface PaintListener {
		void paintChanged(Paint value);
	}

	public ColorPicker(String name, PlotAreaState parent) {
		// PickerTabs builds both tabs here, and createPanel fills nameField, saveButton and
		// deleteButton along the way.
		super(name, parent);
		setContent(new PickerTabs());
		paintListeners = new ArrayList<PaintListener>();
	}
	
	/**
	 * Width of the bar's left strip where stops sit and clicks add them, and the margin taken off
	 * heights. In the preview, half of it (10, by integer division) insets the swatch, so a
	 * 150-pixel-tall preview draws a 129-pixel square at (10, 10).
	 */
	private static final int barOffset = 1 + 20;
	private List<PaintListener> paintListeners;
	/**
	 * The last value read from the editor or set from outside: a Color, a LinearColor, or null.
	 */
	private Paint paint;
	private DropdownField nameField;
	private JButton saveButton;
	private JButton deleteButton;

	/**
	 * 创建 色板的 渐变选项的 面板。
	 * 
	 * @param popup 所属的弹出菜单
	 */
	private JPanel createPanel(final JPopupMenu popup) {
		// Builds the gradient tab, with delete, name and save controls on top, the stop bar and
		// preview in the middle, and a finish button at the bottom; popup is the PickerTabs that
		// finish hides.
		JPanel panel = new JPanel(new BorderLayout(0, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		
		/*
		 * 渐变色板的 一个工具栏
		 */
		JToolBar bar = new JToolBar();
		bar.setLayout(new BorderLayout(3, 0));
		bar.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		panel.add(bar, BorderLayout.NORTH);
		
		nameField = new DropdownField(popup, true);
		// Every edit of the name text re-checks which of the two buttons is enabled.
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
		bar.add(nameField, BorderLayout.CENTER);
		
		deleteButton = new JButton(GlobalEnv.getImageIcon("delete.png"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText();
				// Acts only for a name already saved; the text is cleared first so the rebuilt
				// dropdown and the button state no longer show that name.
				if (GlobalEnv.hasSavedColor(name)) {
					nameField.clearText();
					nameField.hideDropdown();
					GlobalEnv.deleteColor(name);
					refreshSavedColors(nameField);
					updateButtons();
				}
			}
		});
		deleteButton.setFocusable(false);
		deleteButton.setMargin(new Insets(0, 0, 0, 0));
		bar.add(deleteButton, BorderLayout.WEST);
		
		saveButton = new JButton(GlobalEnv.getImageIcon("save16.png"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The save button sits on the gradient tab, so readPaint takes its gradient branch
				// and getPaint holds the LinearColor being saved.
				readPaint();
				nameField.hideDropdown();
				// 把 名 与 渐变色盘 绑定存好
				GlobalEnv.saveColor(nameField.getText(), (LinearColor) getPaint());
				refreshSavedColors(nameField);
				updateButtons();
			}
		});
		saveButton.setFocusable(false);
		saveButton.setMargin(new Insets(0, 0, 0, 0));
		bar.add(saveButton, BorderLayout.EAST);
		// Sets the initial state: an empty name leaves save disabled.
		updateButtons();
		
		JPanel centerPanel = new JPanel(new BorderLayout(3, 0));
		panel.add(centerPanel, BorderLayout.CENTER);
		
		final GradientBar gradientBar = new GradientBar();
		centerPanel.add(gradientBar, BorderLayout.WEST);
		// The preview reads the bar's colors and fractions directly and repaints whenever the bar
		// reports a change.
		centerPanel.add(new GradientPreview(gradientBar), BorderLayout.CENTER);
		
		JPanel finishPanel = new JPanel();
		
		JButton finishButton = new JButton(messages.getString("color.picker.finish"));
		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// apply reads the editor before the popup closes, so the current stops and markers
				// are what gets recorded.
				apply();
				popup.setVisible(false);
			}
		});
		finishPanel.add(finishButton);
		panel.add(finishPanel, BorderLayout.SOUTH);
		return panel;
	}

	public void addPaintListener(PaintListener l) {
		paintListeners.add(l);
	}
	
	private void updateButtons() {
		// Save only needs a non-blank name after trimming, but delete checks the untyped text
		// exactly; typing " a " enables save and stores the gradient under " a " with its spaces.
		saveButton.setEnabled(nameField.getText().trim().length() > 0);
		deleteButton.setEnabled(GlobalEnv.hasSavedColor(nameField.getText()));
	}

	private void refreshSavedColors(DropdownField nameField) {
		// Rebuilds every dropdown item from GlobalEnv on each call; each item captures its own
		// LinearColor and selecting it loads that gradient through setPaint.
		Map<String, LinearColor> savedColors = GlobalEnv.getSavedColors();
		nameField.clearItems();
		for (String name : savedColors.keySet()) {
			final LinearColor savedColor = savedColors.get(name);
			nameField.addItem(name).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setPaint(savedColor);
				}
			});
		}
	}

	private void readPaint() {
		PickerTabs content = (PickerTabs) getContent();
		// Tab 0 is the single-color panel; any other tab is read as a gradient.
		if (content.tabbedPane.getSelectedIndex() == 0) {
			paint = content.getColor();
		} else {
			LinearColor result = new LinearColor();
			
			// Takes the first GradientBar under the content, which is the one createPanel placed
			// there.
			GradientBar gradientBar = SwingUtil.getDescendantsOfType(GradientBar.class, content, true).get(0);
			result.setColors(gradientBar.colors);
			result.setFractions(gradientBar.fractions);
			
			GradientPreview gradientPreview = SwingUtil.getDescendantsOfType(GradientPreview.class, content, true).get(0);
			// The background region is a square at the origin with side height − 19, and marker
			// locations are shifted by −6. In a 150-pixel-tall preview, a start marker at x 71 is
			// stored as x 65 inside a 131-wide region.
			result.setBkRegion(new Rectangle(0, 0, gradientPreview.getHeight() - 19, gradientPreview.getHeight() - 19));
			result.setStart(new Point(gradientPreview.startMarker.getX() - 6, gradientPreview.startMarker.getY() - 6));
			result.setEnd(new Point(gradientPreview.endMarker.getX() - 6, gradientPreview.endMarker.getY() - 6));
			paint = result;
		}
	}

	@Override
	protected void apply() {
		readPaint();
		if (shouldRecord()) {
			Command command = resolver.createCommand(lastItems, lastOthers, lastItem, paint);
			if (command != null)
				undoManager.execute(command);
		}
		for (PaintListener l : paintListeners)
			l.paintChanged(paint);
		repaint();
	}

	@Override
	public void load(java.util.List<PlotItem> items, java.util.List<PlotItem> others, PlotItem resolved) {
		// A LinearColor result keeps the items for apply's command and shows the gradient tab; any
		// other result is cast to Color and handled by the superclass load as well.
		Object value = resolver.resolve(items, others, resolved);
		if (value instanceof LinearColor) {
			this.lastItems = items;
			this.lastOthers = others;
			this.lastItem = resolved;
			setPaint((LinearColor) value);
			// 是渐变色，切到第二个选择项。
			((PickerTabs) getContent()).tabbedPane.setSelectedIndex(1);
		} else {
			setPaint((Color) value);
			super.load(items, others, resolved);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (paint instanceof LinearColor) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			Paint old = g2.getPaint();
			g2.setPaint(paint);
			g2.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
			if (showsIndicator()) {
				g.setColor(Color.WHITE);
				g.fillRect(getWidth() - 10, getHeight() - 10, 7, 7);
				g.setColor(Color.GRAY);
				// 右下角的下拉小三角
				g.drawLine(getWidth() - 9, getHeight() - 8, getWidth() - 5, getHeight() - 8);
				g.drawLine(getWidth() - 8, getHeight() - 7, getWidth() - 6, getHeight() - 7);
				g.drawLine(getWidth() - 7, getHeight() - 6, getWidth() - 7, getHeight() - 6);
			}
			// Restores the Graphics paint so later painting is not drawn with the gradient.
			g2.setPaint(old);
		} else {
			super.paintComponent(g);
		}
	}
	
	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint value) {
		// A Color selects tab 0, a non-null LinearColor fills the bar and preview and selects tab
		// 1, and null only clears paint. A LinearColor is reduced to fractions of its region
		// before reaching the preview.
		paint = value;
		PickerTabs content = (PickerTabs) getContent();
		if (value instanceof Color) {
			setColor((Color) value);
			content.tabbedPane.setSelectedIndex(0);
		} else {
			LinearColor linearGradient = (LinearColor) value;
			if (linearGradient != null) {
				GradientBar gradientBar = SwingUtil.getDescendantsOfType(GradientBar.class, content, true).get(0);
				gradientBar.setStops(linearGradient.getColors(), linearGradient.getFractions());
				
				GradientPreview gradientPreview = SwingUtil.getDescendantsOfType(GradientPreview.class, content, true).get(0);
				
				// Worked example: with a region of (0, 0, 131, 131), a start of (65, 6) becomes
				// (0.496, 0.046).
				double startX = (linearGradient.getStart().getX() - linearGradient.getBkRegion().getX()) / linearGradient.getBkRegion().getWidth();
				double startY = (linearGradient.getStart().getY() - linearGradient.getBkRegion().getY()) / linearGradient.getBkRegion().getHeight();
				double endX = (linearGradient.getEnd().getX() - linearGradient.getBkRegion().getX()) / linearGradient.getBkRegion().getWidth();
				double endY = (linearGradient.getEnd().getY() - linearGradient.getBkRegion().getY()) / linearGradient.getBkRegion().getHeight();
				
				gradientPreview.setMarkerPoints(new Point2D.Double(startX, startY), new Point2D.Double(endX, endY));
				
				content.tabbedPane.setSelectedIndex(1);

				content.repaint();
			}
		}
	}

	/**
	 * Popup body that replaces the inherited content with a tabbed pane; its active state is
	 * forwarded to PopupBody only while the single-color tab is showing.
	 */
	private class PickerTabs extends PopupBody {
		private static final long serialVersionUID = 1L;
		
		private JTabbedPane tabbedPane;
		
		public PickerTabs() {
			super();
			removeAll();
			tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			// Switching to the gradient tab turns the inherited active state off; switching back
			// makes it follow whether this body is visible.
			tabbedPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (tabbedPane.getSelectedIndex() == 0)
						setTabVisible(isVisible());
					else
						setTabVisible(false);
				}
			});
			add(tabbedPane);
			
			JPanel singlePanel = createSinglePanel();
			singlePanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			tabbedPane.addTab(ColorButton.messages.getString("color.picker.single.color"), singlePanel);
			// Passing this makes PickerTabs the popup that the gradient panel's finish button
			// hides and its dropdown belongs to.
			tabbedPane.addTab(ColorButton.messages.getString("color.picker.linear.gradient"), createPanel(this));
		}
		
		private void setTabVisible(boolean value) {
			super.setActive(value);
		}

		@Override
		public void setActive(boolean value) {
			if (tabbedPane.getSelectedIndex() == 0)
				setTabVisible(value);
			refreshSavedColors(nameField);
		}
	}
	
	/**
	 * Square gradient preview with a circular start marker and a square end marker, each 9×9. A
	 * black line is drawn between their centers.
	 */
	private class GradientPreview extends JLayeredPane {
		private static final long serialVersionUID = 1L;
		
		private GradientBar gradientBar;
		private JComponent startMarker;
		private JComponent endMarker;
		/**
		 * Stays false until the first resize, and it is never reset, so later resizes do not move
		 * the markers.
		 */
		private boolean markersPlaced = false; // 记录 markers 的位置有无摆好。
		private Point2D pendingStart; // 预览器的 开始点
		private Point2D pendingEnd; // 预览器的 结束点
		
		@SuppressWarnings("serial")
		public GradientPreview(GradientBar gradientBar) {
			this.gradientBar = gradientBar;
			gradientBar.addGradientListener(new GradientListener() {

				@Override
				public void gradientChanged() {
					repaint();
				}
				
			});
			startMarker = new JComponent() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					g.setColor(Color.BLACK);
					g.fillOval(0, 0, getWidth(), getHeight());
					g.setColor(Color.WHITE);
					g.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
					g.drawOval(1, 1, getWidth() - 3, getHeight() - 3);
				}
			};
			startMarker.setSize(new Dimension(9, 9));
			startMarker.addMouseMotionListener(new MouseMotionAdapter() {
				// Converts the drag to preview coordinates and clamps both axes to 10..height−10
				// using the height, since the area is square. It then subtracts 4 to get the
				// marker's top-left corner; at height 150, x and y land in 6..136. If this spot
				// equals the other marker's location, it moves up one pixel so the two never sit
				// on the same spot.
				@Override
				public void mouseDragged(MouseEvent e) {
					Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), GradientPreview.this);
					p.x = Math.max(Math.min(p.x, getHeight() - 10), 10) - 4; // 边界界定
					p.y = Math.max(Math.min(p.y, getHeight() - 10), 10) - 4;
					if (endMarker.getLocation().equals(p))
						p.y--;
					startMarker.setLocation(p);
					repaint();
				}
			});
			add(startMarker);
			
			endMarker = new JComponent() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					g.setColor(Color.BLACK);
					g.fillRect(0, 0, getWidth(), getHeight());
					g.setColor(Color.WHITE);
					g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
					g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
				}
			};
			endMarker.setSize(new Dimension(9, 9));
			endMarker.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), GradientPreview.this);
					p.x = Math.max(Math.min(p.x, getHeight() - 10), 10) - 4;
					p.y = Math.max(Math.min(p.y, getHeight() - 10), 10) - 4;
					if (startMarker.getLocation().equals(p))
						p.y--;
					endMarker.setLocation(p);
					repaint();
				}
			});
			add(endMarker);
			
			// 监听 渐变预览器 的尺寸
			addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					// 首次得到尺寸时摆放 markers 的位置。
					if (!markersPlaced) {
						if (pendingStart == null) {
							// 默认把两个 marker 放在中线的上下两端。
							int p = (getHeight() - barOffset) / 2 + 5;
							startMarker.setLocation(p, 6);
							endMarker.setLocation(p, getHeight() - 14);
						} else {
							int factor = 132;
							startMarker.setLocation((int) (factor * pendingStart.getX()) + 6, (int) (factor * pendingStart.getY()) + 6);
							endMarker.setLocation((int) (factor * pendingEnd.getX()) + 6, (int) (factor * pendingEnd.getY()) + 6);
							pendingStart = null;
							pendingEnd = null;
						}
						markersPlaced = true;
					}
				}
			});
			
			setPreferredSize(new Dimension(150, 150));
			setBorder(BorderFactory.createEtchedBorder());
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D gg = (Graphics2D) g;
			Paint old = gg.getPaint();
			int w = getHeight() - barOffset;
			int h = getHeight() - barOffset;
			if (gradientBar.colors != null && gradientBar.colors.length > 0) {
				if (gradientBar.colors.length == 1) {
					gg.setPaint(gradientBar.colors[0]);
				} else if (gradientBar.colors.length > 1) {
					LinearColor gd = new LinearColor();
					gd.setStart(new Point(startMarker.getX() - 6, startMarker.getY() - 6 + barOffset / 2));
					gd.setEnd(new Point(endMarker.getX() - 6, endMarker.getY() - 6 + barOffset / 2));
					gd.setBkRegion(new Rectangle(barOffset / 2, barOffset / 2, w, h));
					gd.setFractions(gradientBar.fractions);
					gd.setColors(gradientBar.colors);
					gg.setPaint(gd);
				}
				gg.fillRect(barOffset / 2, barOffset / 2, w, h);
			}
			// 【意义】画中间的渐变线 
			gg.setColor(Color.BLACK);
			// Adding 4 aims the line at the center of each 9-pixel marker.
			gg.drawLine(startMarker.getX() + 4, startMarker.getY() + 4, endMarker.getX() + 4, endMarker.getY() + 4);
			// 【意义】画渐变矩形 边框 
			gg.setColor(Color.GRAY);
			gg.drawRect(barOffset / 2, barOffset / 2, w, h);
			gg.setPaint(old);
		}
		
		/**
		 * 
		 * @param startPoint 预览器的 开始点
		 * @param endPoint 预览器的 结束点
		 */
		private void setMarkerPoints(Point2D startPoint, Point2D endPoint) {
			// Fractions arriving before the first resize are kept for the resize listener.
			// Afterwards they are scaled by 130 and shifted by 6, so (0.5, 0.5) puts the marker at
			// (71, 71).
			if (!markersPlaced) {
				pendingStart = startPoint;
				pendingEnd = endPoint;
			} else {
				int factor = 130;
				// 渐变点的摆放，需要偏移一下。
				startMarker.setLocation((int) (factor * startPoint.getX()) + 6, (int) (factor * startPoint.getY()) + 6);
				endMarker.setLocation((int) (factor * endPoint.getX()) + 6, (int) (factor * endPoint.getY()) + 6);
				pendingStart = null;
				pendingEnd = null;
			}
		}
	}

	/**
	 * Told each time the bar recomputes its colors and fractions.
	 */
	private interface GradientListener {
		void gradientChanged();
	}
	
	/**
	 * 色板颜色梯度条
	 */
	@SuppressWarnings("serial")
	private class GradientBar extends JLayeredPane {
		/**
		 * Vertical bar whose child components are all 16×16 ColorButton stops at x 2. The gradient
		 * strip is drawn right of barOffset, and colors/fractions are rebuilt from the stops' y
		 * positions.
		 */
		private static final long serialVersionUID = 1L;
		
		// 每个结束点的 颜色
		private Color[] colors;
		
		private float[] fractions;
		private List<GradientListener> gradientListeners;
		/**
		 * Stops handed over before the first resize; ready blocks any later use of them.
		 */
		private Color[] pendingColors;
		private float[] pendingFractions;
		
		/**
		 * 判定是否已经 准备好了 渐变条？
		 * 1、准备好了，所有的 marker 就可以立马渲染出来。
		 * 2、否则，就把准备好的属性 放 pending 待启动。
		 */
		private boolean ready = false; 
		
		public GradientBar() {
			
			// 初始化渐变监听器
			gradientListeners = new ArrayList<GradientListener>();
			
			setPreferredSize(new Dimension(40, 40));
			setBorder(BorderFactory.createEtchedBorder());
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A click in the left strip adds a stop colored from the screen pixel at x 30,
					// inside the drawn strip, at the click's y.
					if (e.getX() < barOffset) {
						Point p = new Point(30, e.getY());
						SwingUtilities.convertPointToScreen(p, e.getComponent());
						addStopMarker(getScreen().getPixelColor(p.x, p.y), e.getY());
					}
				}
			});
			addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
					// Only the first resize builds stops: the pending ones if present, otherwise
					// white near the top and black near the bottom.
					if (ready)
						return;
					if (pendingColors != null && pendingFractions != null) {
						removeAll();
						int h = getHeight() - barOffset;
						for (int i = 0; i < pendingColors.length; i++) {
							// A stop at fraction f is centered at 10 + h·f; with height 200, h is
							// 179, so 0.5 gives barY 99.
							addStopMarker(pendingColors[i], (int) (10 + h * pendingFractions[i]));
						}
					} else {
						addStopMarker(Color.WHITE, 2);
						addStopMarker(Color.BLACK, getHeight() - 11);
					}
					pendingColors = null;
					pendingFractions = null;
					ready = true;
				}
				
			});
		}

		private void setStops(Color[] colors, float[] fractions) {
			// Before the bar is ready the stops are only stored; afterwards every existing marker
			// is replaced.
			if (!ready) {
				pendingColors = colors;
				pendingFractions = fractions;
			} else {
				removeAll();
				int h = getHeight() - barOffset;
				for (int i = 0; i < colors.length; i++) {
					addStopMarker(colors[i], (int) (10 + h * fractions[i]));
				}
				pendingColors = null;
				pendingFractions = null;
			}
		}
		
		/**
		 * @param color 该结束点的颜色
		 * @param barY 在渐变条上的 y 位置
		 */
		private void addStopMarker(Color color, int barY) {
			// The marker's popup owner is this picker's PickerTabs, so its own color chooser
			// attaches to the same popup.
			final ColorButton marker = new ColorButton(null, new NullCommand(), true);
			marker.setPopupOwner((JPopupMenu) getContent());
			// barY is treated as the marker's center: 8 is subtracted and the top is clamped to
			// 2..height−19, which keeps it inside the bar.
			marker.setLocation(2, Math.max(Math.min(barY - 8, getHeight() - 18 - 1), 2));
			marker.setSize(16, 16);
			marker.setFilled(false);
			marker.setStyle(1);
			marker.setColor(color);
			marker.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// While dragged, the marker is disabled and raised to layer 1 above the other
					// stops; mouseReleased puts both back.
					marker.setEnabled(false);
					setLayer(marker, 1);
					Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), GradientBar.this);
					// Pulling more than 20 pixels left or past x 60 deletes the stop, but only
					// while the last refresh counted more than two colors.
					if ((p.x < -20 || p.x > 60) && colors.length > 2) {
						remove(marker);
					} else {
						marker.setLocation(2, Math.max(Math.min(p.y - 8, getHeight() - 18 - 1), 2));
					}
					refreshStops();
				}
			});
			marker.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					marker.setEnabled(true);
					setLayer(marker, JLayeredPane.DEFAULT_LAYER);
					refreshStops();
				}
			});
			marker.addColorChangeListener(new ColorChangeListener() {
				
				@Override
				public void colorChanged(Color color) {
					// A null color removes the stop. If the gradient tab is showing, the
					// PickerTabs popup is shown again on a later event-queue turn.
					if (color == null)
						remove(marker);
					refreshStops();
					final PickerTabs tabs = (PickerTabs) getContent();
					if (tabs.tabbedPane.getSelectedIndex() == 1) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								tabs.setVisible(true);
							}
						});
				    }
				}
			});
			add(marker);
			// Recomputes colors and fractions so the new stop counts immediately.
			refreshStops();
		}
		

		/**
		 * 渐变色发生变化时，激活所有 所属 渐变条 的监听器。
		 * 
		 */
		private void refreshStops() {
			// Every child is cast to ColorButton, which holds because addStopMarker adds only stop
			// markers after removeAll.
			List<ColorButton> markers = new ArrayList<ColorButton>();
			markers.clear();
			for (Component child : getComponents())
				markers.add((ColorButton) child);
			// Sorting by y puts colors and fractions in top-to-bottom order.
			Collections.sort(markers, new Comparator<ColorButton>() {
				@Override
				public int compare(ColorButton o1, ColorButton o2) {
					return o1.getY() - o2.getY();
				}
				
			});
			int h = getHeight() - barOffset;
			colors = new Color[markers.size()];
			fractions = new float[markers.size()];
			for (int i = 0; i < markers.size(); i++) {
				ColorButton m = markers.get(i);
				colors[i] = m.getColor();
				// (y − 2)/h undoes setStops' 10 + h·f together with addStopMarker's −8; with
				// height 200, a stop at y 181 gives 179/179 = 1, and the result is capped at 1.
				fractions[i] = Math.min(1, (m.getY() - 2f) / h);
				// Equal neighbors are pushed 0.00001 apart, upward unless both are 1, in which
				// case the earlier one moves down, so consecutive fractions always differ.
				if (i > 0 && fractions[i] == fractions[i - 1]) {
					if (fractions[i] == 1f)
						fractions[i - 1] -= 0.00001f;
					else
						fractions[i] += 0.00001f;
				}
			}
			for (GradientListener l : gradientListeners)
				l.gradientChanged();
			repaint();
		}
		
		/**
		 * The strip sits at (barOffset, 10), half the bar's width wide and height − 21 tall. With
		 * two or more stops, the gradient runs vertically from y 10 to height − 10.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D gg = (Graphics2D) g;
			Paint old = gg.getPaint();
			if (colors != null && colors.length > 0) {
				if (colors.length == 1) {
					gg.setPaint(colors[0]);
				} else if (colors.length > 1) {
					// 所设置 渐变线 起、结束点 分别为左上角、左下角 
					LinearColor gd = new LinearColor();
					gd.setStart(new Point(2, 10));
					gd.setEnd(new Point(2, getHeight() - 10));
					gd.setBkRegion(new Rectangle(barOffset, 10, getWidth() / 2, getHeight() - barOffset));
					gd.setFractions(fractions);
					gd.setColors(colors);
					gg.setPaint(gd);
				}
				gg.fillRect(barOffset, 10, getWidth() / 2, getHeight() - barOffset);
			}
			gg.setColor(Color.GRAY);
			gg.drawRect(barOffset, 10, getWidth() / 2, getHeight() - barOffset);
			gg.setPaint(old);
		}

		/**
		 * 添加一个 渐变条件 的 渐变监听器。
		 * 
		 * @param listener 渐变 监听器
		 */
		public void addGradientListener(GradientListener listener) {
			gradientListeners.add(listener);
		}
	}
}
