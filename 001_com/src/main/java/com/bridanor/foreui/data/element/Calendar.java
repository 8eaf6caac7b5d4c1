/*
 * Describes a calendar element whose text holds a date format pattern rather than a date, plus
 * colors for the header, day buttons, weekday text and border. It adds a date-changed event, a
 * set-date action and four readable properties to the inherited lists. It also derives the control
 * and header row heights from the element height.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;
import com.bridanor.foreui.data.behavior.event.CalendarDateChangedEvent;
import com.bridanor.foreui.data.intf.TextElement;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 在绘图区域对应的日历。
 */
public class Calendar extends BaseElement implements TextElement {

    private static final long serialVersionUID = 1L;

    private static final InlineEditorInfo CALENDAR_DATE_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.calendar.date.editor.description"),
            BUNDLE.getString("element.calendar.date.editor.tip"));

    /**
     * One formatter shared by all instances for the fixed yyyy-MM-dd form, separate from the
     * per-element pattern kept in text.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private String text;
    private Color buttonColor;
    private Color buttonHoverColor;
    private Color buttonSelectedColor;
    private Color headerColor;
    private Color headerTextColor;
    private Color normalTextColor;
    private Color sundayTextColor;
    private Color saturdayTextColor;
    private Color borderColor;

    /**
     * Minimum size 120 by 120 and starting size 200 by 200, with an opaque white fill, a dark
     * header with white text, red Sundays, blue Saturdays and the pattern yyyy-MM-dd as text.
     */
    public Calendar() {
        this.setMinimalWidth(120);
        this.setMinimalHeight(120);
        this.changeWidth(200);
        this.changeHeight(200);
        this.setFillColor(Color.WHITE);
        this.setFillOpacity(255);
        this.setHeaderColor(new Color(0x666666));
        this.setHeaderTextColor(Color.WHITE);
        this.setButtonColor(new Color(0xEFEFEF));
        this.setButtonHoverColor(new Color(0xFFCC44));
        this.setButtonSelectedColor(new Color(0xAADC8C));
        this.setNormalTextColor(Color.BLACK);
        this.setSundayTextColor(Color.RED);
        this.setSaturdayTextColor(Color.BLUE);
        this.setBorderColor(new Color(0xCCCCCC));
        this.setText("yyyy-MM-dd");
    }

    @Override
    public void copyFrom(BaseElement another) {
        super.copyFrom(another);
        // Only another Calendar supplies the pattern and colors; other types copy base fields
        // only.
        if (another instanceof Calendar) {
            Calendar anotherCalendar = (Calendar) another;
            this.setText(anotherCalendar.getText());
            this.setHeaderColor(anotherCalendar.getHeaderColor());
            this.setHeaderTextColor(anotherCalendar.getHeaderTextColor());
            this.setButtonColor(anotherCalendar.getButtonColor());
            this.setButtonHoverColor(anotherCalendar.getButtonHoverColor());
            this.setButtonSelectedColor(anotherCalendar.getButtonSelectedColor());
            this.setNormalTextColor(anotherCalendar.getNormalTextColor());
            this.setSundayTextColor(anotherCalendar.getSundayTextColor());
            this.setSaturdayTextColor(anotherCalendar.getSaturdayTextColor());
            this.setBorderColor(anotherCalendar.getBorderColor());
        }
    }

    // 用text属性来表达日期格式串。
    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // Stored as given; the pattern is not checked here.
        this.text = text;
    }

    public Color getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    public Color getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(Color headerColor) {
        this.headerColor = headerColor;
    }

    public Color getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(Color headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public Color getButtonHoverColor() {
        return buttonHoverColor;
    }

    public void setButtonHoverColor(Color buttonHoverColor) {
        this.buttonHoverColor = buttonHoverColor;
    }

    public Color getButtonSelectedColor() {
        return buttonSelectedColor;
    }

    public void setButtonSelectedColor(Color buttonSelectedColor) {
        this.buttonSelectedColor = buttonSelectedColor;
    }

    public Color getNormalTextColor() {
        return normalTextColor;
    }

    public void setNormalTextColor(Color normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public Color getSaturdayTextColor() {
        return saturdayTextColor;
    }

    public void setSaturdayTextColor(Color saturdayTextColor) {
        this.saturdayTextColor = saturdayTextColor;
    }

    public Color getSundayTextColor() {
        return sundayTextColor;
    }

    public void setSundayTextColor(Color sundayTextColor) {
        this.sundayTextColor = sundayTextColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int x, int y) {
        // The same single-line editor opens anywhere on the calendar, since x and y are ignored.
        return CALENDAR_DATE_EDITOR_INFO;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        // Appends to the inherited list, so base events remain available.
        List<Class> classes = super.getAvailableEventClasses();
        classes.add(CalendarDateChangedEvent.class);
        return classes;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // Appends four text-typed properties to the inherited list: the whole date string and its
        // year, month and day parts.
        List<Property> list = super.getSupportedProperties();
        list.add(new Property("dateString", BUNDLE.getString("property.description.calendar.date"), "text"));
        list.add(new Property("year", BUNDLE.getString("property.description.calendar.year"), "text"));
        list.add(new Property("month", BUNDLE.getString("property.description.calendar.month"), "text"));
        list.add(new Property("day", BUNDLE.getString("property.description.calendar.day"), "text"));
        return list;
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        // Appends the set-date action to the actions inherited from the superclass.
        List<Class> classes = super.getSupportedActionClasses();
        classes.add(SetCalendarDateAction.class);
        return classes;
    }

    /**
     * One eighth of the height times 1.2, truncated: height 200 gives 25 * 1.2 = 30, and the
     * minimum height of 120 gives 18.
     */
    public int getControlRowHeight() {
        return (int) (getHeight() / 8 * 1.2f); // 八分之一的日历高度 * 1.2
    }

    public int getHeaderRowHeight() {
        // A quarter of the height minus the control row, so together the two rows take a quarter:
        // 200 gives 50 - 30 = 20, and 120 gives 30 - 18 = 12.
        return (int) ((getHeight() / 4) - getControlRowHeight()); // 四分之一的日历高度减去控制行高度
    }
    
}
