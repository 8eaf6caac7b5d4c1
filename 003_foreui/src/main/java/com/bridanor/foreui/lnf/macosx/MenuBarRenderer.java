/*
 * Paints a horizontal menu bar. A background image is stretched across the bar, and items are laid
 * out left to right from a running x. Each item advances that x by its icon and gap, its text
 * width and the menu margin. All items share one baseline, computed from the first item. The
 * selected item gets a blue gradient block and white text; other items use the text colour, or
 * gray when the bar is disabled. The caller's colour and font are restored at the end.
 */
package com.bridanor.foreui.lnf.macosx;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.MenuBar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * <code>MenuBarRenderer</code> is mac os xs paint logic for rendering MenuBar object.
 * <p>
 */
public class MenuBarRenderer extends BaseRenderer {

    @Override
    public void paintElement(Graphics g, BaseElement element) {

        MenuBar m = (MenuBar) element;
        final int x = (int) m.getX();
        final int y = (int) m.getY();
        final int width = (int) m.getWidth();
        final int height = (int) m.getHeight();

        String[] items = m.getMenuTexts();
        final int itemCount = items.length;
        final int margin = m.getMenuMargin();

        Color c = g.getColor();
        Font oldFont = g.getFont();

        // paint bg
        Image bgImg = getImageIcon("menubar_bg.png").getImage();
        // The background is drawn one pixel in from each side, and a 1-pixel bottom inset keeps
        // the image's bottom edge apart from the stretched part.
        drawImageWith9Grids(g, bgImg, x + 1, y, x + width - 1, y + height, new Insets(0, 0, 1, 0), true);

        String fontName = m.getFontName();
        if (fontName == null) fontName = BaseLnf.getDefaultFontNameByPlot(m.getOwnerPlot());
        g.setFont(new Font(fontName, Font.PLAIN, (int) m.getFontSize()));

        // The first item starts one margin in from the left edge.
        int currX = x + margin;
        // -1 marks that no baseline has been computed yet.
        int baselineY = -1;
        for (int i = 0; i < itemCount; ++i) {
            int startX = currX;

            ImageData id = m.getImageDataFromText(items[i]);
            if (id != null) {
                currX += id.getDisplayWidth();
                currX += m.getIconTextGap();
            }

            String pureText = MenuBar.getPureText(items[i]);
            Rectangle2D ts = measureStringBounds(g, pureText);

            // Only the first item sets the baseline: the text height is centred in the bar and the
            // measured y offset added, so items of different heights still line up.
            if (baselineY == -1)
                baselineY = (int) (y + (height - ts.getHeight()) / 2 + ts.getY());

            // selected item
            if (m.getSelectedIndex() == i) {
                // selection background using gradient paint
                int iconWidth = (id == null) ? 0 : (id.getDisplayWidth() + m.getIconTextGap());
                // The gradient spans the full bar height, the same for every item.
                java.awt.GradientPaint gp = new java.awt.GradientPaint(x, y, SELECTION_BG_COLOR_FROM, x, y + height - 1,
                        SELECTION_BG_COLOR_TO);
                Graphics2D g2d = (Graphics2D) g;
                Paint oldPaint = g2d.getPaint();
                g2d.setPaint(gp);
                // The highlight reaches half a margin beyond each side of icon plus text. With
                // margin 10, startX 110, icon 16, gap 4 and text 40, it covers 105 to 175, a width
                // of 70.
                g2d.fillRect(startX - margin / 2, y, (int) (iconWidth + ts.getWidth() + margin), height);
                g2d.setPaint(oldPaint);

                g.setColor(Color.WHITE);
            }
            else {
                // state 64 is the disabled state
                if (m.getState() == MultiStateElement.STATE_DISABLED)
                    g.setColor(MacOsXLnf.getDisabledTextColor(m.getTextColor()));
                else
                    g.setColor(m.getTextColor());
            }

            if (id != null) {
                // The icon is drawn at startX and centred in the bar's height, while the text
                // starts at currX, already moved past the icon.
                g.drawImage(id.getDisplayImage(), startX, y + (int) (m.getHeight() - id.getDisplayHeight()) / 2, null);
            }
            g.drawString(pureText, currX, baselineY);

            // The compound assignment truncates the double width to int, so fractional widths are
            // dropped for each item.
            currX += ts.getWidth();
            currX += margin;
        }

        g.setColor(c);
        g.setFont(oldFont);
    }

    private static final Color SELECTION_BG_COLOR_FROM = new Color(81, 112, 246);

    private static final Color SELECTION_BG_COLOR_TO = new Color(14, 55, 231);

}
