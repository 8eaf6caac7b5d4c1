/*
 * Models a calendar element with a text string, fixed minimum and starting sizes, and nine colors.
 * The colors cover the header and its text, buttons in normal, hover and selected use, normal,
 * Sunday and Saturday text, and the border. getHeaderRowHeight subtracts getControlRowHeight from
 * a quarter of the current height, so both row heights follow every resize. The superclass lists
 * of events, properties and actions are extended with date-specific entries, and one shared
 * single-line editor is offered for inline editing.
 */
package com.bridanor.foreui.data.element;

import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.action.FireCalendarDateChangedEventAction;
import com.bridanor.foreui.data.behavior.action.SetCalendarDateAction;
import com.bridanor.foreui.data.behavior.event.CalendarDateChangedEvent;
import com.bridanor.foreui.data.intf.TextElement;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class Calendar extends BaseElement implements TextElement {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every calendar and returned wherever the element is clicked.
     */
    private static final InlineEditorInfo CALENDAR_DATE_EDITOR_INFO =
            new InlineEditorInfo("com.bridanor.foreui.widget.plot_area.editor.SingleLineTextEditor",
            BUNDLE.getString("element.calendar.date.editor.description"),
            BUNDLE.getString("element.calendar.date.editor.tip"));
    /**
     * A public shared formatter for a four-digit year, a two-digit month and a two-digit day
     * joined by hyphens.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private String text;
    /**
     * The three button colors, like the other colors, are only stored here and copied by copyFrom.
     */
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
     * The minimum size is 120 by 120 and the starting size 200 by 200. The initial text is the
     * literal pattern characters "yyyy-MM-dd", not a formatted date.
     */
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
        setText("yyyy-MM-dd");
    }

    @Override
    public void copyFrom(BaseElement element) {
        // Text and all nine colors are copied only when the source is a Calendar; the minimum
        // sizes are not set here.
        super.copyFrom(element);
        if (element instanceof Calendar) {
            Calendar calendar = (Calendar) element;
            setText(calendar.getText());
            setHeaderColor(calendar.getHeaderColor());
            setHeaderTextColor(calendar.getHeaderTextColor());
            setButtonColor(calendar.getButtonColor());
            setButtonHoverColor(calendar.getButtonHoverColor());
            setButtonSelectedColor(calendar.getButtonSelectedColor());
            setNormalTextColor(calendar.getNormalTextColor());
            setSundayTextColor(calendar.getSundayTextColor());
            setSaturdayTextColor(calendar.getSaturdayTextColor());
            setBorderColor(calendar.getBorderColor());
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

    /**
     * @return the buttonColor
     */
    public Color getButtonColor() {
        return buttonColor;
    }

    /**
     * @param buttonColor the buttonColor to set
     */
    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * @return the headerColor
     */
    public Color getHeaderColor() {
        return headerColor;
    }

    /**
     * @param headerColor the headerColor to set
     */
    public void setHeaderColor(Color headerColor) {
        this.headerColor = headerColor;
    }

    /**
     * @return the headerTextColor
     */
    public Color getHeaderTextColor() {
        return headerTextColor;
    }

    /**
     * @param headerTextColor the headerTextColor to set
     */
    public void setHeaderTextColor(Color headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    /**
     * @return the buttonHoverColor
     */
    public Color getButtonHoverColor() {
        return buttonHoverColor;
    }

    /**
     * @param buttonHoverColor the buttonHoverColor to set
     */
    public void setButtonHoverColor(Color buttonHoverColor) {
        this.buttonHoverColor = buttonHoverColor;
    }

    /**
     * @return the buttonSelectedColor
     */
    public Color getButtonSelectedColor() {
        return buttonSelectedColor;
    }

    /**
     * @param buttonSelectedColor the buttonSelectedColor to set
     */
    public void setButtonSelectedColor(Color buttonSelectedColor) {
        this.buttonSelectedColor = buttonSelectedColor;
    }

    /**
     * @return the normalTextColor
     */
    public Color getNormalTextColor() {
        return normalTextColor;
    }

    /**
     * @param normalTextColor the normalTextColor to set
     */
    public void setNormalTextColor(Color normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * @return the saturdayTextColor
     */
    public Color getSaturdayTextColor() {
        return saturdayTextColor;
    }

    /**
     * @param saturdayTextColor the saturdayTextColor to set
     */
    public void setSaturdayTextColor(Color saturdayTextColor) {
        this.saturdayTextColor = saturdayTextColor;
    }

    /**
     * @return the sundayTextColor
     */
    public Color getSundayTextColor() {
        return sundayTextColor;
    }

    /**
     * @param sundayTextColor the sundayTextColor to set
     */
    public void setSundayTextColor(Color sundayTextColor) {
        this.sundayTextColor = sundayTextColor;
    }

    /**
     * @return the borderColor
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * @param borderColor the borderColor to set
     */
    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public InlineEditorInfo getInlineEditorInfo(int absX, int absY) {
        return CALENDAR_DATE_EDITOR_INFO;
    }

    @Override
    public List<Class> getAvailableEventClasses() {
        // Adds the date-changed event to the list the superclass returns, which must therefore be
        // modifiable.
        List<Class> events = super.getAvailableEventClasses();
        events.add(CalendarDateChangedEvent.class);
        return events;
    }

    @Override
    public List<Property> getSupportedProperties() {
        // Declares four properties: the whole date string and its year, month and day parts. Each
        // has a localized description and the same third argument, "text".
        List<Property> properties = super.getSupportedProperties();
        properties.add(new Property("dateString",
                BUNDLE.getString("property.description.calendar.date"),
                "text"));
        properties.add(new Property("year",
                BUNDLE.getString("property.description.calendar.year"),
                "text"));
        properties.add(new Property("month",
                BUNDLE.getString("property.description.calendar.month"),
                "text"));
        properties.add(new Property("day",
                BUNDLE.getString("property.description.calendar.day"),
                "text"));
        return properties;
    }

    @Override
    public List<Class> getSupportedActionClasses() {
        // Adds the action that sets the date and the action that fires the date-changed event.
        List<Class> actions = super.getSupportedActionClasses();
        actions.add(SetCalendarDateAction.class);
        actions.add(FireCalendarDateChangedEventAction.class);
        return actions;
    }

    public int getControlRowHeight() {
        // One eighth of the height, scaled by 1.2 and truncated. Example: height 200 gives 25
        // times 1.2, which is 30, and the 120 minimum gives 18.
        return (int) ((getHeight() / (double) 8) * 1.2f);
    }

    public int getHeaderRowHeight() {
        // A quarter of the height minus the control row, so the two rows together take a quarter
        // of the element. Example: height 200 gives 50 minus 30, which is 20, and height 120 gives
        // 30 minus 18, which is 12.
        return (int) ((getHeight() / (double) 4) - getControlRowHeight());
    }
}
