/*
 * Paints a ScrollableContainer in three steps. First the content element is positioned at the
 * current view origin plus padding and painted by its own renderer, clipped to the visible view.
 * Then the vertical and horizontal scrollbars are placed along the container's right and bottom
 * edges and painted. Finally the border is stroked. The scrollbars are static elements shared
 * through ScrollableContainer, so each call moves and resizes them for the container being drawn.
 * The caller's clip is replaced more than once and restored at the end.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ScrollableContainer;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

public class ScrollableContainerRenderer extends BaseRenderer
{
    /**
     * This value is passed as the look-and-feel name to BaseLnf.getRealLineWidth for the border
     * stroke. It returns null here.
     */
    protected String getLnfName()
    {
        return null;
    }

    @Override public void paintElement(Graphics g, BaseElement element)
    {
        ScrollableContainer mainCont = (ScrollableContainer) element;
        int mainContX = (int) mainCont.getX();
        int mainContY = (int) mainCont.getY();
        int mainContWidth = (int) mainCont.getWidth();
        int mainContHeight = (int) mainCont.getHeight();
        // Both scrollbars use the vertical scrollbar's thickness.
        int scrollBarThickness = ScrollableContainer.VERTICAL_SCROLLBAR.getThickness();
        int containerBorderThickness = mainCont.getActualBorderThickness();
        int containerBorderInset = containerBorderThickness / 2;

        // Renderers come from the owner plot's look-and-feel, or from the default one when the
        // container has no owner plot.
        BaseLnf baseLnf = mainCont.getOwnerPlot() == null ? BaseLnf.getDefaultLnf() : BaseLnf.getLnfByName(mainCont.getOwnerPlot().getLnfName());

        // save clip area
        Shape originalClip = g.getClip();
        // paint content
        BaseElement content = mainCont.getContentElement();
        if(content != null)
        {
            // The view rectangle is relative to the container, so it is offset by the container's
            // position before it is used as a clip.
            java.awt.Rectangle rect = mainCont.getViewRect();
            // корректируем позицию клиппинга по месту размещения основного компонента
            rect.x += mainContX;
            rect.y += mainContY;
            // The content clip is the intersection of the caller's clip, the shifted view
            // rectangle and the container's bounds.
            Shape contentClip = getIntersectClip(originalClip, getIntersectClip(rect, new java.awt.Rectangle(mainContX, mainContY, mainContWidth, mainContHeight)));
            g.setClip(contentClip);

            // корректируем смещение содержимого
            int newContentX = rect.x + mainCont.getPaddingLeft();
            int newContentY = rect.y + mainCont.getPaddingTop();
            // The content is moved to the view origin plus the left and top padding before it is
            // painted.
            content.moveX(newContentX);
            content.moveY(newContentY);
            BaseRenderer r = baseLnf.getRenderer(content);

                // невидимое содержимое рисуется полупрозрачным
                Graphics2D g2d = (Graphics2D) g;
                Composite oldComposite = g2d.getComposite();
                // Invisible content is still painted, but translucent. A setting of 40 gives an
                // alpha of 0.4.
                if(!content.isVisible())
                {
                    // parseFloat throws if the property is missing or is not a number.
                    float alpha = Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100F;
                    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                    g2d.setComposite(ac);
                }
                // The background is painted before the content, as the element renderers expect,
                // and then the composite is restored.
                r.fillElementBackground(g, content);
                r.paintElement(g, content);
                // restore composite
                g2d.setComposite(oldComposite);

        }

        // change clip area
        Shape limiterClip = getIntersectClip(originalClip, new java.awt.Rectangle(mainContX, mainContY, mainContWidth, mainContHeight));
        // The scrollbars and the border are clipped only to the container's bounds, not to the
        // view.
        g.setClip(limiterClip);

        // The renderer looked up for the vertical scrollbar is used for both bars.
        BaseRenderer scrollBarRenderer = baseLnf.getRenderer(ScrollableContainer.VERTICAL_SCROLLBAR);
        if(mainCont.isVerticalScrollable())
        {
             // корректируем смещение скроллбара
            ScrollableContainer.VERTICAL_SCROLLBAR.moveX(mainContX + mainContWidth - scrollBarThickness - containerBorderThickness);
            // The vertical bar sits just inside the right and top borders.
            ScrollableContainer.VERTICAL_SCROLLBAR.moveY(mainContY + containerBorderThickness);
            // Its height loses both borders and, when the horizontal bar is also shown, that bar's
            // thickness, so the bars do not overlap. For example, 200 - 2×2 - 16 = 180.
            ScrollableContainer.VERTICAL_SCROLLBAR.changeHeight(mainContHeight - 2 * containerBorderThickness - (mainCont.isHorizontalScrollable() ? scrollBarThickness : 0));
            scrollBarRenderer.fillElementBackground(g, ScrollableContainer.VERTICAL_SCROLLBAR);
            scrollBarRenderer.paintElement(g, ScrollableContainer.VERTICAL_SCROLLBAR);
        }
        if(mainCont.isHorizontalScrollable())
        {
             // корректируем смещение скроллбара
            ScrollableContainer.HORIZONTAL_SCROLLBAR.moveX(mainContX + containerBorderThickness);
            ScrollableContainer.HORIZONTAL_SCROLLBAR.moveY(mainContY + mainContHeight - scrollBarThickness - containerBorderThickness);
            // The width is worked out the same way, leaving room for the vertical bar when it is
            // shown.
            ScrollableContainer.HORIZONTAL_SCROLLBAR.changeWidth(mainContWidth - 2 * containerBorderThickness - (mainCont.isVerticalScrollable() ? scrollBarThickness : 0));
            scrollBarRenderer.fillElementBackground(g, ScrollableContainer.HORIZONTAL_SCROLLBAR);
            scrollBarRenderer.paintElement(g, ScrollableContainer.HORIZONTAL_SCROLLBAR);
        }
        if(mainCont.isPaintBorder())
        {
            // Задаем Stroke
            Graphics2D g2d = (Graphics2D) g;
            Stroke oldStroke = g2d.getStroke();
            // The stroke width comes from BaseLnf for the actual border thickness.
            float lineWidth = BaseLnf.getRealLineWidth(getLnfName(), containerBorderThickness);
            g2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

            Color oldColor = g.getColor();
            g.setColor(mainCont.getBorderColor());
            // The border is drawn half its thickness inside the bounds. A width of 100 with a
            // border of 4 is drawn at an inset of 2 and 95 wide.
            g.drawRect((int) mainCont.getX() + containerBorderInset, (int) mainCont.getY() + containerBorderInset, (int) mainCont.getWidth() - 1 - 2 * containerBorderInset, (int) mainCont.getHeight() - 1 - 2 * containerBorderInset);
            g.setColor(oldColor);
            ((Graphics2D) g).setStroke(oldStroke);
        }
        // restore clip area
        g.setClip(originalClip);
    }
}
