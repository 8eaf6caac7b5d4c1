/*
 * Produces simulation output for Calendar elements. The CSS context receives the font, line width,
 * colours as hex strings, row heights, size-dependent widths and one background image filled with
 * the calendar's fill colour and opacity; it is appended to styles/elements.css. The HTML fragment
 * from calendar.vm gets the position, size, visibility, border and a selected date that is always
 * in Calendar.DATE_FORMAT. Any other element type is logged and yields an empty string.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Calendar;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class CalendarCodeGenerator extends BasicCodeGenerator {
   @Override
   public String generateCode(BaseElement element, Map<String, File> paths) {
      if (element instanceof Calendar) {
         Calendar calendar = (Calendar) element;
         // draw CSS
         Template template = TemplateFileUtil.loadTemplate("style/calendar_css.vm");
         VelocityContext context = new VelocityContext();
         context.put("id", calendar.safeGetId());
         context.put("fontName", getFontNameForElement(calendar));
         context.put("lineWidth", getLineWidthForElement(calendar));
         context.put("buttonNormalColor", ValueUtil.colorToHex(calendar.getButtonColor()));
         context.put("buttonHoverColor", ValueUtil.colorToHex(calendar.getButtonHoverColor()));
         context.put("buttonSelectedColor", ValueUtil.colorToHex(calendar.getButtonSelectedColor()));
         context.put("headerBgColor", ValueUtil.colorToHex(calendar.getHeaderColor()));
         context.put("headerTxtColor", ValueUtil.colorToHex(calendar.getHeaderTextColor()));
         context.put("normalTextColor", ValueUtil.colorToHex(calendar.getNormalTextColor()));
         context.put("sundayTextColor", ValueUtil.colorToHex(calendar.getSundayTextColor()));
         context.put("saturdayTextColor", ValueUtil.colorToHex(calendar.getSaturdayTextColor()));
         context.put("borderColor", ValueUtil.colorToHex(calendar.getBorderColor()));
         // Both row heights are passed reduced by 3, so a header row of 20 reaches the template as
         // 17.
         context.put("controlRowHeight", calendar.getControlRowHeight() - 3);
         context.put("headerRowHeight", calendar.getHeaderRowHeight() - 3);
         // The compact sizes apply when either side is under 200, so a 250×180 calendar uses font
         // 9 and the narrower year, month and button widths.
         if (calendar.getWidth() < 200 || calendar.getHeight() < 200) {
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

         // A calendar has no states, so one image named "<id>.png" without a suffix is written.
         BufferedImage bufferedImage = generateAlphaBgImg(element);
         String fileName = element.safeGetId() + ".png";
         ImageUtil.saveImage(bufferedImage, "png", new File(paths.get("images"), fileName));
         context.put("bgImg", "../images/" + fileName);

         StringWriter writer = new StringWriter();

         try {
            template.merge(context, writer);
            // Opened in append mode so the rules of earlier elements in elements.css are kept;
            // failures are only logged.
            FileOutputStream out = new FileOutputStream(new File(paths.get("styles"), "elements.css"), true);
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
         } catch (Exception e) {
            LOG.error(e.getMessage(), e);
         }

         // draw HTML
         Template calendarCss = TemplateFileUtil.loadTemplate("calendar.vm");
         VelocityContext calendarContext = new VelocityContext();
         calendarContext.put("id", calendar.safeGetId());
         calendarContext.put("z", calendar.getZ());
         calendarContext.put("x", (int) calendar.getX());
         calendarContext.put("y", (int) calendar.getY());
         calendarContext.put("w", (int) calendar.getWidth());
         calendarContext.put("h", (int) calendar.getHeight());
         calendarContext.put("visible", calendar.isVisible() ? "inherit" : "hidden");

         calendarContext.put("lineWidth", getLineWidthForElement(calendar));
         calendarContext.put("borderColor", ValueUtil.colorToHex(calendar.getBorderColor()));

         // The calendar's text is passed through as the selected date when it parses with
         // Calendar.DATE_FORMAT; otherwise today's date is formatted the same way, so the template
         // always receives a string in that format.
         String date = calendar.getText();

         // fall back to today when the text is not a valid date
         try {
            Calendar.DATE_FORMAT.parse(date);
         } catch (ParseException e) {
            date = Calendar.DATE_FORMAT.format(new Date());
         }

         calendarContext.put("selectedDate", date);

         // The script name must match the <id>.js that generateScript writes for this calendar.
         if (isBehaviorDefined(calendar)) {
            calendarContext.put("script", "<script src=\"scripts/" + calendar.safeGetId() + ".js\" type=\"text/javascript\"></script>");
         }

         writer = new StringWriter();

         try {
            calendarCss.merge(calendarContext, writer);
         } catch (Exception e) {
            LOG.error(e.getMessage(), e);
         }

         return writer.toString();
      }
      // Reached only when the element is not a Calendar.
      LOG.error(element + " type is not matched with the code generator.");
      return "";
   }
}
