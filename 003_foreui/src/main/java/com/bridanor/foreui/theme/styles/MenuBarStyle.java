/*
 * Paints a horizontal menu bar: first the bar's background and border, inset left and right by the
 * theme's horizontal margin, then one cell per menu text in the rectangle the MenuBar reports for
 * it. Each cell uses the Item or SelectedItem background, border and font settings from the
 * parameters getMoreParameters registers, then draws an optional icon followed by the plain text.
 * The icon and text are centred on the whole bar's height. Paint, font and clip are saved on entry
 * and restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.menubar.HorizontalMargin;
import com.bridanor.foreui.theme.parameters.text.TextColor;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class MenuBarStyle extends BaseStyle
{
    private static final long serialVersionUID = 1L;

    // parameter targets
    public static final String PARAMETER_TAEGET_ITEM = "Item";
    public static final String PARAMETER_TAEGET_SELECTED_ITEM = "SelectedItem";

    /**
     * Adds the disabled state to this style's states through createState.
     */
    public MenuBarStyle() {
        createState(MultiStateElement.STATE_DISABLED);
    }

    /**
     * SelectedItem maps to Item; every other target gives null.
     */
    protected String getDependentTarget(String target) {
        if(target.equals(PARAMETER_TAEGET_SELECTED_ITEM)) {
            return PARAMETER_TAEGET_ITEM;
        }
        return null;
    }

    /**
     * Returns nine parameters: HorizontalMargin with no target, then background colour, text
     * colour, border type and border colour for Item and for SelectedItem. Fresh instances are
     * made per target because setTarget changes each object.
     */
    protected BaseParameter[] getMoreParameters() {
        List<BaseParameter> modifiableList = new ArrayList<BaseParameter>();
        {
            BaseParameter[] parameters = new BaseParameter[] {
                    new HorizontalMargin()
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

    public void paintElement(Graphics g, BaseElement elem, PaintContext context) {
        Graphics2D g2d = (Graphics2D)g;

        Paint oldPaint = g2d.getPaint();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // element info
        MenuBar m = (MenuBar) elem;
        Rectangle elemRect = m.getRect();
        int menuCount = m.getMenuTexts().length;
        int state = m.getState();

        // style info
        int horizontalMargin = getActualInteger(state, "menubar.horizontal.margin", 0);

        // paint background and borders
        BgBdParams bgbd = getBgBdParameters(elem, state, null, elemRect, false, false, false);
        // Example: a bar at x 10 and width 300 with margin 8 gets its background from x 18 with
        // width 284. The margin is 0 when the theme sets none.
        bgbd.bounds.x += horizontalMargin;
        bgbd.bounds.width -= horizontalMargin * 2;
        drawBackgroundAndBorders(g, bgbd);

        BgBdParams ebgbd = getBgBdParameters(elem, state, PARAMETER_TAEGET_ITEM, elemRect, false, false, false);
        FontParams efp = getFontParameters(elem, state, PARAMETER_TAEGET_ITEM);        
        
        BgBdParams sbgbd = getBgBdParameters(elem, state, PARAMETER_TAEGET_SELECTED_ITEM, elemRect, false, false, false);
        FontParams sfp = getFontParameters(elem, state, PARAMETER_TAEGET_SELECTED_ITEM);

        // paint every menu item
        int selectedIndex = m.getSelectedIndex();
        // The rectangles are read by index, so this list must hold at least menuCount of them, in
        // the same order as the menu texts.
        List itemRects = m.getItemRects();
        String[] menuTexts = m.getMenuTexts();
        // Half the menu margin is used as the left indent of the icon or text inside each cell.
        int horMargin = m.getMenuMargin() / 2;        
        
        for (int i = 0; i < menuCount; i++) {
            // Only the item whose index equals selectedIndex uses the selected settings; an index
            // that matches no item leaves every item in the normal style.
            boolean useSelected = (i == selectedIndex);
            Rectangle r = (Rectangle) itemRects.get(i);
            
            // Each cell is trimmed top and bottom by the bar's border width plus amplitude, so its
            // background stays inside the bar border. With 1 and 1, a cell at y 0 and height 24
            // becomes y 2 and height 20. The cell's horizontal extent is left as reported.
            int distance = bgbd.borderWidth + bgbd.amplitude;
            r.y += distance;
            r.height -= distance * 2;
            
            BgBdParams useBg = useSelected ? sbgbd : ebgbd;
            FontParams useFp = useSelected ? sfp : efp;
            
            // sbgbd and ebgbd are shared by all cells, so their bounds are set again before each
            // draw.
            useBg.bounds = r;
            drawBackgroundAndBorders(g, useBg);
            applyFontParameters(g, useFp);            
            
            int x = r.x + horMargin;
            ImageData imgData = m.getImageDataFromText(menuTexts[i]);
            // The image comes from the raw text. When one is present, the text starts after its
            // display width plus the icon gap.
            if (imgData != null) { 
                g.drawImage(imgData.getDisplayImage(), x, 
                            elemRect.y + (elemRect.height - imgData.getDisplayHeight()) / 2, null);
                x += imgData.getDisplayWidth();
                x += m.getIconTextGap();
            }
            
            String menuName = MenuBar.getPureText(menuTexts[i]);
            Rectangle2D strBounds = measureStringBounds(g, menuName);
            // The vertical position is taken from elemRect rather than the trimmed cell, so text
            // lines up across all cells whatever the trim.
            drawString(g, menuName, x, elemRect.y + (elemRect.height - (int)strBounds.getHeight()) / 2, (int) strBounds.getWidth(), (int) strBounds.getHeight(),
                    (int) strBounds.getY(), useFp.fontName, useFp.fontSize, useFp.textColor, useFp.bold, useFp.italic, useFp.underline);
        }

        // Font, clip and paint go back to the values saved on entry.
        g.setFont(oldFont);
        g.setClip(oldClip);
        g2d.setPaint(oldPaint);
    }

}
