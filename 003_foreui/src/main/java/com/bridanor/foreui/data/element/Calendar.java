/*
 * Models a date-picker element that stores a date string and a set of colors for its border,
 * buttons, header and weekday text. JAXB writes these in the order of the XmlType annotation, and
 * ColorAdapter converts each Color. The constructor sets size limits and default colors, and
 * copyFrom copies every calendar field after the base state. Beyond what BaseElement supplies, the
 * element offers one date-changed event, one set-date action and four date properties to the
 * behavior system. It also derives its control-row and header-row heights from its current height.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;
import com.bridanor.foreui.data.behavior.event.CalendarDateChangedEvent;
import com.bridanor.foreui.data.intf.ColorfulBorderElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.widget.adapter.ColorAdapter;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * propOrder fixes the XML element order and names the mapped properties, so a new color field also
 * needs its property name added here.
 */
@XmlType(propOrder = { "text", "borderColor", "buttonColor", "buttonHoverColor", "buttonSelectedColor", "headerColor",
        "headerTextColor", "normalTextColor", "sundayTextColor", "saturdayTextColor" })
public class Calendar extends BaseElement implements TextElement, ColorfulBorderElement {

    private static final long serialVersionUID = 1L;

    // One descriptor is shared by every calendar and returned for any indices. The editor is named
    // by a class-name string, so renaming that editor class is not caught at compile time.
    private static final InlineEditorInfo CALENDAR_DATE_EDITOR_INFO = new InlineEditorInfo(
            "com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.calendar.date.editor.description"),
            BUNDLE.getString("element.calendar.date.editor.tip"));

    // The pattern is a four-digit year, then two-digit month and day, joined by hyphens.
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    // This is the only date state the element keeps; the year, month and day properties all point
    // back to it.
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

    // The minimum size of 120 by 120 is set before the default size of 200 by 200 is applied.
    public Calendar() {
        setMinimalWidth(120);
        setMinimalHeight(120);

        changeWidth(200);
        changeHeight(200);
        setFillColor(Color.WHITE);
        setFillOpacity(255);
        setHeaderColor(new Color(102, 102, 102));
        setHeaderTextColor(Color.WHITE);
        setButtonColor(new Color(239, 239, 239));
        setButtonHoverColor(new Color(255, 204, 68));
        setButtonSelectedColor(new Color(170, 220, 140));
        setNormalTextColor(Color.BLACK);
        setSundayTextColor(Color.RED);
        setSaturdayTextColor(Color.BLUE);
        setBorderColor(new Color(204, 204, 204));
        // The initial text is the pattern itself, not a date, so DATE_FORMAT.parse would throw
        // ParseException on it until the text is changed.
        setText("yyyy-MM-dd");
    }

    // Base state is copied first. Calendar fields are copied only when the source is also a
    // Calendar, so any other element type transfers just the BaseElement part.
    @Override
    public void copyFrom(BaseElement src) {
        super.copyFrom(src);
        if (src instanceof Calendar) {
            Calendar calendarSrc = (Calendar) src;
            setText(calendarSrc.getText());
            setHeaderColor(calendarSrc.getHeaderColor());
            setHeaderTextColor(calendarSrc.getHeaderTextColor());
            setButtonColor(calendarSrc.getButtonColor());
            setButtonHoverColor(calendarSrc.getButtonHoverColor());
            setButtonSelectedColor(calendarSrc.getButtonSelectedColor());
            setNormalTextColor(calendarSrc.getNormalTextColor());
            setSundayTextColor(calendarSrc.getSundayTextColor());
            setSaturdayTextColor(calendarSrc.getSaturdayTextColor());
            setBorderColor(calendarSrc.getBorderColor());
        }
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(Color headerColor) {
        this.headerColor = headerColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(Color headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getButtonHoverColor() {
        return buttonHoverColor;
    }

    public void setButtonHoverColor(Color buttonHoverColor) {
        this.buttonHoverColor = buttonHoverColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getButtonSelectedColor() {
        return buttonSelectedColor;
    }

    public void setButtonSelectedColor(Color buttonSelectedColor) {
        this.buttonSelectedColor = buttonSelectedColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getNormalTextColor() {
        return normalTextColor;
    }

    public void setNormalTextColor(Color normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getSaturdayTextColor() {
        return saturdayTextColor;
    }

    public void setSaturdayTextColor(Color saturdayTextColor) {
        this.saturdayTextColor = saturdayTextColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    public Color getSundayTextColor() {
        return sundayTextColor;
    }

    public void setSundayTextColor(Color sundayTextColor) {
        this.sundayTextColor = sundayTextColor;
    }

    @XmlJavaTypeAdapter(value = ColorAdapter.class)
    @Override
    public Color getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    // The same single-line editor is returned for any start or item index, because the calendar
    // has one editable string.
    @Override
    public InlineEditorInfo getInlineEditorInfo(int startIndex, int itemIndex) {
        return CALENDAR_DATE_EDITOR_INFO;
    }

    // The event is appended to the list the superclass returns, so it comes after the inherited
    // events.
    @Override
    public List<Class<?>> getAvailableEventClasses() {
        List<Class<?>> classes = super.getAvailableEventClasses();
        classes.add(CalendarDateChangedEvent.class);
        return classes;
    }

    // All four added properties pass "text" as their third argument, so date, year, month and day
    // all refer to the one text field.
    @Override
    public List<Property> getSupportedProperties() {
        List<Property> result = super.getSupportedProperties();

        result.add(new Property("dateString", BUNDLE.getString("property.description.calendar.date"), "text"));
        result.add(new Property("year", BUNDLE.getString("property.description.calendar.year"), "text"));
        result.add(new Property("month", BUNDLE.getString("property.description.calendar.month"), "text"));
        result.add(new Property("day", BUNDLE.getString("property.description.calendar.day"), "text"));

        return result;
    }

    @Override
    public List<Class<?>> getSupportedActionClasses() {
        List<Class<?>> result = super.getSupportedActionClasses();
        result.add(SetCalendarDateAction.class);

        return result;
    }

    // The control row is one eighth of the height scaled by 1.2, then truncated. With height 200
    // that is 200/8 = 25, times 1.2 = 30.
    public int getControlRowHeight() {
        return (int) (getHeight() / 8 * 1.2F);
    }

    // The header row gets what is left of the top quarter after the control row. With height 200
    // that is 50 - 30 = 20.
    public int getHeaderRowHeight() {
        return (int) (getHeight() / 4 - (double) getControlRowHeight());
    }
}
