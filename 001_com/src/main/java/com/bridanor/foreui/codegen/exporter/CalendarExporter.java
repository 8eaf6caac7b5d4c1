/*
 * Generates the web markup and style rules for a calendar element, using two Velocity templates.
 * The first template's output is appended to the shared elements.css in the styles folder. The
 * element's fill is rendered once to <id>.png in the images folder and referenced from that CSS.
 * The second template produces the positioned markup that is returned to the caller, and the
 * selected date is replaced with today's date when the element's text does not parse. Errors from
 * template merging or file writing are logged and do not stop the export.
 */
package com.bridanor.foreui.codegen.exporter;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CalendarExporter extends ElementExporter {

    @Override
    public String exportElement(BaseElement element, Map<String, java.lang.Object> data) {
        // A mismatched element type is only logged, and the empty string becomes this element's
        // contribution to the page.
        if (!(element instanceof Calendar)) {
            log.error(element + " type is not matched with the code generator.");
            return "";
        }
        
        Calendar calendar = (Calendar) element;
        Template css_tpl = TemplateLoader.loadTemplate("style/calendar_css.vm");
        VelocityContext context = new VelocityContext();
        context.put("id", calendar.safeGetId());
        context.put("fontName", getFontName2((TextElement) calendar));
        context.put("lineWidth", getMinimalLineWidth2(calendar));

        context.put("buttonNormalColor", CssValueConverter.colorToHex(calendar.getButtonColor()));
        context.put("buttonHoverColor", CssValueConverter.colorToHex(calendar.getButtonHoverColor()));
        context.put("buttonSelectedColor", CssValueConverter.colorToHex(calendar.getButtonSelectedColor()));
        context.put("headerBgColor", CssValueConverter.colorToHex(calendar.getHeaderColor()));
        context.put("headerTxtColor", CssValueConverter.colorToHex(calendar.getHeaderTextColor()));
        context.put("normalTextColor", CssValueConverter.colorToHex(calendar.getNormalTextColor()));
        context.put("sundayTextColor", CssValueConverter.colorToHex(calendar.getSundayTextColor()));
        context.put("saturdayTextColor", CssValueConverter.colorToHex(calendar.getSaturdayTextColor()));
        context.put("borderColor", CssValueConverter.colorToHex(calendar.getBorderColor()));
        // The exported row heights are three pixels less than the designed ones, so a control row
        // of 25 is written as 22.
        context.put("controlRowHeight", calendar.getControlRowHeight() - 3);
        context.put("headerRowHeight", calendar.getHeaderRowHeight() - 3);
        
        // A calendar narrower or shorter than 200 pixels gets the compact sizes. For example, 180
        // by 300 gives font 9 and button width 12, while 200 by 200 gives the larger set.
        if(calendar.getWidth() < 200 || calendar.getHeight() < 200) {
            context.put("fontSize", 9);
            context.put("yearWidth", 50);
            context.put("monthWidth", 40);
            context.put("buttonWidth", 12);
        } else {
            context.put("fontSize", 12);
            context.put("yearWidth", 64);
            context.put("monthWidth", 60);
            context.put("buttonWidth", 20);
        }
        
        // The image is stored under the element id, so two calendars with the same id would write
        // the same file. The "../images/" prefix points from the styles folder to that image.
        BufferedImage bimg = renderFillImage(element);
        String iname = element.safeGetId() + ".png";
        ImageUtil.saveImageToFile(bimg, "png", new File((File) data.get("images"), iname));
        context.put("bgImg", "../images/"+iname);

        StringWriter sw = new StringWriter();
        try {
            css_tpl.merge(context, sw);
            // The stream is opened in append mode, so every export adds its rules after those
            // already in elements.css instead of replacing them.
            FileOutputStream fout = new FileOutputStream(new File((File) data.get("styles"), "elements.css"), true);
            fout.write(sw.toString().getBytes("UTF-8"));
            fout.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        Template tpl = TemplateLoader.loadTemplate("calendar.vm");
        // The markup template gets a fresh context, so none of the style values above leak into it
        // apart from the two that are put again.
        context = new VelocityContext();
        context.put("id", calendar.safeGetId());
        context.put("z", calendar.getZ());
        context.put("x", (int) calendar.getX());
        context.put("y", (int) calendar.getY());
        context.put("w", (int) calendar.getWidth());
        context.put("h", (int) calendar.getHeight());
        context.put("visible", (calendar.isVisible()? "inherit":"hidden"));
        context.put("lineWidth", getMinimalLineWidth2(calendar));
        context.put("borderColor", CssValueConverter.colorToHex(calendar.getBorderColor()));
        
        String text = calendar.getText();
        // A date that parses is kept exactly as written. A text that throws ParseException is
        // replaced by the current date, formatted with the same Calendar.DATE_FORMAT.
        try {
            Calendar.DATE_FORMAT.parse(text);
        } catch (ParseException ex) {
            Date today = new Date();
            text = Calendar.DATE_FORMAT.format(today);
        }
        context.put("selectedDate", text);
        putNote(context, element, data);
        sw = new StringWriter();
        try {
            tpl.merge(context, sw);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return sw.toString();
    }
}
