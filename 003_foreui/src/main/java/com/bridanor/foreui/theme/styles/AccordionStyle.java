/*
 * Paints an accordion element as a vertical stack of sections, each a title button followed, when
 * expanded, by a client area. A running y offset places each section below the previous one.
 * Client areas tied to embedded elements are collected in a map that is attached to the paint
 * context while drawEmbeddedElements runs and detached afterwards. The font, clip and paint saved
 * at entry are put back at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.Accordion;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccordionStyle extends BaseStyle {


    private static final long serialVersionUID = 1L;

    @Override
    protected String getDependentTarget(String stateId) {
        return null;
    }

    @Override
    public void paintElement(Graphics g, BaseElement element, PaintContext context) {
        Graphics2D g2d = (Graphics2D) g;
        Paint fillPaint = g2d.getPaint();
        Font currentFont = g.getFont();
        Shape currentClip = g.getClip();

        Accordion accordion = (Accordion) element;
        Rectangle rect = accordion.getRect();

        // Build and initialize the "expanded section" array/List
        String sectionTexts[] = accordion.getSectionTitles().toArray(new String[0]);
        final int numSections = sectionTexts.length;
        // Raw list; a section counts as expanded only when the list contains an Integer equal to
        // its index, as tested in the loop.
        List expandedSectionIndexList = accordion.getExpandedSectionIndices();

        // Map of section client areas keyed by the IDs of embedded elements
        Map<String, Rectangle> embeddedElementClientAreas = new HashMap<>();
        context.setEmbeddedElementClientAreas(embeddedElementClientAreas);

        // Background and border
        BgBdParams bbp = getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false);
        drawBackgroundAndBorders(g, bbp);

        FontParams fp = getFontParameters(element, MultiStateElement.STATE_NORMAL, null);

        int y = 0;
        int sectionHeight;
        int buttonHeight = accordion.getButtonHeight();
        int clientHeight = accordion.getFixedSectionClientHeight();
        int buttonWidth = rect.width;

        int buttonMargin;
        boolean expanded;
        String buttonText;

        for (int i = 0; i < numSections; i++) {
            buttonMargin = accordion.getButtonMargin();
            ImageData[] buttonIconData = accordion.getImageDataFromText(sectionTexts[i]);
            buttonText = accordion.getPureText(sectionTexts[i]);
            expanded = expandedSectionIndexList.contains(Integer.valueOf(i));
            // Example: button height 24, padding 4 and 4 and fixed client height 100 give an
            // expanded section 132 pixels tall, while collapsed sections stay 24; when isMultiple
            // is true each section uses its own preferred client height instead.
            sectionHeight = buttonHeight;
            if (expanded) {
                sectionHeight += accordion.getPaddingTop() + accordion.getPaddingBottom() +
                        (accordion.isMultiple() ? accordion.getPreferredSectionClientHeight(i) : clientHeight);
            }

            // Fill button.
            g.setColor(accordion.getButtonColor());
            g.fillRect(rect.x, rect.y + y, buttonWidth, buttonHeight);

            // Draw button border.
            g.setColor(bbp.borderColor);
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(bbp.borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            drawBorder(g2d, rect.x, rect.y + y, buttonWidth, buttonHeight, -1, bbp.borderWidth, bbp.borderWidth,
                    bbp.borderWidth, bbp.borderWidth, 0, 0, 0, 0, bbp.interval, bbp.amplitude);
            // For border types other than "swing" a rectangle is also drawn around the whole
            // section height, framing an expanded client area together with its button.
            if (!bbp.borderType.equals("swing")) {
                g.drawRect(rect.x, rect.y + y, buttonWidth, sectionHeight - 1);
            }
            g2d.setStroke(oldStroke);

            // Draw icon.
            ImageData buttonIcon = buttonIconData[expanded ? 1 : 0];
            if (buttonIcon != null) {
                // Placement 0 puts the icon at the left margin, and any other value right-aligns
                // it inside the margin; both centre it vertically, e.g. (24 - 16) / 2 = 4 pixels
                // below the button top.
                if (accordion.getIconPlacement() == 0) {
                    g.drawImage(buttonIcon.getDisplayImage(), rect.x + buttonMargin,
                            rect.y + y + (accordion.getButtonHeight() - buttonIcon.getDisplayHeight()) / 2, null);
                } else { // RIGHT
                    g.drawImage(buttonIcon.getDisplayImage(),
                            rect.x + rect.width - accordion.getButtonMargin() - buttonIcon.getDisplayWidth(),
                            rect.y + y + (accordion.getButtonHeight() - buttonIcon.getDisplayHeight()) / 2, null);
                }
            }

            // Draw text.
            applyFontParameters(g, fp);
            Rectangle2D textRect = measureStringBounds(g, buttonText);
            int x;
            // Alignment -1 is left, 1 is right and anything else centres the text across the full
            // width, ignoring the icon. Left example: margin 5, a left icon 16 wide and gap 4 give
            // x = 25; a placement-1 icon shifts only right-aligned text.
            if (accordion.getHorAlign() == -1) {
                x = buttonMargin
                        + (buttonIcon != null && accordion.getIconPlacement() == 0 ? buttonIcon
                        .getDisplayWidth() + accordion.getIconTextGap() : 0);
            } else if (accordion.getHorAlign() == 1) {
                x = (buttonIcon != null && accordion.getIconPlacement() == 1 ? rect.width
                        - accordion.getButtonMargin() - buttonIcon.getDisplayWidth() - accordion.getIconTextGap()
                        - (int) textRect.getWidth() : rect.width - accordion.getButtonMargin() - (int) textRect.getWidth());
            } else {
                x = (int) ((rect.width - textRect.getWidth()) / 2);
            }

            drawString(g, buttonText, rect.x + x, rect.y + y + (buttonHeight - (int) textRect.getHeight()) / 2,
                    (int) textRect.getWidth(), (int) textRect.getHeight(), (int) textRect.getY(), fp.fontName, fp.fontSize,
                    fp.textColor, fp.bold, fp.italic, fp.underline);

            // Find the entry area associated to each embedded element.
            String embeddedElementID = accordion.getEmbeddedElementIdBySectionIndex(i);
            if (embeddedElementID != null) {
                // The client area starts just below the button and is sectionHeight - buttonHeight
                // tall, which is 0 for a collapsed section.
                embeddedElementClientAreas.put(embeddedElementID, new Rectangle(rect.x, rect.y + y + buttonHeight, rect.width,
                        sectionHeight - buttonHeight));
            }

            y += sectionHeight;
        } // for

        // Paint embedded elements.
        drawEmbeddedElements(g, accordion, context);
        // Cleared right after drawing so the map built for this accordion does not stay on the
        // context.
        context.setEmbeddedElementClientAreas(null);

        // Setting the paint back also undoes the colours set with setColor during painting.
        g.setFont(currentFont);
        g.setClip(currentClip);
        g2d.setPaint(fillPaint);
    }
}
