/*
 * Paints a tab container: a body frame whose vertical extent depends on the
 * border.tab.intersection mode, then a row of tab headers laid side by side from an
 * alignment-dependent start, then the embedded child elements. getMoreParameters declares
 * background and border parameters under the Tab, FirstTab and LastTab targets, and font, border
 * and margin parameters under SelectedTab. getDependentTarget makes those three targets depend on
 * Tab. Each header takes its base parameters from its position, and the selected index then
 * overrides its colour, borders, font and margin.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Tabs;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderBottom;
import com.bridanor.foreui.theme.parameters.border.BorderLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusBottomRight;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopLeft;
import com.bridanor.foreui.theme.parameters.border.BorderRadiusTopRight;
import com.bridanor.foreui.theme.parameters.border.BorderRight;
import com.bridanor.foreui.theme.parameters.border.BorderTop;
import com.bridanor.foreui.theme.parameters.specific.tabs.BorderTabIntersection;
import com.bridanor.foreui.theme.parameters.specific.tabs.TabAlignment;
import com.bridanor.foreui.theme.parameters.specific.tabs.TabMargin;
import com.bridanor.foreui.theme.parameters.text.Bold;
import com.bridanor.foreui.theme.parameters.text.FontName;
import com.bridanor.foreui.theme.parameters.text.FontSize;
import com.bridanor.foreui.theme.parameters.text.Italic;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.theme.parameters.text.Underline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabs 组件的外观样式。
 * <pre>
 * TabsStyle 属性说明:
 * &lt;i&gt;Tabs Style&lt;/i&gt;
 *   &lt;i&gt;Tab&lt;/i&gt;        : 所有标签项的默认样式定义
 *     &lt;i&gt;BgColor&lt;/i&gt;
 *     &lt;i&gt;Border[xxx]&lt;/i&gt;
 *     &lt;i&gt;Border[xxx]Width&lt;/i&gt;
 *     &lt;i&gt;Border[xxx]Color&lt;/i&gt;
 *     &lt;i&gt;BorderRadius[xxx]&lt;/i&gt;
 *   &lt;i&gt;FirstTab&lt;/i&gt;    : 第一个标签项的样式定义，会自动继承 Tab 的样式
 *   &lt;i&gt;LastTab&lt;/i&gt;     : 最后一个标签项的样式定义，会自动继承 Tab 的样式
 *   &lt;i&gt;SelectedTab&lt;/i&gt; : 当前tab的样式，会自动继承 Tab 的样式
 *     &lt;i&gt;BorderWidth&lt;/i&gt;
 *     &lt;i&gt;Color&lt;/i&gt;
 *     &lt;i&gt;FontName&lt;/i&gt;
 *     &lt;i&gt;FontSize&lt;/i&gt;
 *     &lt;i&gt;Bold&lt;/i&gt;
 *     &lt;i&gt;Italic&lt;/i&gt;
 *     &lt;i&gt;Underline&lt;/i&gt;
 *     &lt;i&gt;TabMargin&lt;/i&gt;
 *   &lt;i&gt;Border.Tab.Intersection&lt;/i&gt;
 *   &lt;i&gt;TabAlignment&lt;i&gt;
 *   &lt;i&gt;TabMargin&lt;/i&gt;
 * </pre>
 * @see BaseParameter
 */
public class TabsStyle extends BaseStyle {
	private static final long serialVersionUID = 1L;
	public static final String PARAMETER_TAEGET_TAB = "Tab";
	public static final String PARAMETER_TAEGET_FIRST_TAB = "FirstTab";
	public static final String PARAMETER_TAEGET_LAST_TAB = "LastTab";
	public static final String PARAMETER_TAEGET_SELECTED_TAB = "SelectedTab";

	public TabsStyle() {
		// Creates the disabled state; paintElement passes the element's current state to every
		// parameter lookup.
		createState(MultiStateElement.STATE_DISABLED);
	}

	protected BaseParameter[] getMoreParameters() {
		// Yields 42 parameters: three untargeted tab-wide ones, nine background and border ones
		// for each of Tab, FirstTab and LastTab, and twelve for SelectedTab.
		List list = new ArrayList();
		BaseParameter parms[] = new BaseParameter[] {
 new BorderTabIntersection(), new TabAlignment(), new TabMargin() };
		for (BaseParameter parm : parms) {
			list.add(parm);
		}
		String targets[] = new String[] { PARAMETER_TAEGET_TAB, PARAMETER_TAEGET_FIRST_TAB,
				PARAMETER_TAEGET_LAST_TAB, };
		for (String target : targets) {
			// A new array is built for each target so that each target gets its own objects,
			// rather than the same objects being added once per target.
			parms = new BaseParameter[] {
 new BackgroundColor(), new BorderTop(),
					new BorderLeft(), new BorderBottom(), new BorderRight(), new BorderRadiusTopLeft(),
					new BorderRadiusTopRight(), new BorderRadiusBottomLeft(), new BorderRadiusBottomRight() };
			for (BaseParameter parm : parms) {
				parm.setTarget(target);
				list.add(parm);
			}
		}
		// SelectedTab has no radius parameters; paintElement takes only its background colour and
		// four borders from here, and reads font and tab.margin through separate lookups.
		parms = new BaseParameter[] {
 new BackgroundColor(), new FontName(), new FontSize(),
				new TextColor(), new Bold(), new Italic(), new Underline(), new BorderTop(),
				new BorderLeft(), new BorderBottom(), new BorderRight(), new TabMargin() };
		for (BaseParameter parm : parms) {
			parm.setTarget(PARAMETER_TAEGET_SELECTED_TAB);
			list.add(parm);
		}
		return (BaseParameter[]) list.toArray(new BaseParameter[list.size()]);
	}

