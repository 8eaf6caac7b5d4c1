/*
 * Draws an accordion element as header buttons stacked from the top, one per section title, each
 * with a background, a border, an optional icon and aligned text. An expanded section grows by its
 * top and bottom padding plus a client height. That height is the section's own preferred height
 * when the accordion is multiple, otherwise the shared fixed height. When the element has an owner
 * plot and is not in sim mode, a second pass finds an element id embedded in each expanded title
 * and paints that element into the section's client area with the plot's look-and-feel renderer.
 * paintThumb reuses paintElement on a shrunken clone.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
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
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class AccordionRenderer extends BaseRenderer
{
   @Override
   public void paintElement(Graphics g, BaseElement be)
   {
      Accordion accordion = (Accordion) be;
      int x = (int) accordion.getX();
      int y = (int) accordion.getY();
      // One less than the element width because drawRect covers x through x + width, so the right
      // border stays inside the element.
      int width = (int) accordion.getWidth() - 1;
      String[] sections = accordion.getSectionTitles().toArray(new String[0]);
      int sectionCount = sections.length;
      List<Integer> indices = accordion.getExpandedSectionIndices();
      Color saveColor = g.getColor();
      Font saveFont = g.getFont();
      // Style bits are OR-ed, so bold plus italic gives Font.BOLD | Font.ITALIC.
      int fontStyle = Font.PLAIN;
      if (accordion.isBold())
         fontStyle |= Font.BOLD;
      if (accordion.isItalic())
         fontStyle |= Font.ITALIC;
      String fontName = accordion.getFontName();
      if (fontName == null)
         fontName = BaseLnf.getDefaultFontNameByPlot(accordion.getOwnerPlot());
      Font font = new Font(fontName, fontStyle, (int) accordion.getFontSize());
      // Font styles have no underline bit, so underline is added through a TextAttribute map.
      if (accordion.isUnderline())
      {
         Map<TextAttribute, Object> attrs = new HashMap<>();
         attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
         font = font.deriveFont(attrs);
      }
      g.setFont(font);
      int h = accordion.getButtonHeight();
      int fh = accordion.getFixedSectionClientHeight();
      // The clip is kept so the embedded pass can narrow it for each section and put it back.
      Shape clip = g.getClip();
      int sectionY = 0;
      for (int i = 0; i < sectionCount; i++)
      {
         int mw = accordion.getButtonMargin();
         // The returned array is indexed by state: entry 0 is the collapsed icon and entry 1 the
         // expanded icon; either may be null.
         ImageData[] images = accordion.getImageDataFromText(sections[i]);
         String text = Accordion.getPureText(sections[i]);
         Rectangle2D bounds2D = measureStringBounds(g, text);
         boolean expanded = indices.contains(i);
         // Example: button height 20, padding 5 and 5, fixed client height 100 gives 130 when
         // expanded and 20 when collapsed.
         int height = expanded ? h + accordion.getPaddingTop() + accordion.getPaddingBottom() + (accordion.isMultiple() ? accordion.getPreferredSectionClientHeight(i) : fh) : h;
         g.setColor(accordion.getButtonColor());
         // The fill is inset one pixel so the border drawn next is not painted over.
         g.fillRect(x + 1, y + sectionY + 1, width - 1, h - 1);
         g.setColor(accordion.getBorderColor());
         // Here the hook only returns the current stroke; it is restored right after the border is
         // drawn.
         Stroke stroke = setLineStroke(g);
         // An expanded section gets a separator under its header at the header's last row.
         if (expanded)
            g.drawLine(x + 1, y + sectionY + h - 1, x + width, y + sectionY + h - 1);
         // The rect is drawn one pixel shorter than the section, so the next section's border
         // starts on the row just below.
         g.drawRect(x, y + sectionY, width, height - 1);
         ((Graphics2D) g).setStroke(stroke);

         ImageData image = images[expanded ? 1 : 0];
         if (image != null)
         {
            // Placement 0 puts the icon at the left margin; any other value puts it against the
            // right margin. Both are centred in the button height.
            if (accordion.getIconPlacement() == 0)
               g.drawImage(image.getDisplayImage(), x + mw, y + sectionY + (accordion.getButtonHeight() - image.getDisplayHeight()) / 2, null);
            else
               g.drawImage(image.getDisplayImage(),
                           x + width - accordion.getButtonMargin() - image.getDisplayWidth(),
                           y + sectionY + (accordion.getButtonHeight() - image.getDisplayHeight()) / 2, null);
         }
         int tx;
         // Alignment -1 is left, 1 is right, anything else is centred. Example: width 199, margin
         // 5, text 50 wide, right alignment, no icon gives tx = 144.
         if (accordion.getHorAlign() == -1)
            tx = mw + (image != null && accordion.getIconPlacement() == 0 ? (image.getDisplayWidth() + accordion.getIconTextGap()) : 0);
         else if (accordion.getHorAlign() == 1)
            tx = image != null && accordion.getIconPlacement() == 1 ? (width - accordion.getButtonMargin() - image.getDisplayWidth() - accordion.getIconTextGap() - (int) bounds2D.getWidth()) : (width - accordion.getButtonMargin() - (int) bounds2D.getWidth());
         else
            tx = (int) ((width - bounds2D.getWidth()) / 2);

         g.setColor(accordion.getTextColor());
         // The measured box is centred in the header, and adding its y offset moves from the box
         // top to the baseline that drawString expects.
         g.drawString(text, x + tx, y + sectionY + (h - (int) bounds2D.getHeight()) / 2 + (int) bounds2D.getY());
         sectionY += height;
      }

      Plot plot = accordion.getOwnerPlot();
      if (plot != null && !accordion.isSimMode())
      {
         // gy must advance by the same heights as sectionY above, or embedded content lands on the wrong
         // section.
         int gy = 0;
         for (int i = 0; i < sectionCount; i++)
         {
            if (indices.contains(i))
            {
               Rectangle rect = new Rectangle();
               rect.x = x + accordion.getPaddingLeft();
               rect.y = y + gy + accordion.getButtonHeight() + accordion.getPaddingTop();
               rect.width = (int) accordion.getWidth() + accordion.getPaddingLeft() + accordion.getPaddingRight();
               rect.height = accordion.isMultiple() ? accordion.getPreferredSectionClientHeight(i) : fh;
               // Group 2 of the embedded-element pattern is the id looked up in the plot.
               Matcher matcher = ContainerElement.EMBEDDED_ELEMENT_REG.matcher(sections[i]);
               if (matcher.find())
               {
                  BaseElement element = plot.getElementById(matcher.group(2));
                  if (element != null)
                  {
                     // Painting is limited to the overlap of the original clip and the section
                     // area, so embedded content cannot spill over other sections.
                     g.setClip(getIntersectClip(clip, rect));
                     // The element's own position is moved onto the section area before it is
                     // painted.
                     element.moveX(rect.x);
                     element.moveY(rect.y);
                     BaseRenderer rnd = BaseLnf.getLnfByName(plot.getLnfName()).getRenderer(element);
                     Graphics2D g2 = (Graphics2D) g;
                     Composite composite = g2.getComposite();
                     // An invisible element is drawn translucent: a setting of 30 becomes an alpha
                     // of 0.3f.
                     if (!element.isVisible())
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Float.parseFloat(Settings.getProperties().getProperty("display.invisible.opacity")) / 100));
                     rnd.fillElementBackground(g, element);
                     rnd.paintElement(g, element);
                     g2.setComposite(composite);
                     g.setClip(clip);
                  }
               }
               gy += accordion.getButtonHeight()+accordion.getPaddingTop()+rect.height+accordion.getPaddingBottom();
            }
            else
            {
               gy += accordion.getButtonHeight();
            }
         }
      }
      // Clip, font and colour are restored so the caller's Graphics state is unchanged.
      g.setClip(clip);
      g.setFont(saveFont);
      g.setColor(saveColor);
   }

   @Override
   public Dimension getThumbSize(BaseElement be)
   {
      return new Dimension(75, 100);
   }

   @Override
   public void paintThumb(Graphics g, BaseElement be)
   {
      try
      {
         // A clone is resized so the thumbnail never changes the real element.
         Accordion accordion = (Accordion) be.clone();
         accordion.setFontSize(8f);
         accordion.setButtonMargin(3);
         accordion.setButtonHeight(15);
         Dimension ret = getThumbSize(accordion);
         accordion.changeWidth(ret.width);
         accordion.changeHeight(ret.height);
         paintElement(g, accordion);
      }
      catch (CloneNotSupportedException ex)
      {
         // If cloning fails, the error is logged and nothing is drawn.
         LOG.error(ex.getMessage(), ex);
      }
   }

   /**
    * This is an overridable hook that may change the stroke before borders are drawn; it returns
    * the stroke to restore.
    */
   protected Stroke setLineStroke(Graphics g)
   {
      return ((Graphics2D) g).getStroke();
   }
}
