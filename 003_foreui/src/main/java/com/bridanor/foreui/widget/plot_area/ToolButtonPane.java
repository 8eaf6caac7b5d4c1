/*
 * Builds a scrollable side pane of tool panels: each rebuild refreshes every Selectable against
 * the controller's element lists and current element, drops those with nothing to show, groups the
 * rest by mode and orders the groups by a fixed priority table. Each group becomes a GroupPanel
 * with a clickable header above a left-aligned flow of item panels, and its height is predicted by
 * simulating row wrapping. Collapsed modes live in one static set shared by all panes, so a header
 * click updates the set, rebuilds, and then relays out the nearest PlotPane ancestor on later
 * event-queue turns. computeTotalHeight and ColumnLayout repeat the same height arithmetic without
 * adding panels to this pane.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.color_picker.HeightMeasurable;
import com.bridanor.foreui.widget.plot_area.color_picker.Selectable;
import com.bridanor.foreui.widget.plot_view.PlotPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class ToolButtonPane extends JComponent implements Scrollable {
	/**
	 * 资源文件
	 */
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	/**
	 * 面板背景色
	 */
	private static final Color BACKGROUND_COLOR = new Color(240, 240, 240);
	/**
	 * Starting colour of GRADIENT_PAINT, which fades to white over the first 20 pixels, the title
	 * height, and stays white below since the gradient is not cyclic.
	 */
	private static final Color GRADIENT_TOP_COLOR = new Color(230, 230, 230);
	/**
	 * 类型名区域的着色
	 */
	private static final GradientPaint GRADIENT_PAINT = new GradientPaint(0, 0, GRADIENT_TOP_COLOR, 0, 20, Color.WHITE);
	/**
	 * 渐变颜色缓存
	 */
	private static final Map<Integer, GradientPaint> PAINT_CACHE = new HashMap<Integer, GradientPaint>();
	/**
	 * 类型文字字体
	 */
	private static final Font TITLE_FONT = new Font("Arial", Font.BOLD, 11);
	/**
	 * 项目文字字体
	 */
	protected static final Font LABEL_FONT = new Font("Arial", Font.PLAIN, 10);
	/**
	 * 所有配色元素
	 */
	protected List<Selectable> items;
	/**
	 * 当前显示的元素
	 */
	protected List<Selectable> otherItems;
	/**
	 * 数据模型
	 */
	protected PlotArea controller;

	// smaller priority goes first
	private static final Map<String, Integer> PRIORITIES = new HashMap<String, Integer>();

	static {
		// Every mode that can reach PRIORITY_COMPARATOR needs an entry here, because the
		// comparator unboxes the looked-up value and a missing key would throw. Values are spaced
		// apart, so no two modes share a rank.
		PRIORITIES.put("select", 30);
		PRIORITIES.put("path", 50);

		PRIORITIES.put("edit", 100);
		PRIORITIES.put("group", 200);
		PRIORITIES.put("layer", 300);
		PRIORITIES.put("arrange", 450);
		PRIORITIES.put("fill", 700);
		PRIORITIES.put("shadow", 750);
		PRIORITIES.put("text", 800);
		PRIORITIES.put("image", 900);

		PRIORITIES.put("tabs", 1100);
		PRIORITIES.put("progressbar", 1200);
		PRIORITIES.put("table", 1300);
		PRIORITIES.put("window", 1400);
		PRIORITIES.put("list", 1500);
		PRIORITIES.put("spinner", 1600);
		PRIORITIES.put("blablabla", 1700);
		PRIORITIES.put("scrollbar", 1800);
		PRIORITIES.put("texteditbox", 1900);
		PRIORITIES.put("slider", 2000);
		PRIORITIES.put("menubar", 2100);
		PRIORITIES.put("menu", 2200);
		PRIORITIES.put("tree", 2400);
		PRIORITIES.put("cursor", 2600);
		PRIORITIES.put("border", 2700);
		PRIORITIES.put("header", 2720);
		PRIORITIES.put("iframe", 2750);
		PRIORITIES.put("arc", 2790);

		PRIORITIES.put("lines", 2800);
		PRIORITIES.put("line", 2900);
		PRIORITIES.put("linestyle", 2950);
		PRIORITIES.put("arrow", 3000);
		PRIORITIES.put("balloon", 3100);
		PRIORITIES.put("triangle", 3200);

		PRIORITIES.put("colors", 3300);
		PRIORITIES.put("styling", 3350);

		PRIORITIES.put("chart", 3400);
		PRIORITIES.put("combobox", 3500);
		PRIORITIES.put("scrollable", 3600);
		PRIORITIES.put("section", 3700);

		PRIORITIES.put("margin", 4000);
		PRIORITIES.put("mode", 4100);

		PRIORITIES.put("icon", 8000);
		PRIORITIES.put("padding", 8100);

		PRIORITIES.put("values", 8500);
		PRIORITIES.put("state", 9000);

		PRIORITIES.put("reference", 9350);
		PRIORITIES.put("tags", 9450);
		PRIORITIES.put("behavior", 9500);
		PRIORITIES.put("note", 9600);
		PRIORITIES.put("tooltip", 9700);
		PRIORITIES.put("style", 9900);
	}

	/**
	 * 配色元素排序方法
	 */
	private static final Comparator<List<Selectable>> PRIORITY_COMPARATOR = new Comparator<List<Selectable>>() {
		// Orders groups by ascending priority of their mode, e.g. "edit" (100) before "fill"
		// (700); equal values return 0.
		public int compare(List<Selectable> o1, List<Selectable> o2) {

			int i1 = PRIORITIES.get(getCategoryNameFor(o1));
			int i2 = PRIORITIES.get(getCategoryNameFor(o2));
			if (i1 > i2) {
				return 1;
			} else if (i1 < i2) {
				return -1;
			}

			return 0;
		}
	};
	/**
	 * 折叠的类型名称
	 */
	private static final Set<String> collapsedCategories = new HashSet<String>();

	/**
	 * 获取类型名称
	 */
	private static String getCategoryNameFor(List<Selectable> category) {
		// Groups are keyed by mode, so the first item's mode names the whole group; an empty or
		// null list maps to "", which has no priority entry.
		if (category == null || category.size() == 0)
			return "";
		return category.get(0).getMode();
	}

	/**
	 * 把元素属性同步给当前显示的元素
	 *
	 * @param textCollector
	 *            所有元素
	 * @param imageCollector
	 *            选中的元素
	 * @param currentElement
	 *            当前元素
	 */
	public void applyToOtherItems(List<ElementWrapper> textCollector, List<ElementWrapper> imageCollector, ElementWrapper currentElement) {
		// Refreshes only the items accepted by the last rebuild, without regrouping or rebuilding
		// any panel.
		for (Selectable s : otherItems) {
			s.refresh(textCollector, imageCollector, currentElement);
		}
	}

	/**
	 * 设置字体
	 */
	protected void applyFontToItems() {
		// Every item's panel is rebuilt here, not only the visible ones, and a null panel is
		// skipped.
		for (Selectable s : items) {
			Component panel = s.rebuildPanel();
			if (panel != null)
				applyFont(panel);
		}
	}

	/**
	 * 设置字体
	 */
	private void applyFont(Component comp) {
		// Recurses only through JComponent children, so the children of a plain AWT container keep
		// their own font.
		comp.setFont(LABEL_FONT);
		if (comp instanceof JComponent) {
			for (Component child : ((JComponent) comp).getComponents()) {
				applyFont(child);
			}
		}
	}

	/**
	 * 重新构建所有面板
	 */
	public void refresh() {
		// A count of 0 means no deferred relayout of the PlotPane ancestor is scheduled.
		rebuild(0);
	}

	/**
	 * 重新构建所有面板
	 */
	public void rebuild(final int refreshPlotCount) {
		// textCollector receives all element wrappers and imageCollector the selected ones; both
		// are handed unchanged to each item's refresh.
		List<ElementWrapper> textCollector = controller.getElementWrappers();
		List<ElementWrapper> imageCollector = controller.getSelectedWrappers();
		ElementWrapper currentElement = controller.getCurrentElement();
		// 没有选中元素，则不显示
		if (currentElement == null) {
			// Hides the pane and has the page view recompute its bounds, leaving the previous
			// panels in place but unseen.
			setVisible(false);
			controller.getPageView().updateBounds();
			return;
		}
		// 清空所有组件
		removeAll();
		// Cleared so that it holds exactly the items accepted in this pass, which
		// applyToOtherItems later refreshes.
		otherItems.clear();
		// 获取所有配色元素，并按类型分组
		Map<String, List<Selectable>> categories = new HashMap<String, List<Selectable>>();
		for (Selectable item : items) {
			// 同步元素属性
			item.refresh(textCollector, imageCollector, currentElement);
			// With more than one element selected, only items whose isSelectable() is true are
			// kept; with zero or one selected, any item with hasItems() is kept.
			if (item.hasItems() && !(imageCollector.size() > 1 && !item.isSelectable())) {
				// 分项加入某个类别
				List<Selectable> category = categories.get(item.getMode());
				if (category == null) {
					category = new ArrayList<Selectable>();
					categories.put(item.getMode(), category);
				}
				category.add(item);
				otherItems.add(item);
			}
		}
		// 生成排序的组，以免失序
		List<List<Selectable>> plotList = new ArrayList<List<Selectable>>();
		// HashMap iteration order is arbitrary, so sorting by priority is what fixes the
		// top-to-bottom order of the groups.
		plotList.addAll(categories.values());
		Collections.sort(plotList, PRIORITY_COMPARATOR);
		// 面板总高度
		int mainHeight = 0, mainWidth = getPreferredSize().width - 10;
		// 开始构建所有面板
		for (List<Selectable> category : plotList) {
			// 每种类型的面板
			GroupPanel blockPanel = new GroupPanel(getCategoryNameFor(category));
			// 左对齐，间隔为5
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, 2);
			// 放置各元素面板的部位
			JPanel drawPanel = new JPanel(layout);
			// Transparent so the gradient painted by the enclosing GroupPanel shows through.
			drawPanel.setOpaque(false);
			drawPanel.setFocusable(false);
			int itemCount = category.size();
			int lineIndex = 0;
			int lineCount = 0;
			int lineWidth = mainWidth;
			List<Integer> topHeightList = new ArrayList<Integer>();
			topHeightList.add(0);
			// The size check short-circuits before get(0), so an empty group never indexes the
			// list.
			boolean isCollapsed = (category.size() == 0) ||
					// 判断是否已折叠
					(collapsedCategories.contains(category.get(0).getMode()));
			// 若折叠，则直接跳过
			for (int i = 0; !isCollapsed && i < itemCount; i++) {
				Selectable item = category.get(i);
				// Each accepted item must return a non-null JComponent here, because the result is
				// cast and added directly.
				JComponent itemPanel = (JComponent) item.rebuildPanel();
				drawPanel.add(itemPanel);
				Dimension d = itemPanel.getPreferredSize();
				// 可变高度的元件需要动态计算高度
				if (item instanceof HeightMeasurable) {
					// 设置宽度并计算高度
					d.width = mainWidth - 10;
					// A height-measurable item is fitted to the pane width: width mainWidth - 10,
					// height asked for at mainWidth, and the preferred size is set so the
					// FlowLayout uses the same numbers.
					d.height = ((HeightMeasurable) item).heightForWidth(mainWidth);
					itemPanel.setPreferredSize(d);
				}
				// 本行加入一个元件的宽度
				int tempLineWidth = d.width + (lineIndex > 0 ? layout.getHgap() : 0);
				// The fit test reserves 10 pixels beyond the item width. Example with mainWidth
				// 200 and three items 80 wide, 20, 30 and 25 high: the first leaves 120 and row 0
				// is 20 high, the second leaves 120 - 85 = 35 and row 0 becomes 30 high, the third
				// fails 35 >= 90 and opens row 1 at 25.
				if (lineWidth >= d.width + 10) {
					// 若本行还能容纳新元件
					lineWidth -= tempLineWidth;
					lineIndex++;
					// 更新行最大高度
					if (topHeightList.get(lineCount) < d.height) {
						topHeightList.set(lineCount, d.height);
					}
				} else {
					// 若本行无法容纳新元件，新起一行
					lineCount++;
					// 行剩余宽度自然 = 最大宽度 - 新元件宽度
					lineWidth = mainWidth - d.width;
					// The new row already holds this item, so the next item on it adds the
					// horizontal gap.
					lineIndex = 1;
					// 本行最大元素高度为新元件高度
					topHeightList.add(d.height);
				}
			}
			// 面板高度（标题 + 各行）
			int blockHeight = 20;
			// Adds the vertical gap of 2 plus each row height to the 20-pixel title. For the rows
			// 30 and 25 above this gives 20 + 32 + 27 = 79, then mainHeight grows by 79 + 2 + 3 =
			// 84. A collapsed group keeps the single 0 row and counts 22.
			for (int j = 0; j < topHeightList.size(); j++) {
				blockHeight += layout.getVgap() + topHeightList.get(j);
			}
			// 加上面板本身的底部间隔
			mainHeight += blockHeight + layout.getVgap();
			// 再加上面板间隔
			mainHeight += 3;
			// 界面加入面板
			blockPanel.add(drawPanel, BorderLayout.CENTER);
			// Groups are added in sorted order, and that container order is the order a column
			// layout places them.
			add(blockPanel);
		}
		// 设置自身面板高度
		setSize(mainWidth + 10, mainHeight + 10);
		// 重新渲染
		revalidate();
		// The pane is shown and the page view bounds recomputed only after the new size is set, so
		// the view reads the new height.
		setVisible(true);
		controller.getPageView().updateBounds();
		scheduleParentUpdate(refreshPlotCount);
	}

	/**
	 * 若次数大于0，则延迟重新调整父容器，并以减一的次数继续
	 */
	private void scheduleParentUpdate(final int refreshPlotCount) {
		// Each pass runs on a later event-queue turn, after the revalidation above. The chain
		// stops when the count reaches 0 or no PlotPane ancestor exists. Toggling a header
		// passes 2, which gives two passes.
		if (refreshPlotCount > 0) {
			// Each pass schedules the next with one less, so a count of 2 relays out the PlotPane
			// twice, on two successive later event-queue turns.
			final int remain = refreshPlotCount - 1;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					Container parent = getParent();
					// The loop walks up to the nearest PlotPane ancestor.
					while (parent != null && !(parent instanceof PlotPane)) {
						parent = parent.getParent();
					}
					// Without a PlotPane ancestor the chain ends here, even if passes remain.
					if (parent != null) {
						((PlotPane) parent).layoutChildren();
						scheduleParentUpdate(remain);
					}
				}
			});
		}
	}

	/**
	 * 获取配色面板包含的所有组件
	 */
	private Component[] componentsOf(List<Selectable> group) {
		// Each call rebuilds the item's panel, so measuring a group replaces the panels its items
		// hold.
		List<Component> groupItems = new ArrayList<Component>(group.size());
		for (Selectable selectable : group) {
			groupItems.add(selectable.rebuildPanel());
		}
		return groupItems
				.toArray(new Component[group.size()]);
	}

	/**
	 * Predicts a group's height with the same row-wrapping rule as rebuild, except that a default
	 * FlowLayout has gaps of 5. Example with width 200 and items 100x20 and 120x30: the first
	 * leaves 100, the second fails 100 >= 130 and opens a row, giving 20 + (5 + 20) + (5 + 30) + 5
	 * = 85.
	 */
	private int computeGroupHeight(Component[] groupItems, int width) {
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		int lineIndex = 0;
		int lineCount = 0;
		int lineWidth = width;
		List<Integer> topHeightList = new ArrayList<Integer>();
		topHeightList.add(0);
		for (int i = 0; i < groupItems.length; i++) {
			Dimension size = groupItems[i].getPreferredSize();
			// Unlike rebuild, this tests the component rather than the Selectable, and it only
			// adjusts the local size, not the component's preferred size.
			if (groupItems[i] instanceof HeightMeasurable) {
				size.width = width - 10;
				size.height = ((HeightMeasurable) groupItems[i]).heightForWidth(width);
			}
			int layoutWidth = size.width + (lineIndex > 0 ? layout.getHgap() : 0);
			if (lineWidth >= size.width + 10) {
				lineWidth -= layoutWidth;
				lineIndex++;
				if (topHeightList.get(lineCount) < size.height) {
					topHeightList.set(lineCount, size.height);
				}
			} else {
				lineCount++;
				lineWidth = width - size.width;
				lineIndex = 1;
				topHeightList.add(size.height);
			}
		}
		int groupHeight = 20;
		for (int i = 0; i < topHeightList.size(); i++) {
			groupHeight += layout.getVgap() + topHeightList.get(i);
		}
		return groupHeight + layout.getVgap();
	}

	/**
	 * 计算当前配色面板总高
	 *
	 * @param width
	 *            主面板宽度
	 */
	public int computeTotalHeight(int width) {
		// Sums group heights for a pane of the given width without adding anything to the pane or
		// touching otherItems. Groups are not sorted, since order does not change the sum.
		int totalHeight = 0;
		int mainWidth = width - 10;
		List<ElementWrapper> textCollector = controller.getElementWrappers();
		List<ElementWrapper> imageCollector = controller.getSelectedWrappers();
		ElementWrapper currentElement = controller.getCurrentElement();
		Map<String, List<Selectable>> plotMap = new HashMap<String, List<Selectable>>();
		for (Selectable item : items) {
			item.refresh(textCollector, imageCollector, currentElement);
			// Uses the same acceptance rule as rebuild, so both count the same groups for the same
			// controller state.
			if (item.hasItems() && !(imageCollector.size() > 1 && !item.isSelectable())) {
				List<Selectable> group = plotMap.get(item.getMode());
				if (group == null) {
					group = new ArrayList<Selectable>();
					plotMap.put(item.getMode(), group);
				}
				group.add(item);
			}
		}
		List<List<Selectable>> plotList = new ArrayList<List<Selectable>>();
		plotList.addAll(plotMap.values());
		for (List<Selectable> group : plotList) {
			String mode = getCategoryNameFor(group);
			// A collapsed group counts only its 20-pixel title; every group then adds 3 for the
			// spacing, and 10 is added once for the margin.
			if (collapsedCategories.contains(mode))
				totalHeight += 20;
			else
				totalHeight += computeGroupHeight(componentsOf(group), mainWidth);
			totalHeight += 3;
		}
		// 补偿边距
		totalHeight += 10;
		return totalHeight;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Scrolls 30 pixels per unit and per block, regardless of direction or orientation.
		return 30;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 30;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Not tracking the viewport in either direction keeps this pane at its own size, so a
		// scroll pane shows scrollbars when the pane is larger than the viewport.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	/**
	 * 同类型选色面板
	 */
	private class GroupPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		// 标题高度
		private static final int TITLE_HEIGHT = 20;
		// 圆角
		private static final int ROUND_RECT_CORNER = 6;
		// 标题组件
		private GroupHeader groupHeader;

		/**
		 * 同类型选色面板
		 */
		public GroupPanel(String mode) {
			// BorderLayout puts the header in NORTH and the item flow in CENTER, the slots
			// ColumnLayout looks up.
			super(new BorderLayout());
			setOpaque(false);
			setFocusable(false);
			groupHeader = new GroupHeader(mode);
			// 加入面板上方
			add(groupHeader, BorderLayout.NORTH);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			// 先保存
			Paint p = g2.getPaint();
			Color colorBefore = g2.getColor();
			Object renderBefore = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
			// 保存宽高
			int w = getWidth() - 1;
			int h = getHeight() - 1;
			// 高质量渲染
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			// 画上半部
			g2.setPaint(GRADIENT_PAINT);
			// The title gradient covers the first 20 pixels and the rest of the rounded fill is
			// white.
			g2.fillRoundRect(0, 0, w, h, ROUND_RECT_CORNER, ROUND_RECT_CORNER);
			// 画下半部
			g2.setColor(Color.LIGHT_GRAY);
			// The outline is drawn 20 pixels taller than the panel, so its bottom edge and lower
			// corners fall outside and only the top corners and sides show.
			g2.drawRoundRect(0, 0, w, h + TITLE_HEIGHT, ROUND_RECT_CORNER, ROUND_RECT_CORNER);
			// 如果下半部折叠收起,则不画
			if (!groupHeader.collapsed) {
				// A GradientPaint depends on the panel height, so one is cached per height in a
				// static map shared by all panels.
				GradientPaint paint = PAINT_CACHE.get(h);
				if (paint == null) {
					paint = new GradientPaint(0, TITLE_HEIGHT, Color.LIGHT_GRAY, 0, h, BACKGROUND_COLOR);
					PAINT_CACHE.put(h, paint);
				}
				g2.setPaint(paint);
				// Overpaints the left outline below the title with a gradient from light gray to
				// the panel background, so the side line fades out downward.
				g2.fillRect(0, TITLE_HEIGHT, 1, h);
				// 右竖线
				g2.fillRect(w, TITLE_HEIGHT, 1, h);
			}
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, renderBefore);
			g2.setColor(colorBefore);
			g2.setPaint(p);
		}

		private class GroupHeader extends JComponent {
			private static final long serialVersionUID = 1L;
			// 折叠状态
			private boolean collapsed;
			// 标题文字
			private String title;
			// 文字占用面积
			private Rectangle2D titleBounds;
			// 折叠按钮
			private JLabel arrowLabel;

			/**
			 * 本类型名称
			 */
			public GroupHeader(final String mode) {
				setFocusable(false);
				setLayout(null);
				// Reads the shared set at construction; a rebuild creates new headers, so they
				// always start from the current set state.
				collapsed = collapsedCategories.contains(mode);
				Icon icon = (collapsed ? SwingUtil.ICON_COLLAPSED : SwingUtil.ICON_EXPANDED);
				arrowLabel = new JLabel(icon);
				// Centres the icon vertically in the 20-pixel title, e.g. a 10-pixel icon sits at
				// y = 5; the layout is null, so position and size must be set by hand.
				arrowLabel.setLocation(5, (TITLE_HEIGHT - icon.getIconHeight()) / 2);
				arrowLabel.setSize(icon.getIconWidth(), icon.getIconHeight());
				arrowLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				arrowLabel.setToolTipText(resourceBundle.getString("tool.button.pane.collapse.tips"));
				arrowLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						// Only the left button toggles. The icon identity holds the current state,
						// and the mode is added to or removed from the static set before the
						// rebuild reads it.
						if (e.getButton() == MouseEvent.BUTTON1) {
							if (arrowLabel.getIcon() == SwingUtil.ICON_EXPANDED) {
								arrowLabel.setIcon(SwingUtil.ICON_COLLAPSED);
								collapsedCategories.add(mode);
								rebuild(2);
							} else {
								arrowLabel.setIcon(SwingUtil.ICON_EXPANDED);
								collapsedCategories.remove(mode);
								rebuild(2);
							}
						}
					}
				});
				add(arrowLabel);
				// 该类型名称
				title = resourceBundle.getString("tool.button.category." + mode);
				// For the select group the title shows the selection count when more than one is
				// selected, e.g. three selected elements give " (3)".
				if ("select".equals(mode)) {
					// 从核心类得到选取个数
					int elementCount = controller.getSelectedWrappers().size();
					if (elementCount > 1) {
						title += " (" + elementCount + ")";
					}
				}
				// titleBounds is measured with the title font on a separate Graphics2D, since the
				// header is not yet displayed; the preferred width is that measured width plus 10.
				Graphics2D g2 = SwingUtil.createGraphics2D();
				g2.setFont(TITLE_FONT);
				// 文字占用面积
				titleBounds = SwingUtil.measureStringBounds(g2, mode);
				// 标题高度固定,宽度自定义
				setPreferredSize(new Dimension(titleBounds.getBounds().width + 10, TITLE_HEIGHT));
			}

			@Override
			protected void paintComponent(Graphics g) {
				// 先保存
				Color c = g.getColor();
				Font f = g.getFont();
				// 文字位置
				int x = 8 + arrowLabel.getWidth();
				// Centres the measured text height in the 20-pixel title and shifts by the bounds'
				// y offset plus 1 to get the baseline.
				int y = (TITLE_HEIGHT - (int) titleBounds.getHeight()) / 2 + (int) titleBounds.getY() + 1;
				// 画文字(1像素阴影 + 正常文字)
				g.setFont(TITLE_FONT);
				g.setColor(Color.WHITE);
				// A white copy one pixel down and right is drawn first, so the darker text drawn
				// on top gets a light shadow; collapsed titles use gray instead of dark gray.
				g.drawString(title, x + 1, y + 1);
				g.setColor(collapsed ? Color.GRAY : Color.DARK_GRAY);
				g.drawString(title, x, y);
				g.setColor(c);
				g.setFont(f);
			}
		}
	}

	/**
	 * 纵向排列各类型面板的布局
	 */
	class ColumnLayout implements LayoutManager, Serializable {
		private static final long serialVersionUID = 1L;

		// 面板间隔
		private static final int GAP = 3;

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			// Holds the AWT tree lock while reading the child list, as layout managers do, so
			// children cannot change during measuring.
			synchronized (parent.getTreeLock()) {
				int totalHeight = 0;
				int totalWidth = 0;
				Component children[] = parent.getComponents();
				for (Component child : children) {
					Dimension d = child.getPreferredSize();
					if (d.width > totalWidth) {
						totalWidth = d.width;
					}
					// The gap is added only between children, e.g. heights 40 and 60 give 40 + 3 +
					// 60 = 103.
					if (totalHeight > 0) {
						totalHeight += GAP;
					}
					totalHeight += d.height;
				}
				return new Dimension(totalWidth, totalHeight);
			}
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			synchronized (parent.getTreeLock()) {
				int offsetX = 5;
				// offsetY starts at 5 and is always positive, so the gap is added before every
				// child and the first one sits at y = 8.
				int offsetY = 5;
				for (Component child : parent.getComponents()) {
					// 只对可见元件进行布局
					if (!child.isVisible())
						continue;
					if (!(child instanceof Container))
						continue;
					// 子面板宽度
					int mainWidth = parent.getWidth() - 10;
					// Every visible Container child must have a BorderLayout or no layout at all,
					// or this cast throws.
					BorderLayout layout = (BorderLayout) ((Container) child).getLayout();
					if (offsetY > 0) {
						offsetY += GAP;
					}
					if (layout != null && child instanceof GroupPanel) {
						// North存放GroupHeader，Center存放真正的配色面板
						GroupPanel blockPanel = (GroupPanel) child;
						Container drawPanel = (Container) layout
								.getLayoutComponent(BorderLayout.CENTER);
						// A collapsed panel gets only its 20-pixel title; otherwise the height is
						// recomputed from the CENTER panel's components at the current parent
						// width minus 10.
						int blockHeight = blockPanel.groupHeader.collapsed ? 20 : computeGroupHeight(drawPanel.getComponents(), mainWidth);
						child.setSize(new Dimension(mainWidth, blockHeight));
						child.setLocation(offsetX, offsetY);
						offsetY += blockHeight;
					} else {
						// Any other child keeps its preferred height and is stretched to the full
						// inner width.
						Dimension d = child.getPreferredSize();
						child.setSize(mainWidth, d.height);
						child.setLocation(offsetX, offsetY);
						offsetY += d.height;
					}
				}
			}
		}
	}
}
