/*
 * Generates the CSS and HTML for a text box element. With sim mode switched on, each available
 * state is set in turn and its text color stored under a state-specific key. The disabled state
 * takes the look and feel's disabled color, derived from the element's text color. Afterwards sim
 * mode is switched off and the state restored. Font, alignment and opacity complete the CSS, which
 * is appended to elements.css. The HTML template gets position, size, the converted text, colors
 * and border width, and its output is returned.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextBox;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Text Box element code generator.
 */
public class TextBoxCodeGenerator extends BasicCodeGenerator {

    /**
     * Returns the text box HTML and, as a side effect, appends its CSS to elements.css in the
     * "styles" directory.
     */
    @Override
    public String generateCode(BaseElement element, Map<String, File> paramsMap) {
        if (element instanceof TextBox) {
            TextBox textBox = (TextBox) element;

            Template template;

            // css
            template = TemplateFileUtil.loadTemplate("style/text_box_css.vm");

            VelocityContext context = new VelocityContext();
            context.put("id", textBox.safeGetId());

            // collect the text color of every state in sim mode
            int oldState = textBox.getState();
            // Colors are read with sim mode on. The element is left with sim mode off and its
            // saved state restored, so the HTML part sees the original state.
            textBox.simMode(true);
            int[] availableStates = textBox.getAvailableStates();
            for (int i = 0; i < availableStates.length; i++) {
                textBox.setState(availableStates[i]);

                // Each state adds a "textColor" key plus that state's postfix, which the CSS
                // template can pair with the class chosen below.
                String postfix = getPostfixForState(availableStates[i]);

                // state 64 is the disabled state
                if (availableStates[i] == 64) {
                    // disabled text color
                    context.put("textColor" + postfix, ValueUtil.colorToHex(BaseLnf.getDisabledTextColor(textBox.getOwnerPlot().getLnfName(), textBox.getTextColor())));
                } else {
                    // Other states use the element's own text color for the state just set.
                    context.put("textColor" + postfix, ValueUtil.colorToHex(getTextColorForElement(textBox)));
                }
            }
            textBox.simMode(false);
            textBox.setState(oldState);

            context.put("fontName", getFontNameForElement(textBox));
            context.put("fontSize", textBox.getFontSize());
            context.put("fontStyle", textBox.isItalic() ? "italic" : "normal");
            context.put("fontWeight", textBox.isBold() ? "bold" : "normal");
            context.put("textDecoration", textBox.isUnderline() ? "underline" : "none");
            // Horizontal and vertical alignment codes are passed by name, as ValueUtil translates
            // them.
            context.put("align", ValueUtil.horizontalAlignName(textBox.getHorAlign()));
            context.put("valign", ValueUtil.verticalAlignName(textBox.getVertAlign()));
            // Fill opacity on a 0–255 scale is passed as a percentage and as a 0–1 ratio; 255
            // gives 100 and 1.0.
            context.put("alpha", textBox.getFillOpacity() * 100 / 255);
            context.put("alpha_ratio", textBox.getFillOpacity() / 255.0);

            // output css
            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);
                FileOutputStream fos = new FileOutputStream(new File(paramsMap.get("styles"), "elements.css"), true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // html
            template = TemplateFileUtil.loadTemplate("text_box.vm");

            // A fresh context keeps the CSS keys out of the HTML template.
            context = new VelocityContext();
            // The disabled attribute uses the restored state, not the states painted above.
            context.put("disabled", textBox.getState() == 64 ? "disabled" : "");
            context.put("id", textBox.safeGetId());
            context.put("z", textBox.getZ());
            context.put("x", (int) textBox.getX());
            context.put("y", (int) textBox.getY());
            context.put("w", (int) textBox.getWidth());
            context.put("h", (int) textBox.getHeight());
            context.put("class", textBox.safeGetId() + getPostfixForState(textBox.getState()));
            context.put("visible", textBox.isVisible() ? "inherit" : "hidden");
            // Newlines become <br>, and each pair of spaces becomes " &nbsp;" so runs of spaces
            // survive HTML whitespace collapsing. Three spaces in "a   b" give "a &nbsp; b".
            context.put("text", textBox.getText().replaceAll("\\n", "<br>").replaceAll("  ", " &nbsp;"));

            // css attributes
            context.put("bgcolor", ValueUtil.colorToHex(textBox.getFillColor()));
            context.put("borderColor", ValueUtil.colorToHex(textBox.getBorderColor()));
            // The width is 0.0 when no border is painted; otherwise the look and feel turns the
            // border thickness into a real line width.
            context.put("borderWidth", textBox.isPaintBorder() ? BaseLnf.getRealLineWidth(textBox.getOwnerPlot().getLnfName(), textBox.getBorderThickness()) : 0.0F);

            if (isBehaviorDefined(textBox)) {
                context.put("script", "<script src=\"scripts/" + textBox.safeGetId() + ".js\" type=\"text/javascript\"></script>");
            }

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // If the merge threw, whatever reached the writer is returned.
            return writer.toString();
        } else {
            // Wrong element types produce no markup, only a log entry.
            LOG.error(element + " type is not matched with the code generator.");
            return "";
        }
    }
}