	/** 覆盖父类方法以处理 FirstTab,LastTab,SelectedTab */
	protected String getDependentTarget(String target) {
		// Tab and any other target return null, so only FirstTab, LastTab and SelectedTab depend
		// on Tab.
		if (target.equals(PARAMETER_TAEGET_FIRST_TAB))
			return PARAMETER_TAEGET_TAB;
		if (target.equals(PARAMETER_TAEGET_LAST_TAB))
			return PARAMETER_TAEGET_TAB;
		if (target.equals(PARAMETER_TAEGET_SELECTED_TAB))
			return PARAMETER_TAEGET_TAB;
		return null;
	}

	/**
	 * 绘制 Tabs
	 */
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Graphics2D g2d = (Graphics2D) g;
		Paint savedPaint = g2d.getPaint();
		Tabs tabs = (Tabs) element;
		Rectangle rect = tabs.getRect();
		String[] items = tabs.getTabText();
		int itemCount = items.length;
		int selectedIndex = tabs.getRealSelectedIndex();
		Color savedColor = g.getColor();
		Font savedFont = g.getFont();
		Shape savedClip = g.getClip();
		// 背景
		int state = tabs.getState();
		int titleHeight = tabs.getTitleHeight();
		int halfTabHeight = titleHeight / 2;
		String mode = getActualString(state, "border.tab.intersection", "inner");
		// Top of the body frame for placeMode 0: outer starts at rect.y, inner starts one pixel
		// above the bottom of the title strip, and any other mode starts at half the title height;
		// other place modes start at rect.y. With rect.y 100 and titleHeight 24 these give 100,
		// 123 and 112.
		int y = tabs.getPlaceMode() == 0
			? (mode.equals("outer") ? rect.y
				: (mode.equals("inner") ? rect.y + titleHeight - 1 : rect.y + halfTabHeight))
			: rect.y;
		// Height shrinks by the same amount, so inner with rect.height 200 and titleHeight 24
		// gives 177, and for placeMode 0 the frame still ends at rect.y + rect.height.
		int height = mode.equals("outer") ? rect.height
			: (mode.equals("inner") ? rect.height - titleHeight + 1 : rect.height - halfTabHeight);
		// The last flag is true only for placeMode 1, the same test used for every tab's
		// parameters below.
		BgBdParams bgbd = getBgBdParameters(element, state, null, new Rectangle(rect.x, y, rect.width, height),
				false, false, tabs.getPlaceMode() == 1);
		drawBackgroundAndBorders(g, bgbd);
		// The body's border width becomes the stroke for all tab borders, and amplitude is the
		// extra height each tab gets beyond the title strip.
		int borderWidth = bgbd.borderWidth;
		int intersection = bgbd.amplitude;
		// 全部 title 的初始X坐标
		String alignment = getActualString(state, "tab.alignment", "left");
		// Sums header widths from getItemRects; that list must hold at least itemCount rectangles,
		// or get throws.
		int allTitleRectWidth = 0;
		List titleRectList = tabs.getItemRects();
		for (int i = 0; i < itemCount; i++) {
			allTitleRectWidth += ((Rectangle) titleRectList.get(i)).width;
		}
		// Offset from rect.x: left gives 0, right gives rect.width minus the total, and anything
		// else centres; width 300 and total 200 give 100 or 50.
		int startX = alignment.equals("left") ? 0
			: (alignment.equals("right") ? rect.width - allTitleRectWidth : (rect.width - allTitleRectWidth) / 2);
		// tab初始Y坐标
		int initTabY = tabs.getPlaceMode() == 0 ? 0 : rect.height - titleHeight - intersection;
		// 前、中、后各种Tab的背景边框参数
		int tabMargin = getActualInteger(state, "tab.margin", 0);
		// The selected tab's margin falls back to the common tab.margin when SelectedTab sets
		// none.
		int tabMarginSelected = getActualInteger(state, PARAMETER_TAEGET_SELECTED_TAB, "tab.margin", tabMargin);
		BgBdParams bgTab = getBgBdParameters(tabs, state, PARAMETER_TAEGET_TAB, null, false, false,
				tabs.getPlaceMode() == 1);
		BgBdParams bgFirst = getBgBdParameters(tabs, state, PARAMETER_TAEGET_FIRST_TAB, null, false, false,
				tabs.getPlaceMode() == 1);
		BgBdParams bgLast = getBgBdParameters(tabs, state, PARAMETER_TAEGET_LAST_TAB, null, false, false,
				tabs.getPlaceMode() == 1);
		BgBdParams bgSelected = getBgBdParameters(tabs, state, PARAMETER_TAEGET_SELECTED_TAB, null, false, false,
				tabs.getPlaceMode() == 1);
		// 字体
		FontParams font = getFontParameters(element, state, PARAMETER_TAEGET_TAB);
		FontParams fontSelected = getFontParameters(element, state, PARAMETER_TAEGET_SELECTED_TAB);
		applyFontParameters(g, font);
		// 标签
		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		int xIncrease = 0;
		for (int i = 0; i < itemCount; i++) {
			ImageData imageData = tabs.getImageDataFromText(items[i]);
			String text = Tabs.getPureText(items[i]);
			FontParams curFont = i == selectedIndex ? fontSelected : font;
			applyFontParameters(g, curFont);
			Rectangle2D sz = measureStringBounds(g, text);
			Dimension dim = new Dimension((int) sz.getWidth(), (int) sz.getHeight());
			int thisTabMargin = i == selectedIndex ? tabMarginSelected : tabMargin;
			BgBdParams curTabParams = new BgBdParams();
			// Position picks the base parameters, with first taking priority, so a single tab uses
			// FirstTab. Copying into a fresh object leaves the shared bgFirst, bgLast and bgTab
			// unchanged when the selected overrides and bounds are written.
			if (i == 0)
				curTabParams.copyFrom(bgFirst);
			else if (i == itemCount - 1)
				curTabParams.copyFrom(bgLast);
			else
				curTabParams.copyFrom(bgTab);
			// Only the colour and the four borders come from SelectedTab; corner radii stay those
			// of the positional target.
			if (i == selectedIndex) {
				curTabParams.bgColor = bgSelected.bgColor;
				curTabParams.borderTop = bgSelected.borderTop;
				curTabParams.borderLeft = bgSelected.borderLeft;
				curTabParams.borderBottom = bgSelected.borderBottom;
				curTabParams.borderRight = bgSelected.borderRight;
			}
			// For placeMode 1 the selected tab rises by the absolute selected margin. For
			// placeMode 0 a positive margin instead pushes the tab down and shortens it, so its
			// bottom stays level. With titleHeight 24, intersection 0 and margin 3, a tab spans
			// rect.y+3 to rect.y+24, while a selected tab with margin 0 spans the full 24.
			int upMove = i == selectedIndex
					? (tabs.getPlaceMode() == 1 ? Math.abs(tabMarginSelected) : 0) : 0;
			int curTabX = rect.x + startX + xIncrease;
			int curTabY = rect.y + initTabY
					+ (tabs.getPlaceMode() == 1 ? 0 : Math.max(0, thisTabMargin)) - upMove;
			// Width is the text width, plus getTabMargin padding on both sides, plus the icon
			// width and gap when there is an icon. xIncrease makes the next tab start where this
			// one ends.
			int curTabW = dim.width + tabs.getTabMargin() * 2
							+ (imageData == null ? 0 : (imageData.getDisplayWidth() + tabs.getIconTextGap()));
			int curTabH = titleHeight - thisTabMargin + intersection;
			xIncrease += curTabW;
			curTabParams.bounds = new Rectangle(curTabX, curTabY, curTabW, curTabH);
			drawBackgroundAndBorders(g, curTabParams);
			int textX = tabs.getTabMargin();
			if (imageData != null) {
				// Icon and text are centred within titleHeight measured from curTabY, not within
				// curTabH.
				g.drawImage(imageData.getDisplayImage(), curTabX + textX, curTabY +
						(titleHeight - imageData.getDisplayHeight()) / 2, null);
				textX += imageData.getDisplayWidth() + tabs.getIconTextGap();
			}
			g2d.setPaint(curFont.textColor);
			drawString(g, text, curTabX + textX, curTabY + (titleHeight - dim.height) / 2,
					(int) sz.getWidth(), (int) sz.getHeight(), (int) sz.getY(),
					curFont.fontName, curFont.fontSize, curFont.textColor, curFont.bold, curFont.italic, curFont.underline);
			textX += dim.width + tabs.getTabMargin();
		}
		// Restores the stroke and reapplies the plain Tab font and colour so embedded elements
		// start from that state; the saved graphics state is restored after them.
		g2d.setStroke(oldStroke);
		applyFontParameters(g, font);
		g2d.setPaint(font.textColor);
		drawEmbeddedElements(g, tabs, context);
		g.setFont(savedFont);
		g.setColor(savedColor);
		g2d.setPaint(savedPaint);
		g.setClip(savedClip);
	}
}
