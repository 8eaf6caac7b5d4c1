/*
 * Paints a tab control whose titles are stacked in a column beside a body panel, with background
 * and border settings chosen per tab role. getMoreParameters declares which settings a theme may
 * supply for the whole control and for the Tab, FirstTab, LastTab and SelectedTab targets, and
 * getDependentTarget ties the three specialised targets to Tab. paintElement draws the body first,
 * then each tab from top to bottom with its icon and text, then the embedded child elements. It
 * finishes by putting back the graphics settings it saved.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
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
import com.bridanor.foreui.theme.parameters.specific.tabs.TabMargin;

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

public class VerticalTabsStyle extends BaseStyle {
    private static final long serialVersionUID = 1L;
    /**
     * These target names are used both when declaring targeted parameters below and when reading
     * them in paintElement, so each string ties a declaration to its lookups.
     */
    public static final String PARAMETER_TAEGET_TAB = "Tab";
    public static final String PARAMETER_TAEGET_FIRST_TAB = "FirstTab";
    public static final String PARAMETER_TAEGET_LAST_TAB = "LastTab";
    public static final String PARAMETER_TAEGET_SELECTED_TAB = "SelectedTab";
    /**
     * Registers the disabled state so settings can be given for it as well.
     */
    public VerticalTabsStyle() {
        createState(MultiStateElement.STATE_DISABLED);
    }

    /**
     * FirstTab, LastTab and SelectedTab each map to Tab, and every other name, Tab included, maps
     * to null. The target must not be null, because equals is called on it.
     */
    @Override
    protected String getDependentTarget(String target) {
        if (target.equals(PARAMETER_TAEGET_FIRST_TAB)) {
            return PARAMETER_TAEGET_TAB;
        } else if (target.equals(PARAMETER_TAEGET_LAST_TAB)) {
            return PARAMETER_TAEGET_TAB;
        } else if (target.equals(PARAMETER_TAEGET_SELECTED_TAB)) {
            return PARAMETER_TAEGET_TAB;
        } else return null;
    }

    /**
     * Builds 44 entries: the two control-wide tab settings, nine background, border and
     * corner-radius settings for each of the four tab targets, and six more aimed at SelectedTab.
     */
    @Override
    protected BaseParameter[] getMoreParameters() {
        List<BaseParameter> list = new ArrayList<BaseParameter>();
        BaseParameter[] aps = new BaseParameter[]{
                new BorderTabIntersection(), new TabMargin()
        };
        for (BaseParameter baseParameter : aps) {
            list.add(baseParameter);
        }
        String[] targets = new String[]{PARAMETER_TAEGET_TAB, PARAMETER_TAEGET_FIRST_TAB, PARAMETER_TAEGET_LAST_TAB, PARAMETER_TAEGET_SELECTED_TAB};
        for (String target : targets) {
            BaseParameter[] ps = new BaseParameter[]{
                    new BackgroundColor(), new BorderTop(), new BorderLeft(),
                    new BorderBottom(), new BorderRight(), new BorderRadiusTopLeft(),
                    new BorderRadiusTopRight(), new BorderRadiusBottomLeft(),
                    new BorderRadiusBottomRight()
            };
            for (BaseParameter p : ps) {
                p.setTarget(target);
                list.add(p);
            }
        }
        // These six give SelectedTab a tab.margin of its own, which paintElement reads as
        // selectedTabMargin, alongside the five kinds already added for SelectedTab in the loop
        // above.
        BaseParameter[] ps = new BaseParameter[]{
                new BackgroundColor(), new BorderTop(), new BorderLeft(),
                new BorderBottom(), new BorderRight(), new TabMargin()
        };
        for (BaseParameter p : ps) {
            p.setTarget(PARAMETER_TAEGET_SELECTED_TAB);
            list.add(p);
        }
        return list.toArray(new BaseParameter[list.size()]);
    }

    @Override
    public void paintElement(Graphics graphics, BaseElement element,
                             PaintContext context) {
        // The paint, colour, font and clip saved here are put back at the end, so painting that
        // follows on the same Graphics does not keep the tab font and text colour.
        Graphics2D g2 = (Graphics2D) graphics;
        Paint opaint = g2.getPaint();
        VerticalTabs tabs = (VerticalTabs) element;
        Rectangle rect = tabs.getRect();
        String[] tabTitles = tabs.getTabTitles().toArray(new String[0]);
        int tabCount = tabTitles.length;
        int selectedTabIndex = tabs.getRealSelectedIndex();
        Color ocolor = graphics.getColor();
        Font oFont = graphics.getFont();
        int state = tabs.getState();
        Shape oshape = graphics.getClip();
        int first = tabs.getTitleWidth();
        int second = first / 2;
        // border.tab.intersection chooses how the body meets the title column: "outer" lets the
        // body span the whole rect, "inner" starts it on the column's last pixel so the two
        // borders overlap by one pixel, and any other value starts it halfway across the column.
        String bti = getActualString(tabs.getState(), "border.tab.intersection", "inner");
        // When placeMode is 0 the column is on the left and the body's x moves right; otherwise
        // the body keeps rect.x and only its width shrinks, leaving the column on the right.
        // Example with rect.x 10, width 200 and title width 60: inner gives x 69 and w 141, and a
        // value that is neither outer nor inner gives x 40 and w 170.
        int x = tabs.getPlaceMode() == 0 ? bti.equals("outer") ? rect.x : (bti.equals("inner") ? (rect.x + first - 1) : (rect.x + second)) : rect.x;
        int w = bti.equals("outer") ? rect.width : (bti.equals("inner") ? rect.width - first + 1 : rect.width - second);
        BgBdParams bgBdParameters = getBgBdParameters(element, getState(element), null, new Rectangle(x, rect.y, w, rect.height), false, tabs.getPlaceMode() == 1, false);
        drawBackgroundAndBorders(graphics, bgBdParameters);
        int bw = bgBdParameters.borderWidth;
        boolean isSwingBorder = bgBdParameters.borderType.equals("swing");
        // A swing border adds twice its amplitude to each tab's height, and tabs are stacked by
        // this fixed height rather than by the item rectangles.
        int itemHeight = tabs.getTitleHeight() + (isSwingBorder ? (2 * bgBdParameters.amplitude) : 0);
        int mh = 0;
        List<Rectangle> itemRects = tabs.getItemRects();
        for (int j = 0; j < tabCount; j++) {
            Rectangle rec = itemRects.get(j);
            mh += rec.height;
        }
        // For a right-hand column the tabs start at the body width minus the title width, less
        // twice the border width for a swing border, matching the extra 2 * bw added to each tab's
        // width below.
        int offsetX = tabs.getPlaceMode() == 0 ? 0 : (rect.width - first - (isSwingBorder ? 2 * bw : 0));
        int offsetY = 0;
        int tabMargin = getActualInteger(tabs.getState(), "tab.margin", 0);
        // The selected tab's margin falls back to the general tab margin when SelectedTab has
        // none; a negative value is used below to widen the selected tab.
        int selectedTabMargin = getActualInteger(tabs.getState(), PARAMETER_TAEGET_SELECTED_TAB, "tab.margin", tabMargin);
        // The four role settings are looked up once with null bounds, and each tab copies one into
        // a fresh BgBdParams before setting its own bounds.
        BgBdParams bbp = getBgBdParameters(tabs, state, PARAMETER_TAEGET_TAB, null, false, tabs.getPlaceMode() == 1, false);
        BgBdParams tbbp = getBgBdParameters(tabs, state, PARAMETER_TAEGET_FIRST_TAB, null, false, tabs.getPlaceMode() == 1, false);
        BgBdParams lbbp = getBgBdParameters(tabs, state, PARAMETER_TAEGET_LAST_TAB, null, false, tabs.getPlaceMode() == 1, false);
        BgBdParams sbbp = getBgBdParameters(tabs, state, PARAMETER_TAEGET_SELECTED_TAB, null, false, tabs.getPlaceMode() == 1, false);
        FontParams fontParameters = getFontParameters(element, state, PARAMETER_TAEGET_TAB);
        applyFontParameters(graphics, fontParameters);
        Stroke os = g2.getStroke();
        g2.setStroke(new BasicStroke(bw, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

        for (int i = 0; i < tabCount; i++) {
            ImageData imData = tabs.getImageDataFromText(tabTitles[i]);
            String text = VerticalTabs.getPureText(tabTitles[i]);
            Rectangle2D r2 = measureStringBounds(graphics, text);
            Dimension imSize = new Dimension((int) r2.getWidth(), (int) r2.getHeight());
            int tm = Math.max(0, tabMargin);
            BgBdParams bgbd = new BgBdParams();
            // Position decides the base look; with a single tab, index 0 is both first and last,
            // and FirstTab is used because it is tested first.
            if (i == 0) {
                bgbd.copyFrom(tbbp);
            } else if (i == tabCount - 1) {
                bgbd.copyFrom(lbbp);
            } else {
                bgbd.copyFrom(bbp);
            }
            // Selection replaces only the background colour, the four borders and the margin, so
            // the corner radii stay those of the tab's position.
            if (i == selectedTabIndex) {
                bgbd.bgColor = sbbp.bgColor;
                bgbd.borderTop = sbbp.borderTop;
                bgbd.borderLeft = sbbp.borderLeft;
                bgbd.borderBottom = sbbp.borderBottom;
                bgbd.borderRight = sbbp.borderRight;
                tm = Math.max(0, selectedTabMargin);
            }
            // a negative margin on the selected tab widens it past the title column
            int negativeMargin = i == selectedTabIndex ? (selectedTabMargin < 0 ? Math.abs(selectedTabMargin) : 0) : 0;
            // On the left side the margin indents the tab's left edge, so its right edge stays on
            // the column; on the right side x ignores the margin, and a negative selected margin
            // shifts the tab left instead. Example: title width 80, tab.margin 4, left side: x2 is
            // rect.x + 4 and w2 is 76, ending at rect.x + 80.
            int x2 = rect.x + offsetX + (tabs.getPlaceMode() == 0 ? tm : 0) - (tabs.getPlaceMode() == 0 ? 0 : negativeMargin);
            int y2 = rect.y + offsetY + 0;

            int w2 = first - tm + (isSwingBorder ? 2 * bw : 0);
            int h2 = itemHeight;
            // offsetY grows by the fixed item height, so tab i starts i * itemHeight below rect.y.
            offsetY += itemHeight;
            // With a selected margin of -5, tm is 0 and the selected tab is 85 wide for a title
            // width of 80, reaching 5 pixels past the column into the body on either side.
            bgbd.bounds = new Rectangle(x2, y2, w2 + negativeMargin, h2);
            drawBackgroundAndBorders(graphics, bgbd);
            // Inner padding comes from the element's own getTabMargin, not the theme's tab.margin.
            // An icon, centred vertically, pushes the text right by its width plus the icon-text
            // gap.
            int pixel = tabs.getTabMargin();
            if (imData != null) {
                graphics.drawImage(imData.getDisplayImage(), x2 + pixel, y2 + (itemHeight - imData.getDisplayHeight()) / 2, null);
                pixel += imData.getDisplayWidth() + tabs.getIconTextGap();
            }
            g2.setPaint(fontParameters.textColor);
            drawString(graphics, text, x2 + pixel, y2 + (itemHeight - imSize.height) / 2, (int) r2.getWidth(), (int) r2.getHeight(), (int) r2.getY(),
                    fontParameters.fontName, fontParameters.fontSize, fontParameters.textColor, fontParameters.bold, fontParameters.italic, fontParameters.underline);

            pixel += imSize.width + tabs.getTabMargin();
        }
        // The stroke is restored before embedded elements are drawn, so they paint with the
        // original stroke; the other saved settings are restored only after them.
        g2.setStroke(os);
        drawEmbeddedElements(graphics, tabs, context);
        graphics.setFont(oFont);
        graphics.setColor(ocolor);
        g2.setPaint(opaint);
        graphics.setClip(oshape);
    }
}
