/*
 * Paints a calendar element as a month grid. The top is a title row with back and forward arrow
 * buttons, a year box and a month box, followed by a row of weekday names and six rows of day
 * cells. paintElement parses the element's text into a date and derives its year, month and day.
 * It then asks the two static helpers for the month's length and the weekday of the 1st. A width
 * or height under 200 switches to a compact layout with narrower buttons, one-letter weekdays,
 * numeric months and a smaller font. The Graphics font, colour and stroke are saved first and
 * restored at the end.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.FontParams;
import com.bridanor.foreui.theme.PaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;
import java.util.Date;

public class CalendarStyle extends BaseStyle {

	private static final long serialVersionUID = 1L;
	/**
	 * Labels are indexed 0 for Sunday to 6 for Saturday, which matches getDayOfWeek and the grid's
	 * column index.
	 */
	private static final String WEEKDAYS[] = new String[] { "Sun", "Mon", "Tur", "Wed", "Thu", "Fri", "Sat" };
	private static final String WEEKDAYS_MINI[] = new String[] { "S", "M", "T", "W", "T", "F", "S" };
	/**
	 * Indexed by month minus one, so monthN 1 to 12 maps to 0 to 11.
	 */
	private static final String MONTHS[] = new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
			"SEP", "OCT", "NOV", "DEC" };
	private static final String MONTHS_MINI[] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"11", "12" };

	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		Calendar calendar = (Calendar) element;
		Rectangle rect = calendar.getRect();
		// compact layout for small calendars
		boolean mini = (rect.width < 200 || rect.height < 200);
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		// The background and border follow the element's current state, while the stroke width and
		// font below always use the normal state.
		drawBackgroundAndBorders(g, getBgBdParameters(element, getState(element), null, rect, false, false, false));
		float actualLi = getActualLineWidth(MultiStateElement.STATE_NORMAL, 1);
		g2.setStroke(new BasicStroke(actualLi, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		FontParams fp = getFontParameters(element, MultiStateElement.STATE_NORMAL, null);
		// In compact mode a 12 point font becomes 9 point, and it is applied before any text is
		// measured, so all centring below uses the smaller metrics.
		fp.fontSize = mini ? fp.fontSize * 0.75F : fp.fontSize;
		applyFontParameters(g, fp);
		Date date = null;
		try {
			// Text that does not match Calendar.DATE_FORMAT makes the grid show the current date
			// instead of failing the paint.
			date = Calendar.DATE_FORMAT.parse(calendar.getText().trim());
		} catch (ParseException e) {
			date = new Date();
		}
		java.util.Calendar calendarBuf = java.util.Calendar.getInstance();
		calendarBuf.setTime(date);
		int yearN = calendarBuf.get(java.util.Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added and monthN stays 1 to 12 for the helpers
		// and label arrays.
		int monthN = calendarBuf.get(java.util.Calendar.MONTH) + 1;
		int dateN = calendarBuf.get(java.util.Calendar.DATE);
		java.util.Calendar firstCalendarDate = java.util.Calendar.getInstance();
		firstCalendarDate.set(yearN, monthN, 1);
		int daysForMonthN = getDaysForMonth(yearN, monthN);
		// Gives 0 when the month starts on Sunday; the value is the number of blank leading cells
		// in the first week row.
		int dayOfWeekN = getDayOfWeek(yearN, monthN, 1);
		// The height inside the border is split into eight equal rows, two above the grid and six
		// week rows; a height of 250 with a line width of 1 gives 248 / 8 = 31 pixels per row.
		int lineHeight = (int) ((rect.height - actualLi * 2) / 8.0f);
		int titleRowHeight = calendar.getControlRowHeight();
		// Buttons are 20 pixels tall and centred vertically in the title row.
		int buttonY = rect.y + (int) actualLi * 2 + (titleRowHeight - 20) / 2;
		// The compact arrow buttons are 12 wide instead of 20, and the right-hand one below
		// mirrors this against the right edge.
		if (mini) {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + 2, buttonY, 12, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + 2, buttonY, 12, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + 6, buttonY + 10, rect.x + 10, buttonY + 6);
			g.drawLine(rect.x + 6, buttonY + 10, rect.x + 10, buttonY + 14);
		} else {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + 5, buttonY, 20, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + 5, buttonY, 20, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + 12, buttonY + 10, rect.x + 18, buttonY + 4);
			g.drawLine(rect.x + 12, buttonY + 10, rect.x + 18, buttonY + 16);
		}
		if (mini) {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + rect.width - 14, buttonY, 12, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + rect.width - 14, buttonY, 12, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + rect.width - 6, buttonY + 10, rect.x + rect.width - 10, buttonY + 6);
			g.drawLine(rect.x + rect.width - 6, buttonY + 10, rect.x + rect.width - 10, buttonY + 14);
		} else {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + rect.width - 26, buttonY, 20, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + rect.width - 26, buttonY, 20, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + rect.width - 13, buttonY + 10, rect.x + rect.width - 19, buttonY + 4);
			g.drawLine(rect.x + rect.width - 13, buttonY + 10, rect.x + rect.width - 19, buttonY + 16);
		}
		// A fixed width of 180, or 120 in compact mode, is reserved for the title controls, and
		// half the leftover is pushed in from each side; a 300-wide calendar gets a surplus of 60.
		int surplus = (rect.width - (mini ? 120 : 180)) / 2;
		if (mini) {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + 14 + surplus, buttonY, 64, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + 14 + surplus, buttonY, 50, 20);
			g.drawRect(rect.x + 52 + surplus, buttonY, 12, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + 55 + surplus, buttonY + 9, rect.x + 58 + surplus, buttonY + 12);
			g.drawLine(rect.x + 61 + surplus, buttonY + 9, rect.x + 58 + surplus, buttonY + 12);
			g.drawString("" + yearN, rect.x + 18 + surplus, buttonY + 15);
		} else {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + 25 + surplus, buttonY, 64, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + 25 + surplus, buttonY, 64, 20);
			g.drawRect(rect.x + 69 + surplus, buttonY, 20, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + 75 + surplus, buttonY + 8, rect.x + 79 + surplus, buttonY + 14);
			g.drawLine(rect.x + 83 + surplus, buttonY + 8, rect.x + 79 + surplus, buttonY + 14);
			g.drawString("" + yearN, rect.x + 30 + surplus, buttonY + 15);
		}
		// The month box, with its own down-arrow segment, mirrors the year box from the right
		// edge.
		if (mini) {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + rect.width - 54 - surplus, buttonY, 40, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + rect.width - 54 - surplus, buttonY, 40, 20);
			g.drawRect(rect.x + rect.width - 26 - surplus, buttonY, 12, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + rect.width - 23 - surplus, buttonY + 9, rect.x + rect.width - 20 - surplus,
					buttonY + 12);
			g.drawLine(rect.x + rect.width - 17 - surplus, buttonY + 9, rect.x + rect.width - 20 - surplus,
					buttonY + 12);
			g.drawString(MONTHS_MINI[monthN - 1], rect.x + rect.width - 48 - surplus, buttonY + 15);
		} else {
			g.setColor(calendar.getButtonColor());
			g.fillRect(rect.x + rect.width - 86 - surplus, buttonY, 60, 20);
			g.setColor(calendar.getBorderColor());
			g.drawRect(rect.x + rect.width - 86 - surplus, buttonY, 60, 20);
			g.drawRect(rect.x + rect.width - 46 - surplus, buttonY, 20, 20);
			g.setColor(calendar.getNormalTextColor());
			g.drawLine(rect.x + rect.width - 40 - surplus, buttonY + 8, rect.x + rect.width - 36 - surplus,
					buttonY + 14);
			g.drawLine(rect.x + rect.width - 32 - surplus, buttonY + 8, rect.x + rect.width - 36 - surplus,
					buttonY + 14);
			g.drawString(MONTHS[monthN - 1], rect.x + rect.width - 81 - surplus, buttonY + 15);
		}
		// Seven columns with a one-pixel gap: at width 300 each column is 300 / 7 - 1 = 41 wide,
		// so column starts step by 42.
		int weekWidth = (rect.width / 7) - 1;
		int mouthControlsHeight = calendar.getHeaderRowHeight();
		int weekX = rect.x + 3;
		for (int i = 0; i < 7; i++) {
			g.setColor(calendar.getHeaderColor());
			// The first column starts past the left border line, and the last stretches to the
			// right border to take up the integer-division remainder; at width 300 the last column
			// is 42 wide.
			if (i == 0)
				g.fillRect(weekX + (int) actualLi, rect.y + titleRowHeight, weekWidth - (int) actualLi,
						mouthControlsHeight);
			else if (i == 6)
				g.fillRect(weekX, rect.y + titleRowHeight, (rect.x + rect.width - 2 - (int) actualLi - (weekX)),
						mouthControlsHeight);
			else
				g.fillRect(weekX, rect.y + titleRowHeight, weekWidth, mouthControlsHeight);
			g.setColor(calendar.getHeaderTextColor());
			if (mini) {
				Rectangle2D r2d = measureStringBounds(g, WEEKDAYS_MINI[i]);
				Dimension d = new Dimension((int) r2d.getWidth(), (int) r2d.getHeight());
				g.drawString(WEEKDAYS_MINI[i], weekX + (weekWidth - d.width) / 2,
						rect.y + titleRowHeight + (mouthControlsHeight - d.height) / 2 + (int) r2d.getY());
			} else {
				Rectangle2D r2d = measureStringBounds(g, WEEKDAYS[i]);
				Dimension d = new Dimension((int) r2d.getWidth(), (int) r2d.getHeight());
				g.drawString(WEEKDAYS[i], weekX + (weekWidth - d.width) / 2,
						rect.y + titleRowHeight + (mouthControlsHeight - d.height) / 2 + (int) r2d.getY());
			}
			weekX += weekWidth + 1;
		}
		// dayN is the next number to print and advances only when a number is drawn, so the
		// leading blank cells leave it at 1.
		int dayN = 1;
		boolean lastDayPainted = false;
		for (int line = 0; line < 6; line++) {
			weekX = rect.x + 3;
			for (int i = 0; i < 7; i++) {
				// The extra check keeps the leading blanks from being highlighted when the
				// selected date is the 1st. After the last day dayN exceeds the month length, so
				// trailing cells never match.
				if (dateN == dayN && (line > 0 || i >= dayOfWeekN)) {
					g.setColor(calendar.getButtonSelectedColor());
				} else {
					g.setColor(calendar.getButtonColor());
				}
				// Each cell leaves a one-pixel line above it, and the first week row starts two
				// row heights below the top.
				if (i == 0)
					g.fillRect(weekX + (int) actualLi, rect.y + (int) actualLi + lineHeight * (2 + line) + 1,
							weekWidth - (int) actualLi, lineHeight - 1);
				else if (i == 6)
					g.fillRect(weekX, rect.y + (int) actualLi + lineHeight * (2 + line) + 1,
							(rect.x + rect.width - 2 - (int) actualLi - (weekX)), lineHeight - 1);
				else
					g.fillRect(weekX, rect.y + (int) actualLi + lineHeight * (2 + line) + 1, weekWidth, lineHeight - 1);
				// Cells before the 1st and after the month's last day are filled but get no
				// number.
				if (lastDayPainted || (line == 0 && i < dayOfWeekN)) {
					weekX += weekWidth + 1;
					continue;
				}
				switch (i) {
				case 0:
					g.setColor(calendar.getSundayTextColor());
					break;
				case 6:
					g.setColor(calendar.getSaturdayTextColor());
					break;
				default:
					g.setColor(calendar.getNormalTextColor());
					break;
				}
				String number = "" + dayN;
				Rectangle2D r2d = measureStringBounds(g, number);
				Dimension d = new Dimension((int) r2d.getWidth(), (int) r2d.getHeight());
				g.drawString(number, weekX + (weekWidth - d.width) / 2,
						rect.y + (int) actualLi + lineHeight * (2 + line) + (lineHeight - d.height) / 2
								+ (int) r2d.getY());
				// Once the month's length is reached, the remaining cells of the six rows stay
				// empty.
				if (dayN == daysForMonthN) {
					lastDayPainted = true;
				}
				dayN++;
				weekX += weekWidth + 1;
			}
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
		g2.setStroke(oldStroke);
	}

	@Override
	protected String getDependentTarget(String property) {
		return null;
	}

	/**
	 * Month is 1 to 12, and February follows the Gregorian rule: 2024 and 2000 give 29 days, but
	 * 1900 gives 28. Any other month value returns 0.
	 */
	private static int getDaysForMonth(int year, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
		default:
			return 0;
		}
	}

	/**
	 * Takes a one-based month and converts it for java.util.Calendar. It returns 0 for Sunday
	 * through 6 for Saturday, because DAY_OF_WEEK counts Sunday as 1.
	 */
	private static int getDayOfWeek(int year, int month, int date) {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(year, month - 1, date);
		return calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
	}

}
