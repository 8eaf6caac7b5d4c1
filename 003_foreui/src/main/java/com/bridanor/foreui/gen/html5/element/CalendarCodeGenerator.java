/*
 * Produces the HTML5 markup for a calendar date picker through the basic.vm Velocity template.
 * Unlike the multi-state generators it builds background/border and font parameters for the normal
 * state alone and fixes state to 0. It then adds a fixed year range, language and date delimiter,
 * the initially selected date and the element's colors to the context's shared parameter map.
 * generateCommonParameters runs last on that map, after which the id, geometry and visibility go
 * into the Velocity context and the merged output is returned.
 */
package com.bridanor.foreui.gen.html5.element;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.gen.html5.HTML5Generator;
import com.bridanor.foreui.gen.html5.HTML5GeneratorContext;
import com.bridanor.foreui.theme.styles.BaseStyle;
import com.bridanor.foreui.util.StyleUtils;

import java.awt.Rectangle;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CalendarCodeGenerator extends BaseCodeGenerator {

    private static final int BG_SAMPLE_WIDTH = 50;
    private static final int BG_SAMPLE_HEIGHT = 50;

    @Override
    public String generateCode(BaseElement element, HTML5GeneratorContext ctx) {
        BaseStyle style = getActualElementStyle(element, ctx);
        // A new rectangle at the origin with only the element's size is passed to the style,
        // leaving the element's own rectangle untouched.
        Rectangle r = new Rectangle(element.getRect().getSize());
        String prefix = "";

        Map curElemParams = ctx.getCurElemParams();

        curElemParams.put("state", 0);

        generateBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, prefix, style.getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, r, false, false, false),
                               BG_SAMPLE_WIDTH, BG_SAMPLE_HEIGHT, ctx, curElemParams);

        generateFontParameters(MultiStateElement.STATE_NORMAL, prefix, style.getFontParameters(element, MultiStateElement.STATE_NORMAL, null), curElemParams);

        Calendar calendar = (Calendar) element;
        // The year range 1950 to 2050, language 1 and the - delimiter are constants here and are
        // not read from the element.
        curElemParams.put("beginYear", 1950);
        curElemParams.put("endYear", 2050);
        curElemParams.put("language", 1);
        curElemParams.put("patternDelimiter", "-");
        String selectedDate = calendar.getText();
        // Parsing only validates the text; its result is discarded and the original string is kept
        // when it parses.
        try {
            Calendar.DATE_FORMAT.parse(selectedDate);
        } catch (ParseException e) {
            // Text that the shared date format cannot parse is replaced by today's date written in
            // that same format, instead of passing the unparsable value to the template.
            selectedDate = Calendar.DATE_FORMAT.format(new Date());
        }
        curElemParams.put("selectedDate", selectedDate);
        // Each calendar color is converted by StyleUtils.toCssColor into the form the template
        // writes into CSS.
        curElemParams.put("borderColor", StyleUtils.toCssColor(calendar.getBorderColor()));
        curElemParams.put("buttonColor", StyleUtils.toCssColor(calendar.getButtonColor()));
        curElemParams.put("buttonHoverColor", StyleUtils.toCssColor(calendar.getButtonHoverColor()));
        curElemParams.put("buttonSelectedColor", StyleUtils.toCssColor(calendar.getButtonSelectedColor()));
        curElemParams.put("headerBgColor", StyleUtils.toCssColor(calendar.getHeaderColor()));
        curElemParams.put("headerTxtColor", StyleUtils.toCssColor(calendar.getHeaderTextColor()));
        curElemParams.put("normalTextColor", StyleUtils.toCssColor(calendar.getNormalTextColor())); 
        curElemParams.put("sundayTextColor", StyleUtils.toCssColor(calendar.getSundayTextColor()));
        curElemParams.put("saturdayTextColor", StyleUtils.toCssColor(calendar.getSaturdayTextColor()));


        generateCommonParameters(element, ctx, curElemParams);
        Template templ = HTML5Generator.getVelocityTemplate("basic.vm");
        VelocityContext velocityCtx = new VelocityContext();
        Reference reference = ctx.peekReference();
        velocityCtx.put("id", reference == null ? element.safeGetId() : (reference.safeGetId() + (element.safeGetId().equals(reference.getRefElemId()) ? "" : "__" + element.safeGetId())) );
        velocityCtx.put("params", reference == null ? "" : " ref=\"" + element.safeGetId() + "\"" );
        velocityCtx.put("z", element.getZ());
        velocityCtx.put("x", (int) element.getX());
        velocityCtx.put("y", (int) element.getY());
        velocityCtx.put("w", (int) element.getWidth());
        velocityCtx.put("h", (int) element.getHeight());
        velocityCtx.put("visible", (reference == null ? element : reference).isVisible() ? "inherit" : "hidden" );
        // No text entry is put into the Velocity context; the selected date travels only through
        // the parameter map.
        putClassIntoTemplate(velocityCtx, element);

        StringWriter writer = new StringWriter();
        try {
            templ.merge(velocityCtx, writer);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return writer.toString();
    }
}
