/*
 * Produces DHTML for a calendar, which has a single state, 0. Background/border and font entries
 * for that state go into the context's current-element map. The same map then receives fixed year,
 * language and delimiter settings, a validated selected date, nine colours as hex strings, and the
 * common parameters. A Velocity context with id, reference attribute, z-order, integer bounds,
 * visibility and class is then merged into "basic.vm".
 */
package com.bridanor.foreui.gen.dhtml.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.gen.dhtml.DHTMLGenerator;
import com.bridanor.foreui.gen.dhtml.DHTMLGeneratorContext;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.CssValueConverter;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CalendarCodeGenerator extends BaseCodeGenerator {
    /**
     * Sample size passed with the state-0 background/border parameters.
     */
    private final static int BG_SAMPLE_WIDTH = 50;
    private final static int BG_SAMPLE_HEIGHT = 50;

    /**
     * Generate <code>DHTML</code> code for element.
     *
     *
     * @param currentElement element to generate code for.
     * @param currentContext current generator context.
     * @return <code>DHTML</code> code for element.
     */
    @Override
    public String generateCode(BaseElement currentElement, DHTMLGeneratorContext currentContext) {
        BaseStyle elementStyle = getActualElementStyle(currentElement, currentContext);

        // Unlike the other state-based generators here, the rectangle is passed on with its x and
        // y left as they are.
        Rectangle elementRect = currentElement.getRect();

        Map curElemParams = currentContext.getCurElemParams();
        // The calendar is always rendered in state 0, so all style keys below use that state.
        curElemParams.put("state", 0);
        generateBgBdParameters(currentElement, 0, null, "",
                elementStyle.getBgBdParameters(currentElement, 0, null, elementRect, false, false, false),
                BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, currentContext, curElemParams);

        generateFontParameters(0, "", elementStyle.getFontParameters(currentElement, 0, null), curElemParams);

// add calendar specific variables
        Calendar calendar = (Calendar) currentElement;
        // Year range 1950 to 2050, language 1 and delimiter "-" are constants; none of them is
        // read from the element.
        curElemParams.put("beginYear", 1950);
        curElemParams.put("endYear", 2050);
        curElemParams.put("language", 1);
        curElemParams.put("patternDelimiter", "-");
        // The element's text holds the date. Parsing it only validates it, and the original string
        // is kept when the parse succeeds. DateFormat.parse(String) reads from the start and
        // ignores any trailing text.
        String existingDate = calendar.getText();
        try {
            Calendar.DATE_FORMAT.parse(existingDate);
        } catch (ParseException e) {
            // invalid date - make it 'today'
            existingDate = Calendar.DATE_FORMAT.format(new Date());
        }
        // Either the element's own text or today's date formatted with the same DATE_FORMAT, so
        // the value always matches that pattern at its start.
        curElemParams.put("selectedDate", existingDate);

        // Each element colour becomes a hex string through CssValueConverter under its own key.
        curElemParams.put("borderColor", CssValueConverter.colorToHex(calendar.getBorderColor()));
        curElemParams.put("buttonColor", CssValueConverter.colorToHex(calendar.getButtonColor()));
        curElemParams.put("buttonHoverColor", CssValueConverter.colorToHex(calendar.getButtonHoverColor()));
        curElemParams.put("buttonSelectedColor", CssValueConverter.colorToHex(calendar.getButtonSelectedColor()));
        curElemParams.put("headerBgColor", CssValueConverter.colorToHex(calendar.getHeaderColor()));
        curElemParams.put("headerTxtColor", CssValueConverter.colorToHex(calendar.getHeaderTextColor()));
        curElemParams.put("normalTextColor", CssValueConverter.colorToHex(calendar.getNormalTextColor()));
        curElemParams.put("sundayTextColor", CssValueConverter.colorToHex(calendar.getSundayTextColor()));
        curElemParams.put("saturdayTextColor", CssValueConverter.colorToHex(calendar.getSaturdayTextColor()));

// add common parameters (regular, common, container)
        generateCommonParameters(currentElement, currentContext, curElemParams);

        // Uses "basic.vm", and no text variable is put into the Velocity context.
        Template elementTemplate = DHTMLGenerator.getVelocityTemplate("basic.vm");

        VelocityContext elementContext = new VelocityContext();

        // add common parameters
        Reference parentRef = currentContext.peekReference();
        // Same id rule as elsewhere: the bare element id, "ref__elem", or just the reference id
        // when the element is the referenced one.
        elementContext.put("id", parentRef == null
                ? currentElement.safeGetId()
                : parentRef.safeGetId()
                + (currentElement.safeGetId().equals(parentRef.getRefElemId())
                ? ""
                : "__" + currentElement.safeGetId()));
        elementContext.put("params", (parentRef == null) ? "" : (" ref=\"" + currentElement.safeGetId() + "\""));
        elementContext.put("z", currentElement.getZ());
        elementContext.put("x", (int) currentElement.getX());
        elementContext.put("y", (int) currentElement.getY());
        elementContext.put("w", (int) currentElement.getWidth());
        elementContext.put("h", (int) currentElement.getHeight());
        // A hidden enclosing reference hides the calendar whatever the calendar's own visibility
        // is.
        elementContext.put("visible", ((parentRef == null) ? currentElement : parentRef).isVisible() ? "inherit" : "hidden");

        // add class name
        putClassIntoTemplate(elementContext, currentElement);

        // generate code and return it
        StringWriter sw = new StringWriter();
        // Template errors are logged and not thrown, so an empty or partial string can be
        // returned.
        try {
            elementTemplate.merge(elementContext, sw);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return sw.toString();
    }
}
