/*
 * Renders a text box as HTML and appends its style rules to elements.css through Velocity
 * templates. The CSS step walks every state the box reports, temporarily switching the box into
 * each one to record a text color per state suffix, then returns it to its saved state. The HTML
 * step uses the current state to choose the class suffix and the disabled flag. Non-text-box input
 * is logged and gives an empty string.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.CssValueConverter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class TextBoxGenerator extends ElementExporter {
  @Override
  public String exportElement(final BaseElement elem, final Map<String, Object> e) {
    String exportString = "";
    if (elem instanceof TextBox) {
      TextBox textBox = (TextBox) elem;
      // export css
      Template css = TemplateLoader.loadTemplate("style/text_box_css.vm");
      VelocityContext context = new VelocityContext();
      context.put("id", textBox.safeGetId());
      // The current state is saved because the loop below changes it on the live element; it is
      // put back after sim mode is switched off.
      int oldState = textBox.getState();
      String stateSuffix = "";
      textBox.simMode(true);
      int[] states = textBox.getAvailableStates();
      for (int i = 0; i < states.length; i++) {
        textBox.setState(states[i]);
        stateSuffix = getStateSuffix(states[i]);
        // For the disabled state the color comes from the look-and-feel, derived from the box's
        // own text color, instead of from getTextColor.
        if (states[i] == 64) { // disabled state
          context.put("textColor" + stateSuffix, CssValueConverter.colorToHex(BaseLnf.getDisabledTextColor(textBox.getOwnerPlot().getLnfName(), textBox.getTextColor())));
        } else {
          context.put("textColor" + stateSuffix, CssValueConverter.colorToHex(getTextColor(textBox)));
        }
      }
      textBox.simMode(false);
      textBox.setState(oldState);

      context.put("fontName", getFontName2((TextElement) textBox));
      context.put("fontSize", BaseElement.getActualFontSize(textBox));
      context.put("fontStyle", (textBox.isItalic() ? "italic" : "normal"));
      context.put("fontWeight", (textBox.isBold() ? "bold" : "normal"));
      context.put("textDecoration", (textBox.isUnderline() ? "underline" : "none"));
      context.put("align", CssValueConverter.alignmentName(textBox.getHorAlign()));
      context.put("valign", CssValueConverter.verticalAlignName(textBox.getVertAlign()));
      // convert transparency data to alpha ratio (float)
      context.put("alpha", textBox.getFillOpacity() * 100 / 255);
      context.put("alpha_ratio", ((double) textBox.getFillOpacity() / 255));
      StringWriter sw = new StringWriter();
      try {
        css.merge(context, sw);
        // Appended to the shared elements.css; a failure is logged and the HTML is still produced.
        FileOutputStream os = new FileOutputStream(new File((File) e.get("styles"), "elements.css"), true);
        os.write(sw.toString().getBytes("UTF-8"));
        os.close();
      } catch (Exception e1) {
        log.error(e1.getMessage(), e1);
      }

      // export the html code.
      Template temp = TemplateLoader.loadTemplate("text_box.vm");
      VelocityContext velocityContext = new VelocityContext();
      // Reads the restored state, so the HTML reflects the state the box had before export.
      velocityContext.put("disabled", (textBox.getState() == 64 ? "disabled" : ""));
      velocityContext.put("id", textBox.safeGetId());
      velocityContext.put("z", textBox.getZ());
      velocityContext.put("x", (int) textBox.getX());
      velocityContext.put("y", (int) textBox.getY());
      velocityContext.put("w", (int) textBox.getWidth());
      velocityContext.put("h", (int) textBox.getHeight());
      // The suffix comes from the same getStateSuffix used for the per-state keys in the CSS step.
      velocityContext.put("class", textBox.safeGetId() + getStateSuffix(textBox.getState()));
      velocityContext.put("visible", (textBox.isVisible() ? "inherit" : "hidden"));
      // Newlines become <br>, and each pair of spaces becomes a space plus &nbsp; so the run
      // survives in HTML, e.g. three spaces give " &nbsp; ".
      velocityContext.put("text", textBox.getText().replaceAll("\\n", "<br>").replaceAll("  ", " &nbsp;"));
      velocityContext.put("bgcolor", CssValueConverter.colorToHex((elem.getFillColor() instanceof Color ? (Color) elem.getFillColor() : Color.gray)));
      velocityContext.put("borderColor", CssValueConverter.colorToHex(textBox.getBorderColor()));
      // Without a painted border the width is 0; otherwise the plot's look-and-feel converts the
      // border thickness to a real line width.
      velocityContext.put("borderWidth", textBox.isPaintBorder() ? (float) BaseLnf.getRealLineWidth(textBox.getOwnerPlot().getLnfName(), textBox.getBorderThickness()) : (float) 0.0);
      putNote(velocityContext, elem, e);
      StringWriter writer = new StringWriter();
      try {
        temp.merge(velocityContext, writer);
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
      }
      exportString = writer.toString();
    } else {
      log.error(elem + " type is not matched with the code generator.");
    }
    return exportString;
  }
}
