/*
 * Paints a drop-down menu: first the container's background and border, then each item string in
 * its rectangle from the Menu. Every parameter lookup uses the normal state, whatever the
 * element's own state is. Item cells are inset inside the container border, and the first and last
 * cells are kept clear of rounded corners. Separator strings become a single line. Other items get
 * an item or selected-item background, an optional leading icon, left text and an optional
 * right-aligned part, which is either a second string or an expand-arrow image from the theme.
 * Paint, font and clip are restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Menu;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.menu.ExpandIcon;
import com.bridanor.foreui.theme.parameters.specific.menu.HighlightedExpandIcon;
import com.bridanor.foreui.theme.parameters.text.TextColor;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class MenuStyle extends BaseStyle
{
    private static final long serialVersionUID = 1L;

    // parameter targets
    public static final String PARAMETER_TAEGET_ITEM = "Item";
    public static final String PARAMETER_TAEGET_SELECTED_ITEM = "SelectedItem";

    /**
     * SelectedItem maps to Item; any other target gives null.
     */
    protected String getDependentTarget(String target)
    {
        if(target.equals(PARAMETER_TAEGET_SELECTED_ITEM)) {
            return PARAMETER_TAEGET_ITEM;
        }
        return null;
    }

    /**
     * Returns ten parameters: ExpandIcon and HighlightedExpandIcon without a target, then
     * background colour, text colour, border type and border colour for each of the two item
     * targets. Fresh instances are created per target because setTarget changes the instance.
     */
    protected BaseParameter[] getMoreParameters()
    {
        List<BaseParameter> modifiableList = new ArrayList<BaseParameter>();
        {
            BaseParameter[] parameters = new BaseParameter[] {
                    new ExpandIcon(),
                    new HighlightedExpandIcon()
            };
            for(BaseParameter p : parameters) {
                modifiableList.add(p);
            }
        }
        {
            String[] targets = new String[] {
                    PARAMETER_TAEGET_ITEM,
                    PARAMETER_TAEGET_SELECTED_ITEM
            };

            for(String target : targets) {
                BaseParameter[] parameters = new BaseParameter[] {
                        new BackgroundColor(),
                        new TextColor(),
                        new BorderType(),
                        new BorderColor()
                };
                for(BaseParameter p : parameters) {
                    p.setTarget(target);
                    modifiableList.add(p);
                }
            }
        }

        return modifiableList.toArray(new BaseParameter[modifiableList.size()]);
    }

    public void paintElement(Graphics g, BaseElement elem, PaintContext context)
    {
        Graphics2D g2d = (Graphics2D)g;

        Paint oldPaint = g2d.getPaint();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        Menu menu = (Menu) elem;
        Rectangle elemRect = menu.getRect();
        List itemStrings = menu.getItemStrings();
        int itemSize = itemStrings.size();
        // The owner theme is used further down to turn the icon names held by the expand-icon
        // parameters into images.
        UITheme ownerTheme = getOwnerTheme();

        // paint background and borders
        BgBdParams bgbd = getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, null, elemRect, false, false, false);
        drawBackgroundAndBorders(g, bgbd);

        BgBdParams ebgbd = getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, PARAMETER_TAEGET_ITEM, elemRect, false, false, false);
        FontParams efp = getFontParameters(elem, MultiStateElement.STATE_NORMAL, PARAMETER_TAEGET_ITEM);

        BgBdParams sbgbd = getBgBdParameters(elem, MultiStateElement.STATE_NORMAL, PARAMETER_TAEGET_SELECTED_ITEM, elemRect, false, false, false);
        FontParams sfp = getFontParameters(elem, MultiStateElement.STATE_NORMAL, PARAMETER_TAEGET_SELECTED_ITEM);

        // paint every menu item
        int selectedIndex = menu.getSelectedIndex();
        List itemRects = menu.getItemRects();
        int textMargin = menu.getTextMargin();
        // The disabled map is keyed by the item index as a string, such as "3"; an item counts as
        // disabled only when its entry is Boolean.TRUE.
        Map itemDisabledMap = menu.getDisabledMap();
        // The rectangles are read by index, so itemRects must hold at least itemSize of them, in
        // item order.
        for (int i = 0; i < itemSize; i++) {
            boolean isSelected = (i == selectedIndex);
            String itemText = (String) itemStrings.get(i);
            Rectangle bounds = (Rectangle) itemRects.get(i);
            // Every cell is narrowed by borderWidth + amplitude on both sides.
            int distance = bgbd.borderWidth + bgbd.amplitude;
            bounds.x += distance;
            bounds.width -= distance * 2;
            // When either top corner is rounded, the first cell moves down by the larger top
            // radius; otherwise it moves down by distance. For example, radii 6 and 4 move it down
            // 6 and take 6 off its height. With a single item, both this step and the last-item
            // trim apply.
            if(i == 0) {
                if((bgbd.radiusTopLeft > 0) || (bgbd.radiusTopRight > 0)) {
                    int max = Math.max(bgbd.radiusTopLeft, bgbd.radiusTopRight);
                    bounds.y += max;
                    bounds.height -= max;
                }
                else {
                    bounds.y += distance;
                    bounds.height -= distance;
                }
            }
            // The last cell loses the larger bottom radius from its height, or distance when
            // neither bottom corner is rounded; its y is not changed.
            if(i == itemSize - 1) {
                if((bgbd.radiusBottomLeft > 0) || (bgbd.radiusBottomRight > 0)) {
                    int max = Math.max(bgbd.radiusBottomLeft, bgbd.radiusBottomRight);
                    bounds.height -= max;
                }
                else {
                    bounds.height -= distance;
                }
            }

            // draw background and borders
            if(Menu.isSeparator(itemText)) {
                // draw special separator item
                g.setColor(bgbd.borderColor);
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(bgbd.borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

                GeneralPath path = new GeneralPath();
                Point p1 = new Point(bounds.x + 3, bounds.y + 1);
                Point p2 = new Point(bounds.x + bounds.width - 4, bounds.y + 1);
                drawLineInPath(path, (int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY(), bgbd.interval, bgbd.amplitude, false);
                g2d.draw(path);

                g2d.setStroke(oldStroke);
                continue;
            }
            else
            {
                BgBdParams bgbdTemp = isSelected ? sbgbd : ebgbd;
                bgbdTemp.bounds = bounds;
                // The radii are zeroed on the shared params every time, so item backgrounds have
                // square corners; only the container drawn from bgbd carries the rounding.
                bgbdTemp.radiusBottomRight = 0;
                bgbdTemp.radiusBottomLeft = 0;
                bgbdTemp.radiusTopRight = 0;
                bgbdTemp.radiusTopLeft = 0;
                drawBackgroundAndBorders(g, bgbdTemp);

                // Both expand images are looked up for every non-separator item. Each is null when
                // its parameter is missing or the theme has no icon by that name.
                BaseParameter pi = getParameter(MultiStateElement.STATE_NORMAL, "specific.expand.icon");
                ImageIcon icon = pi == null ? null : ownerTheme.getImageIcon(pi.getValue().toString());
                Image expandImage = icon == null ? null : icon.getImage();

                pi = getParameter(MultiStateElement.STATE_NORMAL, "specific.expand.icon.highlighted");
                icon = pi == null ? null : ownerTheme.getImageIcon(pi.getValue().toString());
                Image highlightedExpandImage = icon == null ? null : icon.getImage();

                FontParams fp = isSelected ? sfp : efp;
                // A disabled item's colour is dimmed to 0.6 brightness while its text is drawn.
                // The shared FontParams gets its colour back after the item, so later items are
                // not dimmed.
                Color oldColor = fp.textColor;
                if(itemDisabledMap.get(String.valueOf(i)) == Boolean.TRUE) fp.textColor = StyleUtils.adjustBrightness(fp.textColor, 0.6f);
                applyFontParameters(g, fp);

                String pureText = Menu.getPureText(itemText);
                ImageData imageDate = menu.getImageDataFromText(itemText);

                int strWidth = (int)measureStringBounds(g, pureText).getWidth();
                int iconWidth = imageDate == null ? 0 : imageDate.getDisplayWidth() + menu.getIconTextGap();
                // The offset from the cell's left edge is the smaller of half the free width and
                // textMargin, plus amplitude. A 180-wide cell with 70-pixel text, a 16-pixel icon
                // and gap 4 gives (180 - 70 - 20) / 2 = 45, so with textMargin 8 the offset is 8 +
                // amplitude. The same offset is used as the right margin for the second part.
                int prexWidth = Math.min((bounds.width - strWidth - iconWidth) / 2, textMargin)
                        + bgbd.amplitude;

                // draw item prefix image
                int x = bounds.x + prexWidth;
                if (imageDate != null) {
                    g.drawImage(imageDate.getDisplayImage(), x,
                            bounds.y + (bounds.height - imageDate.getDisplayHeight()) / 2, null);
                    x += imageDate.getDisplayWidth();
                    x += menu.getIconTextGap();
                }

                // draw item text string and postfix image
                String[] parts = Menu.splitItemAsTwoParts(pureText);
                // parts[0] is drawn at x, after any icon; parts[1] is null when the item has no
                // right-hand part.
                Rectangle2D bounds2 = measureStringBounds(g, parts[0]);
                drawString(g, parts[0], x,
                        bounds.y + (bounds.height - (int)bounds2.getHeight()) / 2, (int) bounds2.getWidth(),
                        (int) bounds2.getHeight(), (int) bounds2.getY(), fp.fontName, fp.fontSize, fp.textColor, fp.bold,
                        fp.italic, fp.underline);

                // draw right arrow icon
                if (parts[1] != null) {
                    // An expand-arrow marker is drawn right-aligned, as the highlighted image when
                    // the item is selected and as the plain image otherwise. If that image is
                    // missing, nothing is drawn.
                    if (Menu.isExpandArrow(parts[1])) {
                        Image arrowImage = isSelected ? highlightedExpandImage : expandImage;
                        if(arrowImage != null) {
                            g.drawImage(arrowImage,
                                    bounds.x + bounds.width - arrowImage.getWidth(null) - prexWidth,
                                    bounds.y + (bounds.height - arrowImage.getHeight(null)) / 2, null);
                        }
                    } else {
                        // Other right-hand text is right-aligned using its own measured width, at
                        // the same vertical position as the left text.
                        Rectangle2D rect = measureStringBounds(g, parts[1]);
                        x = bounds.x + bounds.width - (int) rect.getWidth() - prexWidth;
                        drawString(g, parts[1], x,
                                bounds.y + (bounds.height - (int) bounds2.getHeight()) / 2, (int) bounds2.getWidth(),
                                (int) bounds2.getHeight(), (int) bounds2.getY(), fp.fontName, fp.fontSize,
                                fp.textColor, fp.bold, fp.italic, fp.underline);
                    }
                }
                fp.textColor = oldColor;
            }
        }

        // Font, clip and paint go back to the values saved on entry.
        g.setFont(oldFont);
        g.setClip(oldClip);
        g2d.setPaint(oldPaint);
    }
}
