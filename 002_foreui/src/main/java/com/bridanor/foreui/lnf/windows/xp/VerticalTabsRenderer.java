/*
 * Paints a vertical tab control in the Windows XP look, with the tab strip down the left or right
 * of a 9-grid content border, plus a fixed-size thumbnail of it. paintElement resolves a valid
 * selected index, sets the element's font, then stacks one tab image per title from the top,
 * drawing an optional icon and the text inside each. paintThumb paints a resized clone through the
 * same paintElement, so the real element is never changed. The Graphics color and font are saved
 * first and restored at the end.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.VerticalTabs;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public class VerticalTabsRenderer extends BaseRenderer
{
  /**
   * {@inheritDoc}
   */
  @Override
  public void paintElement(final Graphics g, final BaseElement e)
  {
    final VerticalTabs el = (VerticalTabs) e;
    final int x = (int) el.getX();
    final int y = (int) el.getY();
    // One is subtracted so the right and bottom edges land inside the element's bounds rather than
    // one pixel past them.
    final int width = (int) el.getWidth() - 1;
    final int height = (int) el.getHeight() - 1;
    final String[] titles = el.getTabTitles().toArray(new String[0]);
    final int CNT = titles.length;
    // An out-of-range selection falls back to the first tab; with no tabs it becomes -1, which no
    // loop index can match.
    int index = el.getSelectedIndex();
    if (index < 0 || index >= CNT)
      index = CNT == 0 ? -1 : 0;
    final Color oldColor = g.getColor();
    final Font oldFont = g.getFont();
    String fontName = el.getFontName();
    if (fontName == null)
      fontName = WindowsXpLnf.getDefaultFontName();
    final int titleHeight = el.getTitleHeight();
    final int titleWidth = el.getTitleWidth();
    // Every title is measured after this font is set, so the text sizes below match what
    // drawString paints.
    g.setFont(new Font(fontName, Font.PLAIN, (int) el.getFontSize()));
    // place mode 0: tabs on the left
    if (el.getPlaceMode() == 0)
    {
      final Image imgBorder = getImageIcon("tabs_border.png").getImage();
      // The content border starts titleWidth pixels right of x, leaving the strip on the left free
      // for the tabs.
      drawImageWith9Grids(g, imgBorder, x + titleWidth, y,
          x + width, y + height,
          new Insets(5, 5, 5, 5), false);
      // Offset of the current tab from the element's top; each tab adds titleHeight, so with 24
      // the third tab starts at y + 48.
      int titleY = 0;
      for (int i = 0; i < CNT; i++)
      {
        int iconX = x + el.getTabMargin();
        ImageData imgd = el.getImageDataFromText(titles[i]);
        String pureText = VerticalTabs.getPureText(titles[i]);
        Rectangle2D r2 = measureStringBounds(g, pureText);
        Dimension textSize = new Dimension((int) r2.getWidth(), (int) r2.getHeight());
        int drawTitleWidth = titleWidth;
        if (i == index)
        {
          // The selected tab is one pixel wider than a normal one, so it reaches into the border's
          // left edge.
          drawImageWith9Grids(g, getImageIcon("tabs_left_selected.png").getImage(), x, y + titleY, x + drawTitleWidth + 1, y + titleY + titleHeight, new Insets(5, 5, 5, 5), true);
        }
        else
        {
          drawImageWith9Grids(g, getImageIcon("tabs_left_normal.png").getImage(), x, y + titleY, x + drawTitleWidth, y + titleY + titleHeight, new Insets(5, 5, 5, 5), true);
        }
        // Disabled is tested here by exact equality with 64, so other state values still use the
        // element's text color.
        if (el.getState() == 64)
          g.setColor(WindowsXpLnf.getDisabledTextColor(el.getTextColor()));
        else
          g.setColor(el.getTextColor());
        if (imgd != null)
        {// computer x for draw icon
          // The icon is centred vertically in the tab, and the text then starts after the icon
          // width plus the icon-text gap.
          g.drawImage(imgd.getDisplayImage(), iconX, y + titleY + (el.getTitleHeight() - imgd.getDisplayHeight()) / 2, null);
          iconX += imgd.getDisplayWidth() + el.getIconTextGap();
        }
        // The text box is centred in the tab; adding the bounds' y offset turns that top position
        // into the baseline drawString expects.
        g.drawString(pureText, iconX, y + titleY + (titleHeight - textSize.height) / 2 + (int) r2.getY());
        titleY += titleHeight;
      }
    }
    // place mode 1: tabs on the right
    else if (el.getPlaceMode() == 1)
    {
      final Image imgBorder = getImageIcon("tabs_border.png").getImage();
      // Mirror of the left layout: the border ends titleWidth pixels before the right edge, and
      // the tabs fill that gap.
      drawImageWith9Grids(g, imgBorder, x, y,
          x + width - titleWidth,
          y + height,
          new Insets(5, 5, 5, 5), false);
      int titleY = 0;
      for (int i = 0; i < CNT; i++)
      {
        // offset measured from the right edge
        int iconX = el.getTabMargin();
        ImageData imgd = el.getImageDataFromText(titles[i]);
        String pureText = VerticalTabs.getPureText(titles[i]);
        Rectangle2D r2 = measureStringBounds(g, pureText);
        Dimension textSize = new Dimension((int) r2.getWidth(), (int) r2.getHeight());
        int drawTitleWidth = titleWidth;
        if (i == index)
        {
          // The selected tab starts two pixels further left, so it overlaps the border's right
          // edge.
          drawImageWith9Grids(g, getImageIcon("tabs_right_selected.png").getImage(), x + width - drawTitleWidth - 2, y + titleY, x + width, y + titleY + titleHeight, new Insets(5, 5, 5, 5), true);
        }
        else
        {
          drawImageWith9Grids(g, getImageIcon("tabs_right_normal.png").getImage(), x + width - drawTitleWidth, y + titleY, x + width, y + titleY + titleHeight, new Insets(5, 5, 5, 5), true);
        }
        if (el.getState() == 64)
          g.setColor(WindowsXpLnf.getDisabledTextColor(el.getTextColor()));
        else
          g.setColor(el.getTextColor());
        if (imgd != null)
        {// computer x for draw icon
          // With the offset counted from the right, the icon sits tabMargin pixels in from the
          // right edge, and the text is then placed to its left.
          g.drawImage(imgd.getDisplayImage(), x + width - iconX - imgd.getDisplayWidth(), y + titleY + (el.getTitleHeight() - imgd.getDisplayHeight()) / 2, null);
          iconX += imgd.getDisplayWidth() + el.getIconTextGap();
        }
        // The text's right end sits at the current offset from the right, so its start is that
        // point minus its measured width.
        g.drawString(pureText, x + width - iconX - textSize.width, y + titleY + (titleHeight - textSize.height) / 2 + (int) r2.getY());
        titleY += titleHeight;
      }
    }
    // A place mode other than 0 or 1 draws nothing, but the font set above is still undone here.
    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getThumbSize(final BaseElement e)
  {
    // The thumbnail is always 100 by 75, whatever the element is.
    return new Dimension(100, 75);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintThumb(final Graphics g, final BaseElement e)
  {
    try
    {
      // The clone is resized and restyled so the element shown in the editor keeps its own size,
      // font and margin.
      final VerticalTabs et = (VerticalTabs) e.clone();
      et.setFontSize(8);
      et.setTabMargin(5);
      final Dimension sz = getThumbSize(et);
      et.changeWidth(sz.width);
      et.changeHeight(sz.height);
      final int dx = et.getTitleWidth();
      // The fill uses the caller's current color and covers the area right of the tab strip,
      // stopping two pixels short of the right and bottom.
      g.fillRect(dx, 0, sz.width - dx - 2, sz.height - 2);
      paintElement(g, et);
    }
    catch (final CloneNotSupportedException e1)
    {
      // If cloning fails, the error is logged and nothing is drawn.
      LOG.error(e1.getMessage(), e1);
    }
  }
}
