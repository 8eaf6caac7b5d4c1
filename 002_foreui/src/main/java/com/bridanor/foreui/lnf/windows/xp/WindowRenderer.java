/*
 * Paints a window element in the Windows XP look: a 9-grid title bar, a 9-grid frame, an optional
 * icon, the title text and the title-bar buttons. A separate fixed-size path paints its thumbnail
 * and thumbnail background, using a hard-coded 15-pixel title bar in place of the element's title
 * height. The background fills cover only the area below the title bar, at the element's fill
 * opacity. getCloseButtonBounds gives the close button's rectangle relative to the window, for
 * code outside this renderer.
 */
package com.bridanor.foreui.lnf.windows.xp;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class WindowRenderer extends BaseRenderer
{
  /**
   * Both fonts are built once, from the base look-and-feel's default font name, when the class
   * loads.
   */
  private static final Font FONT_TITLE     = new Font(BaseLnf.getDefaultFontName(), Font.BOLD, 13);
  private static final Font FONT_THUMB_TITLE = new Font(BaseLnf.getDefaultFontName(), Font.PLAIN, 9);

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintElement(final Graphics g, final BaseElement e)
  {
    final Window el = (Window) e;
    final int x = (int) el.getX();
    final int y = (int) el.getY();
    final int width = (int) el.getWidth();
    final int height = (int) el.getHeight();
    final Color oldColor = g.getColor();
    final Font oldFont = g.getFont();
    final Image imgTitle = getImageIcon("window_title.png").getImage();
    drawImageWith9Grids(g, imgTitle, x, y, x + width, y + el.getTitleHeight(), new Insets(6, 6, 6, 6), true);
    final Image imgBorder = getImageIcon("window_border.png").getImage();
    // The frame starts where the title bar ends, so the two images stack without overlapping.
    drawImageWith9Grids(g, imgBorder, x, y + el.getTitleHeight(), x + width, y + height, new Insets(4, 4, 4, 4), false);
    int dx = 0;
    // With an icon, it is scaled to 16 by 16 and centred vertically in the title bar, and the
    // title text moves 16 pixels right.
    final ImageData imgd = el.getImageData(null);
    if (imgd != null)
    {
      g.drawImage(imgd.getDisplayImage(), x + 6, y + (el.getTitleHeight() - 16) / 2, 16, 16, null);
      dx += 16;
    }
    // Calculate the x
    g.setFont(FONT_TITLE);
    g.setColor(Color.WHITE);
    final Rectangle2D r2 = measureStringBounds(g, el.getPureText());
    // The title starts ten pixels past the icon area, or at x + 10 without an icon, and is centred
    // vertically in the title bar.
    g.drawString(el.getPureText(), x + dx + 10, (int) (y + (el.getTitleHeight() - r2.getHeight()) / 2 + r2.getY()));
    // title bar buttons are laid out right to left
    int index = 1;
    int rx = 0;
    int ry = 0;
    if (el.isPaintCloseButton())
    {
      // index is incremented only after a button is drawn, so the buttons shown pack from the
      // right in 26-pixel steps: close at width - 26, maximize at width - 52, minimize at width -
      // 78. Without a close button, maximize moves to width - 26.
      g.drawImage(getImageIcon("window_close.png").getImage(), x + width - index++ * 26, y + 5, null);
    }
    if (el.isPaintMaximizeButton())
    {
      g.drawImage(getImageIcon("window_maximize.png").getImage(), x + width - index++ * 26, y + 5, null);
    }
    if (el.isPaintIconicButton())
    {
      g.drawImage(getImageIcon("window_iconic.png").getImage(), x + width - index++ * 26, y + 5, null);
    }
    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Dimension getThumbSize(final BaseElement e)
  {
    return new Dimension(100, 75);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintThumb(final Graphics g, final BaseElement e)
  {
    final Window el = (Window) e;
    final int x = (int) el.getX();
    final int y = (int) el.getY();
    // The thumbnail ignores the element's size and uses the fixed thumbnail size, with a 15-pixel
    // title bar.
    Dimension sz = getThumbSize(e);
    final int width = (int) sz.getWidth();
    final int height = (int) sz.getHeight();
    final Color oldColor = g.getColor();
    final Font oldFont = g.getFont();
    final Image imgTitle = getImageIcon("window_title.png").getImage();
    drawImageWith9Grids(g, imgTitle, x, y, x + width, y + 15, new Insets(0, 0, 0, 0), true);
    final Image imgBorder = getImageIcon("window_border.png").getImage();
    drawImageWith9Grids(g, imgBorder, x, y + 15, x + width, y + height, new Insets(0, 2, 2, 2), false);
    // Calculate the x
    g.setFont(FONT_THUMB_TITLE);
    g.setColor(Color.WHITE);
    sz = measureStringPixelSize(g, el.getPureText());
    // Baseline at (15 + text height) / 2: for a text 11 pixels high, that is y + 13.
    g.drawString(el.getPureText(), x + 10, y + (15 + sz.height) / 2);
    g.setFont(oldFont);
    g.setColor(oldColor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fillElementBackground(final Graphics g, final BaseElement e)
  {
    final int fillOpacity = e.getFillOpacity();
    // An opacity of zero or less skips the fill; Color needs an alpha from 0 to 255, so larger
    // values would throw.
    if (fillOpacity > 0)
    {
      final Window el = (Window) e;
      final int x = (int) el.getX();
      final int y = (int) el.getY();
      final int width = (int) el.getWidth();
      final int height = (int) el.getHeight();
      final Color oldColor = g.getColor();
      final Color c = e.getFillColor();
      g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), fillOpacity));
      // The fill starts below the title bar, so the title image is never covered.
      g.fillRect(x, y + el.getTitleHeight(), width, (height - el.getTitleHeight()));
      g.setColor(oldColor);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fillThumbBackground(final Graphics g, final BaseElement e)
  {
    final int fillOpacity = e.getFillOpacity();
    if (fillOpacity > 0)
    {
      final Window el = (Window) e;
      final int x = (int) el.getX();
      final int y = (int) el.getY();
      final Dimension sz = getThumbSize(e);
      final Color oldColor = g.getColor();
      final Color c = e.getFillColor();
      g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), fillOpacity));
      // Same fill as the full element, but sized to the thumbnail and below its fixed 15-pixel
      // title bar.
      g.fillRect(x, y + 15, sz.width, sz.height - 15);
      g.setColor(oldColor);
    }
  }

  /**
   * Returns the close button bounds relative to the window, or an empty
   * rectangle if no close button is painted.
   */
  public Rectangle getCloseButtonBounds(final Window title)
  {
    // Stays an empty rectangle at the origin when no close button is painted.
    Rectangle r = new Rectangle();
    int width = (int) title.getWidth() - 1;
    if (title.isPaintCloseButton())
    {
      // The button is 21 pixels square, with its right edge five pixels inside width - 1: for a
      // 200-pixel-wide window, x is 199 - 26 = 173.
      r.x = width - 21 - 5;
      r.y = 5;
      r.width = 21;
      r.height = 21;
    }
    return r;
  }
}
