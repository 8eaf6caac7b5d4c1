/*
 * Paints a tab element in a Windows XP style: a 9-grid border image frames the client area, and a
 * strip of titles runs along the top (place mode 0) or the bottom (place mode 1). Each title's
 * width comes from its text, an optional icon and the margins. The selected title uses its own
 * image, and outside sim mode the element referenced in the selected title's text is found in the
 * owner plot, moved into the padded client area and painted under a clip with the plot's
 * look-and-feel renderer. Thumbnails use a fixed 100x75 size, an 8 pt font and an 18 px title
 * strip, and draw the raw title strings without icons.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.regex.Matcher;

/**
 * 选项卡绘制器
 * 
 */
public class TabsRenderer extends BaseRenderer {
	/*
	 * 用于小图标的标题字体
	 */
	private final static Font FONT_THUMB_TITLES = new Font(BaseLnf.getDefaultFontNameByPlot(null), Font.PLAIN, 8);

	/**
	 * <p>
	 * 绘制选项卡
	 * <ul>
	 * <li>按放置方式（顶部或底部）绘制边框和各个标题</li>
	 * <li>非简略模式下，将选中标题中内嵌的元素绘制到客户区</li>
	 * </ul>
	 * 
	 * @param g
	 *            图形上下文对象
	 * @param element
	 *            选项卡元素
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element) {
		// The element must be a Tabs instance; any other type fails with a ClassCastException.
		Tabs tabElement = (Tabs) element;

		// 得到绘制起始点和大小
		int x = (int) tabElement.getX();
		int y = (int) tabElement.getY();
		int width = (int) tabElement.getWidth();
		int height = (int) tabElement.getHeight();

		Plot plot = tabElement.getOwnerPlot();

		// 得到被选中标题索引
		String[] tabText = tabElement.getTabText();
		int count = tabText.length;
		// Outside sim mode tabText[selected] is read later, so this index must be valid there.
		int selected = tabElement.getRealSelectedIndex();

		// 保存绘制环境
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();

		// 组装字体
		String fontName = tabElement.getFontName();
		if (fontName == null) {
			fontName = BaseLnf.getDefaultFontNameByPlot(tabElement.getOwnerPlot());
		}
		// Titles are always drawn plain, with the float font size truncated.
		g.setFont(new Font(fontName, Font.PLAIN, (int) tabElement.getFontSize()));

		// 修改可绘制区域之前先裁剪画布
		Shape oldClip = g.getClip();
		g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, width, height)));

		// 绘制标题
		int titleHeight = tabElement.getTitleHeight();
		// Place modes other than 0 and 1 draw neither the border nor the titles.
		if (tabElement.getPlaceMode() == 0) {

			/*
			 * 绘制边框
			 */
			drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y + titleHeight, x + width,
					y + height, new Insets(1, 1, 2, 2), false);

			int tabTextOffsetX = 0;
			for (int tabIndex = 0; tabIndex < count; ++tabIndex) {
				ImageData imageData = tabElement.getImageDataFromText(tabText[tabIndex]);
				String pureText = Tabs.getPureText(tabText[tabIndex]);
				Rectangle2D pureTextRec = measureStringBounds(g, pureText);
				Dimension pureTextDimension = new Dimension((int) pureTextRec.getWidth(), (int) pureTextRec.getHeight());

				// 每个tab的宽度
				int tabTextWidth = pureTextDimension.width + tabElement.getTabMargin() * 2
						+ (imageData == null ? 0 : imageData.getDisplayWidth() + tabElement.getIconTextGap());

				// 绘制标题背景
				if (tabIndex == selected) {
					drawImageWith9Grids(g, getImageIcon("tabs_top_selected.png").getImage(), x + tabTextOffsetX, y,
							x + tabTextOffsetX + tabTextWidth, y + titleHeight + 1, new Insets(3, 1, 0, 1), true);
				} else {
					drawImageWith9Grids(g, getImageIcon("tabs_top_normal.png").getImage(), x + tabTextOffsetX, y + 2,
							x + tabTextOffsetX + tabTextWidth, y + titleHeight, new Insets(2, 2, 0, 2), true);
				}

				if (tabElement.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(WindowsXpLnf.getDisabledTextColor(tabElement.getTextColor()));
				} else {
					g.setColor(tabElement.getTextColor());
				}

				// tab之间的间隔
				int offsetX = tabTextOffsetX + tabElement.getTabMargin();

				// 如果有图标,在左边绘制
				if (imageData != null) {
					// The icon is centred vertically in the title strip and placed after the left
					// margin.
					g.drawImage(imageData.getDisplayImage(), x + offsetX,
							y + (titleHeight - imageData.getDisplayHeight()) / 2, null);
					offsetX += imageData.getDisplayWidth() + tabElement.getIconTextGap();
				}

				// The 2 px shift matches the lower top edge of the normal title images.
				g.drawString(pureText, x + offsetX, y + 2 + (titleHeight - pureTextDimension.height) / 2
						+ (int) pureTextRec.getY());

				// 更新文字偏移
				tabTextOffsetX = offsetX + (pureTextDimension.width + tabElement.getTabMargin());
			}
		} else if (tabElement.getPlaceMode() == 1) {
			/*
			 * 绘制边框
			 */
			drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y, x + width,
					y + height - titleHeight, new Insets(1, 1, 2, 2), false);

			int tabTextOffsetX = 0;
			for (int tabIndex = 0; tabIndex < count; ++tabIndex) {
				ImageData imageData = tabElement.getImageDataFromText(tabText[tabIndex]);
				String pureText = Tabs.getPureText(tabText[tabIndex]);
				Rectangle2D pureTextRec = measureStringBounds(g, pureText);
				Dimension pureTextDimension = new Dimension((int) pureTextRec.getWidth(), (int) pureTextRec.getHeight());

				// 每个tab的宽度
				int tabTextWidth = pureTextDimension.width + tabElement.getTabMargin() * 2
						+ (imageData == null ? 0 : imageData.getDisplayWidth() + tabElement.getIconTextGap());

				// 绘制标题背景
				if (tabIndex == selected) {
					// In bottom mode the selected title reaches 2 px up into the border, while
					// normal titles sit 1 px below the border and end 2 px above the bottom.
					drawImageWith9Grids(g, getImageIcon("tabs_bottom_selected.png").getImage(), x + tabTextOffsetX,
							y + height - titleHeight - 2, x + tabTextOffsetX + tabTextWidth, y + height, new Insets(0, 1,
									3, 1), true);
				} else {
					drawImageWith9Grids(g, getImageIcon("tabs_bottom_normal.png").getImage(), x + tabTextOffsetX, y
							+ height - titleHeight - 1, x + tabTextOffsetX + tabTextWidth, y + height - 2, new Insets(0, 2,
							2, 2), true);
				}

				if (tabElement.getState() == MultiStateElement.STATE_DISABLED) {
					g.setColor(WindowsXpLnf.getDisabledTextColor(tabElement.getTextColor()));
				} else {
					g.setColor(tabElement.getTextColor());
				}

				// tab之间的间隔
				int offsetX = tabTextOffsetX + tabElement.getTabMargin();

				// 如果有图标,在左边绘制
				if (imageData != null) {
					// Centres the icon in the bottom strip: height 100, title 20 and icon 16 put
					// its top at y+82, inside the band from 80 to 100.
					g.drawImage(imageData.getDisplayImage(), x + offsetX, y + height
							- (titleHeight + imageData.getDisplayHeight()) / 2, null);
					offsetX += imageData.getDisplayWidth() + tabElement.getIconTextGap();
				}

				// The same centring as for the icon, shifted 4 px upward.
				g.drawString(pureText, x + offsetX, y + height - 4 - (titleHeight + pureTextDimension.height) / 2
						+ (int) pureTextRec.getY());

				// 更新文字偏移
				tabTextOffsetX = offsetX + (pureTextDimension.width + tabElement.getTabMargin());
			}
		}
		if (!tabElement.isSimMode()) {
			// 如果有内嵌元素,将内嵌元素绘制到客户区内容位置
			Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(tabText[selected]);
			BaseElement findedElement = null;
			if (null != plot && matcher.find()) {
				findedElement = plot.getElementById(matcher.group(2));
				if (findedElement != null) {
					// The client rectangle is shrunk by the padding on each side; for example
					// padding 5 all round turns a 200x100 area into 190x90 starting 5 px further
					// in.
					Rectangle clientRect = tabElement.getClientRect();
					clientRect.x += tabElement.getPaddingLeft();
					clientRect.y += tabElement.getPaddingTop();
					clientRect.width -= tabElement.getPaddingLeft() + tabElement.getPaddingRight();
					clientRect.height -= tabElement.getPaddingTop() + tabElement.getPaddingBottom();

					// 原裁剪区域与客户区求交
					g.setClip(getIntersectClip(oldClip, clientRect));
					// The embedded element's stored position is set to the padded client origin on
					// every paint.
					findedElement.moveX(tabElement.getMinClientX() + tabElement.getPaddingLeft());
					findedElement.moveY(tabElement.getMinClientY() + tabElement.getPaddingTop());

					BaseRenderer lnfFromPlot = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(findedElement);
					Graphics2D originGraphics = (Graphics2D) g;
					Composite originComposite = originGraphics.getComposite();
					// 不可见的元素以设置中的透明度绘制
					if (!(findedElement.isVisible())) {
						float alpha = Float.parseFloat(Settings.getProperties().getProperty(
								"display.invisible.opacity"));
						originGraphics
								.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 100f));
					}
					lnfFromPlot.fillElementBackground(g, findedElement);
					lnfFromPlot.paintElement(g, findedElement);

					originGraphics.setComposite(originComposite);

					// 还原画布裁剪区域
					g.setClip(oldClip);
				}
			}
		}
		/*
		 * 恢复之前的颜色，字体和裁剪矩形
		 */
		g.setFont(oldFont);
		g.setColor(oldColor);
		g.setClip(oldClip);
	}

	@Override
	public Dimension getThumbSize(BaseElement element) {
		return new Dimension(100, 75);
	}

	@Override
	public void paintThumb(Graphics g, BaseElement element) {

		Tabs tabElement = (Tabs) element;
		// 得到绘制起始点和大小
		int x = (int) tabElement.getX();
		int y = (int) tabElement.getY();
		Dimension dim = getThumbSize(element);
		int width = dim.width;
		int height = dim.height;
		// 得到被选中标题索引
		String[] tabText = tabElement.getTabText();
		int count = tabText.length;
		// Out-of-range selections fall back to the first tab, or to -1 when there are no tabs,
		// which highlights no title.
		int selected = tabElement.getSelectedIndex();
		if (selected < 0 || selected >= count) {
			selected = (count == 0 ? -1 : 0);
		}

		// 保存绘制环境
		Color oldThumbColor = g.getColor();
		Font oldThumbFont = g.getFont();

		g.setFont(FONT_THUMB_TITLES);

		/*
		 * 标题高度
		 */
		int thumbTitleHeight = 18;

		/*
		 * 绘制边框
		 */
		drawImageWith9Grids(g, getImageIcon("tabs_border.png").getImage(), x, y + thumbTitleHeight, x + width, y
				+ height, new Insets(1, 1, 2, 2), false);

		int tabTextOffsetX = 0;
		for (int tabIndex = 0; tabIndex < count; ++tabIndex) {
			Dimension pureTextDimension = measureStringPixelSize(g, tabText[tabIndex]);
			// The 6 px adds 3 px on each side; the text is drawn 3 px in from the title's left
			// edge.
			int tabTextWidth = pureTextDimension.width + 6;

			// 绘制标题背景和文字
			if (tabIndex == selected) {
				drawImageWith9Grids(g, getImageIcon("tabs_top_selected.png").getImage(), x + tabTextOffsetX, y, x
						+ tabTextOffsetX + tabTextWidth, y + thumbTitleHeight + 1, new Insets(3, 1, 0, 1), true);
			} else {
				drawImageWith9Grids(g, getImageIcon("tabs_top_normal.png").getImage(), x + tabTextOffsetX, y + 2, x
						+ tabTextOffsetX + tabTextWidth, y + thumbTitleHeight, new Insets(2, 2, 0, 2), true);
			}
			g.setColor(tabElement.getTextColor());
			// The baseline is placed at roughly the middle of the 18 px strip plus half the text
			// height.
			g.drawString(tabText[tabIndex], x + tabTextOffsetX + 3, y + (thumbTitleHeight + pureTextDimension.height)
					/ 2);

			// 更新文字偏移
			tabTextOffsetX += tabTextWidth;
		}

		/*
		 * 恢复画笔的原来颜色和字体
		 */
		g.setFont(oldThumbFont);
		g.setColor(oldThumbColor);
	}

	@Override
	public void fillThumbBackground(Graphics g, BaseElement element) {
		Tabs tabElement = (Tabs) element;

		int x = (int) tabElement.getX();
		int y = (int) tabElement.getY();
		Dimension dim = getThumbSize(element);
		int width = dim.width;
		int height = dim.height;

		Color orginalColor = g.getColor();
		g.setColor(Color.WHITE);
		int thumbTitleHeight = 18;
		// Only the client area below the 18 px title strip is filled white.
		g.fillRect(x, y + thumbTitleHeight, width, height - thumbTitleHeight);
		g.setColor(orginalColor);

	}
}
