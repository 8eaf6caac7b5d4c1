/*
 * Paints a list element: first the whole box's background and border, then one band per row from
 * the top edge down until the box height is filled. Rows past the end of the string list still get
 * a row background but no text. Each band takes its background, border and font settings from the
 * Row, AlternatedRow or SelectedRow target, whose parameters getMoreParameters registers. Values
 * touched on the element for the outer border, the horizontal split lines and the alternate-row
 * colour take priority over theme values. The Graphics paint, font and clip are saved on entry and
 * put back at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.theme.BgBdParams;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.background.BackgroundColor;
import com.bridanor.foreui.theme.parameters.border.BorderColor;
import com.bridanor.foreui.theme.parameters.border.BorderType;
import com.bridanor.foreui.theme.parameters.specific.table.PaintHorizontalLines;
import com.bridanor.foreui.theme.parameters.text.TextColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ListStyle extends BaseStyle
{
    private static final long serialVersionUID = 1L;

    // parameter targets
    public static final String PARAMETER_TAEGET_ROW = "Row";
    public static final String PARAMETER_TAEGET_SELECTED_ROW = "SelectedRow";
    public static final String PARAMETER_TAEGET_ALTERNATED_ROW = "AlternatedRow";

    /**
     * Adds the disabled state to this style's states through createState.
     */
    public ListStyle()
    {
        createState(MultiStateElement.STATE_DISABLED);
    }

    /**
     * SelectedRow and AlternatedRow both map to Row; Row itself and any other target give null.
     */
    protected String getDependentTarget(String target)
    {
        if(target.equals(PARAMETER_TAEGET_SELECTED_ROW)) {
            return PARAMETER_TAEGET_ROW;
        }
        if(target.equals(PARAMETER_TAEGET_ALTERNATED_ROW)) {
            return PARAMETER_TAEGET_ROW;
        }
        return null;
    }

    /**
     * Returns thirteen parameters: one PaintHorizontalLines without a target, then background
     * colour, text colour, border type and border colour for each of the three row targets. New
     * instances are made on every pass of the target loop because setTarget changes the object, so
     * one shared instance would end up on the last target only.
     */
    protected BaseParameter[] getMoreParameters()
    {
        List<BaseParameter> modifiableList = new ArrayList<BaseParameter>();
        {
            BaseParameter[] parameters = new BaseParameter[] {
                    new PaintHorizontalLines(),
            };
            for(BaseParameter p : parameters) {
                modifiableList.add(p);
            }
        }
        {
            String[] targets = new String[] {
                    PARAMETER_TAEGET_ROW,
                    PARAMETER_TAEGET_ALTERNATED_ROW,
                    PARAMETER_TAEGET_SELECTED_ROW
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
        Graphics2D g2d = (Graphics2D) g;

        Paint oldPaint = g2d.getPaint();
        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();

        // element info
        com.bridanor.foreui.data.element.List list = (com.bridanor.foreui.data.element.List) elem;
        Rectangle elemRect = list.getRect();
        java.util.List listStrings = list.getListStrings();
        int listSize = listStrings.size();
        int state = list.getState();

        // style info
        boolean paintBorderLine = elem.isParameterTouched("paintBorder") ? list.isPaintBorder() : true;
        // As with paintBorderLine, the element's own value is used only when that parameter was
        // touched on it; otherwise the theme's table horizontal-line flag decides, with true as
        // the default when the theme gives none.
        boolean paintHorLines = elem.isParameterTouched("paintHorLines") ? list.isPaintHorLines() : getActualBoolean(state, "table.paint.horizontal.lines", true);

        // paint background and borders
        BgBdParams bgbd = getBgBdParameters(elem, state, null, elemRect, false, false, false);
        // Setting the border type to none changes only this outer params object; the row targets
        // keep their own borders.
        if (!paintBorderLine) {
            bgbd.borderType = "none";
        }
        drawBackgroundAndBorders(g, bgbd);

        BgBdParams ebgbd = getBgBdParameters(elem, state, PARAMETER_TAEGET_ROW, elemRect, false, false, false);
        FontParams efp = getFontParameters(elem, state, PARAMETER_TAEGET_ROW);

        BgBdParams sbgbd = getBgBdParameters(elem, state, PARAMETER_TAEGET_SELECTED_ROW, elemRect, false, false, false);
        FontParams sfp = getFontParameters(elem, state, PARAMETER_TAEGET_SELECTED_ROW);

        BgBdParams abgbd = getBgBdParameters(elem, state, PARAMETER_TAEGET_ALTERNATED_ROW, elemRect, false, false, false);
        abgbd.bgColor = elem.isParameterTouched("alternateRowBgColor") ? list.getAlternateRowBgColor() : abgbd.bgColor;
        FontParams afp = getFontParameters(elem, state, PARAMETER_TAEGET_ALTERNATED_ROW);

        // draw every row in the bounds of elem rect
        int y = elemRect.y;
        int maxY = elemRect.y + elemRect.height;
        int rowHeight = list.getRowHeight();
        int selectedIndex = list.getSelectedIndex();

        int rowIndex = 0;
        // Trace: with a box at y 0, height 100 and rowHeight 30, bands start at 0, 30, 60 and 90.
        // Only the one at 90 is last, because 90 + 30 >= 100, and its height is cut to 100 - 90 =
        // 10 pixels before the border inset. Each pass advances y by rowHeight.
        while(y < maxY) {
            int x = elemRect.x;
            boolean isSelected = (rowIndex == selectedIndex);
            // Odd indexes (1, 3, 5...) are alternated; when a band is both alternated and
            // selected, the selected settings win.
            boolean isAlternated = (rowIndex % 2 == 1);
            boolean isLastRow = (y + rowHeight >= maxY);

            // get the bounds of current row
            Rectangle bounds = new Rectangle(x + bgbd.borderWidth + bgbd.amplitude, y, elemRect.width - bgbd.borderWidth * 2 - bgbd.amplitude * 2, rowHeight);
            // The first band is pushed down and the last band shortened by borderWidth + amplitude
            // so rows stay inside the outer border at top and bottom, as x and width already are
            // at the sides. For example, border 1 and amplitude 2 move row 0 down 3 pixels and
            // take 3 off its height.
            if(rowIndex == 0) {
                bounds.y += (bgbd.borderWidth + bgbd.amplitude);
                bounds.height -= (bgbd.borderWidth + bgbd.amplitude);
            }
            if(isLastRow) {
                bounds.height = maxY - y;
                bounds.height -= (bgbd.borderWidth + bgbd.amplitude);
            }

            // draw background and borders
            BgBdParams bgbdTemp = isSelected ? sbgbd : (isAlternated ? abgbd : ebgbd);
            // The chosen params object is shared by every band of its kind, so its bounds are
            // overwritten for each row just before drawing.
            bgbdTemp.bounds = bounds;
            drawBackgroundAndBorders(g, bgbdTemp);

            // draw the horizontal split line
            if (paintHorLines && !isLastRow) {
                // The split line uses the outer border's colour and width and sits borderWidth
                // above the band's bottom edge. It is skipped under the last band, which ends at
                // the outer border. The previous colour and stroke are restored afterwards.
                Color oldLastColor = g.getColor();
                g.setColor(bgbd.borderColor);
                Stroke oldStroke = g2d.getStroke();
                g2d.setStroke(new BasicStroke(bgbd.borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

                GeneralPath path = new GeneralPath();
                Point p1 = new Point(bounds.x, bounds.y + bounds.height - bgbd.borderWidth);
                Point p2 = new Point(bounds.x + bounds.width - 1, bounds.y + bounds.height - bgbd.borderWidth);
                // The line is drawn with the same interval and amplitude values as the outer
                // border.
                drawLineInPath(path, (int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY(), bgbd.interval, bgbd.amplitude, false);
                g2d.draw(path);

                g2d.setStroke(oldStroke);
                g.setColor(oldLastColor);
            }

            // get text part displayed
            if(rowIndex < listSize) {
                // Only rows that have an entry get text. The raw entry can also name an image:
                // getPureText gives the text to show, and getImageDataFromText gives the image, or
                // null when there is none.
                String itemString = (String) listStrings.get(rowIndex);
                String showString = com.bridanor.foreui.data.element.List.getPureText(itemString);
                ImageData imageData = list.getImageDataFromText(itemString);

                FontParams fp = isSelected ? sfp : (isAlternated ? afp : efp);
                applyFontParameters(g, fp);

                Rectangle2D letterBounds = measureStringBounds(g, showString);
                int strWidth = (int)letterBounds.getWidth();
                int textMargin = list.getTextMargin();
                int iconWidth = imageData == null ? 0 : imageData.getDisplayWidth() + textMargin;

                // draw image
                int imageMaxX = x + Math.min((bounds.width - strWidth - iconWidth) / 2, textMargin) + bgbd.amplitude;
                // The left offset from the box edge is the smaller of half the free width and
                // textMargin, plus amplitude. For example, a 200-wide band with 60-pixel text and
                // a 20-pixel icon width (including margin) gives min(60, textMargin), so with
                // textMargin 5 the offset is 5 + amplitude. Text then starts after the icon and
                // iconTextGap, or at the same point when there is no icon.
                int imageMinX = imageMaxX;
                if(imageData != null) {
                    g.drawImage(imageData.getDisplayImage(), imageMaxX, y + (rowHeight - imageData.getDisplayHeight()) / 2, null);
                    imageMinX += imageData.getDisplayWidth();
                    imageMinX += list.getIconTextGap();
                }
                x = imageMinX;

                // draw text
                int useY = y + (rowHeight - (int)letterBounds.getHeight()) / 2;
                // Text is centred vertically in the full rowHeight measured from y, not in the
                // trimmed bounds, so the first and last bands centre it on the untrimmed row.
                drawString(g, showString, x, useY, (int) letterBounds.getWidth(), (int) letterBounds.getHeight(),
                        (int) letterBounds.getY(), fp.fontName, fp.fontSize, fp.textColor, fp.bold, fp.italic, fp.underline);
            }

            // go to next line
            y += rowHeight;
            rowIndex ++;
        }

        // Font, clip and paint go back to the values saved on entry.
        g.setFont(oldFont);
        g.setClip(oldClip);
        g2d.setPaint(oldPaint);
    }
}
