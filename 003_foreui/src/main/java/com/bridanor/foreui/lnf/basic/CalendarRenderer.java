/*
 * Draws a month-view calendar for the date held in the element's text. It shows a control row with
 * previous and next arrow buttons and year and month boxes, then a weekday header, then a
 * six-by-seven day grid with the parsed day highlighted. When the width or height is under 200
 * pixels, a compact layout uses a 9-point font, narrower buttons and one-letter or numeric labels.
 * Drawing is clipped to the element's bounds, and the clip, stroke, font and colour are restored
 * at the end. Month lengths and the first weekday come from the two static helpers, while the
 * thumbnail is a cached image.
 */
package com.bridanor.foreui.lnf.basic;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.BaseRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;
import java.util.Date;

public class CalendarRenderer extends BaseRenderer {

    /**
     * Weekday labels run from 0 = Sunday to 6 = Saturday, matching the column numbers returned by
     * getDayOfWeek.
     */
    private final static String[] WEEKDAYS = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final static String[] WEEKDAYS_MINI = new String[]{"S", "M", "T", "W", "T", "F", "S"};
    /**
     * Indexed by the 1-based month minus one.
     */
    private final static String[] MONTHS = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private final static String[] MONTHS_MINI = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Thumbnail image shared by all instances; it is loaded on the first paintThumb and reused
     * after that.
     */
    private static Image thumbImg = null;

    @Override
    public void paintElement(Graphics g, BaseElement e) {
        Calendar ele = (Calendar) e;
        int x = (int) e.getX();
        int y = (int) e.getY();
        int w = (int) e.getWidth();
        int h = (int) e.getHeight();
        int type = 0;

        // compact layout for small calendars
        if (w < 200 || h < 200) {
            type = 1;
        }

        Color oldColor = g.getColor();

        Font oldFont = g.getFont();
        Shape oldClip = g.getClip();
        // Limits drawing to the element's rectangle intersected with the existing clip; the old
        // clip is set back at the end.
        g.setClip(getIntersectClip(oldClip, new Rectangle(x, y, w, h)));

        // Hook that returns the stroke to restore later; in this class it leaves the current
        // stroke as it is.
        Stroke oldStroke = setLineStroke(g);

        g.setFont(new Font(BaseLnf.getDefaultFontNameByPlot(ele.getOwnerPlot()), Font.PLAIN, (type != 0 ? 9 : 12)));

        Date date = null;
        try {
            // Text that does not parse with Calendar.DATE_FORMAT falls back to the current date.
            date = Calendar.DATE_FORMAT.parse(ele.getText().trim());
        } catch (ParseException ex) {
            date = new Date();
        }

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        int year = c.get(java.util.Calendar.YEAR);

        // java.util.Calendar months start at 0; adding 1 gives 1 to 12, the form that
        // getDaysForMonth, getDayOfWeek and the label arrays expect.
        int month = c.get(java.util.Calendar.MONTH) + 1;
        int day = c.get(java.util.Calendar.DATE);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(year, month, 1);
        int days = getDaysForMonth(year, month);
        int firstDayColumn = getDayOfWeek(year, month, 1);

        // The height is split into eight rows and the day grid uses rows 2 to 7; with h 240, each
        // cell is 30 pixels high and the grid starts at y + 60.
        int rowheight = h / 8;
        //draw the title
        int controlHeight = ele.getControlRowHeight();
        // Centres the 20-pixel-high controls in the control row; for example, a 40-pixel row gives
        // by = y + 10.
        int by = y + (controlHeight - 20) / 2;

        //before month button
        if (type != 0) {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + 2, by, 12, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + 2, by, 12, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + 6, by + 10, x + 10, by + 6);
            g.drawLine(x + 6, by + 10, x + 10, by + 14);
        } else {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + 5, by, 20, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + 5, by, 20, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + 12, by + 10, x + 18, by + 4);
            g.drawLine(x + 12, by + 10, x + 18, by + 16);
        }

        //after month button
        if (type != 0) {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + w - 14, by, 12, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + w - 14, by, 12, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + w - 6, by + 10, x + w - 10, by + 6);
            g.drawLine(x + w - 6, by + 10, x + w - 10, by + 14);
        } else {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + w - 26, by, 20, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + w - 26, by, 20, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + w - 13, by + 10, x + w - 19, by + 4);
            g.drawLine(x + w - 13, by + 10, x + w - 19, by + 16);
        }
        // Offset that centres the year and month boxes between the arrow buttons. With w 300 in
        // the normal layout it is (300 - 180) / 2 = 60, which puts the year box at x + 85 and the
        // month box at x + 154.
        int titledelta = (w - (type != 0 ? 120 : 180)) / 2;

        // Year box with a small arrow sub-box at its right end; the year is drawn near the box's
        // left edge.
        if (type != 0) {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + 14 + titledelta, by, 64, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + 14 + titledelta, by, 50, 20);
            g.drawRect(x + 52 + titledelta, by, 12, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + 55 + titledelta, by + 9, x + 58 + titledelta, by + 12);
            g.drawLine(x + 61 + titledelta, by + 9, x + 58 + titledelta, by + 12);
            g.drawString(String.valueOf(year), x + 18 + titledelta, by + 15);
        } else {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + 25 + titledelta, by, 64, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + 25 + titledelta, by, 64, 20);
            g.drawRect(x + 69 + titledelta, by, 20, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + 75 + titledelta, by + 8, x + 79 + titledelta, by + 14);
            g.drawLine(x + 83 + titledelta, by + 8, x + 79 + titledelta, by + 14);
            g.drawString(String.valueOf(year), x + 30 + titledelta, by + 15);
        }

        // Month box showing the month number in the compact layout and a three-letter abbreviation
        // otherwise.
        if (type != 0) {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + w - 54 - titledelta, by, 40, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + w - 54 - titledelta, by, 40, 20);
            g.drawRect(x + w - 26 - titledelta, by, 12, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + w - 23 - titledelta, by + 9, x + w - 20 - titledelta, by + 12);
            g.drawLine(x + w - 17 - titledelta, by + 9, x + w - 20 - titledelta, by + 12);
            g.drawString(MONTHS_MINI[month - 1], x + w - 48 - titledelta, by + 15);
        } else {
            g.setColor(ele.getButtonColor());
            g.fillRect(x + w - 86 - titledelta, by, 60, 20);
            g.setColor(ele.getBorderColor());
            g.drawRect(x + w - 86 - titledelta, by, 60, 20);
            g.drawRect(x + w - 46 - titledelta, by, 20, 20);
            g.setColor(ele.getNormalTextColor());
            g.drawLine(x + w - 40 - titledelta, by + 8, x + w - 36 - titledelta, by + 14);
            g.drawLine(x + w - 32 - titledelta, by + 8, x + w - 36 - titledelta, by + 14);
            g.drawString(MONTHS[month - 1], x + w - 81 - titledelta, by + 15);
        }

        // Seven columns separated by one-pixel gaps; w 300 gives 41-pixel columns placed 42 apart,
        // starting at x + 3.
        int columnwidth = w / 7 - 1;
        int headerHeight = ele.getHeaderRowHeight();
        int headerx = x + 3;
        for (int i = 0; i < 7; i++) {
            g.setColor(ele.getHeaderColor());
            // The last column stretches to x + w - 3 and so absorbs the remainder of the integer
            // division; with w 300 it starts at x + 255 and is 42 wide.
            if (i == 6) {
                g.fillRect(headerx, y + controlHeight, x + w - 3 - headerx, headerHeight);
            } else {
                g.fillRect(headerx, y + controlHeight, columnwidth, headerHeight);
            }
            g.setColor(ele.getHeaderTextColor());
            if (type != 0) {
                Rectangle2D textb = measureStringBounds(g, WEEKDAYS_MINI[i]);
                Dimension textd = new Dimension((int) textb.getWidth(), (int) textb.getHeight());
                // Centres the label horizontally in its column and vertically in the header row,
                // adjusted by the y value of the bounds from measureStringBounds.
                g.drawString(WEEKDAYS_MINI[i], headerx + (columnwidth - textd.width) / 2, y + controlHeight + (headerHeight - textd.height) / 2 + (int) textb.getY());
            } else {
                Rectangle2D textb = measureStringBounds(g, WEEKDAYS[i]);
                Dimension textd = new Dimension((int) textb.getWidth(), (int) textb.getHeight());
                g.drawString(WEEKDAYS[i], headerx + (columnwidth - textd.width) / 2, y + controlHeight + (headerHeight - textd.height) / 2 + (int) textb.getY());
            }
            headerx = headerx + columnwidth + 1;
        }

        // dayNum counts the days already printed; complete stops the numbering once the month's
        // last day is drawn, so the cells after it stay blank.
        boolean complete = false;
        int dayNum = 1;
        for (int i = 0; i < 6; i++) {
            int columnx = x + 3;
            for (int j = 0; j < 7; j++) {
                // Row 0 cells before firstDayColumn come before the 1st. For a month starting on
                // Wednesday, firstDayColumn is 3, so day 1 lands in row 0, column 3. The cell
                // holding the parsed day gets the selected colour.
                if (day == dayNum && (i != 0 || j >= firstDayColumn)) {
                    g.setColor(ele.getButtonSelectedColor());
                } else {
                    g.setColor(ele.getButtonColor());
                }
                if (j == 6) {
                    // Each cell starts one pixel below its row line and is one pixel shorter than
                    // the row, which leaves a gap between rows.
                    g.fillRect(columnx, y + rowheight * (2 + i) + 1, x + w - 3 - columnx, rowheight - 1);
                } else {
                    g.fillRect(columnx, y + rowheight * (2 + i) + 1, columnwidth, rowheight - 1);
                }

                if (!complete && ((i != 0 || j >= firstDayColumn))) {
                    // Sunday and Saturday columns use their own text colours.
                    switch (j) {
                        case 0:
                            g.setColor(ele.getSundayTextColor());
                            break;
                        case 6:
                            g.setColor(ele.getSaturdayTextColor());
                            break;
                        default:
                            g.setColor(ele.getNormalTextColor());
                    }
                    String dayval = String.valueOf(dayNum);
                    Rectangle2D textbd = measureStringBounds(g, dayval);
                    Dimension textd = new Dimension((int) textbd.getWidth(), (int) textbd.getHeight());
                    g.drawString(dayval, columnx + (columnwidth - textd.width) / 2, y + rowheight * (2 + i) + (rowheight - textd.height) / 2 + (int) textbd.getY());
                    if (dayNum == days) {
                        complete = true;
                    }
                    dayNum++;
                }
                columnx = columnx + columnwidth + 1;
            }
        }

        g.setColor(ele.getBorderColor());
        // The outer border is drawn last, over the grid.
        g.drawRect(x, y, w - 1, h - 1);

        ((Graphics2D) g).setStroke(oldStroke);
        g.setFont(oldFont);
        g.setColor(oldColor);
        g.setClip(oldClip);
    }

    @Override
    public Dimension getThumbSize(BaseElement ele) {
        return new Dimension(100, 100);
    }

    @Override
    public void paintThumb(Graphics g, BaseElement ele) {
        // Loaded once, then drawn at its own size at the element's position regardless of
        // getThumbSize.
        if (thumbImg == null) {
            thumbImg = getImageIcon("calendar_thumb.png").getImage();
        }
        int x = (int) ele.getX();
        int y = (int) ele.getY();
        g.drawImage(thumbImg, x, y, null);
    }

    /**
     * Returns the current stroke unchanged so paintElement can restore it; a subclass may set
     * another stroke here and return the earlier one.
     */
    protected Stroke setLineStroke(Graphics g) {
        return ((Graphics2D) g).getStroke();
    }

    /**
     * Days in a 1-based month; February follows the Gregorian leap rule, so 2024 and 2000 give 29
     * while 1900 gives 28. Any month outside 1 to 12 returns 0.
     */
    private static int getDaysForMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
                // Jan. Mar. May Jul. Aug. Oct. Dec
            case 12:
                return 31;

            case 4:
            case 6:
            case 9:
            case 11: // Apr. Jun. Sep. Nov
                return 30;
            case 2:
                if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                    // Feb if leap year (i.e 29 days)
                    return 29;
                }
                return 28;
        }
        return 0;
    }

    /**
     * Returns column 0 (Sunday) to 6 (Saturday) for a 1-based month. month - 1 converts to
     * java.util.Calendar's 0-based month, and DAY_OF_WEEK counts from 1 for Sunday, so subtracting
     * 1 lines it up with WEEKDAYS.
     */
    private static int getDayOfWeek(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
