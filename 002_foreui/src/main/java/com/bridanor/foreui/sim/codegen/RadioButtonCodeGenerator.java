/*
 * Generates the CSS and HTML for a radio button element. For each available state, the code
 * switches the element to that state and paints it into a translucent image. It saves the image as
 * a PNG in the "images" directory and records its relative path in the CSS context; afterwards it
 * puts the original state back. The merged CSS template is appended to elements.css in the
 * "styles" directory. The HTML template is then merged from a fresh context and returned, and an
 * element of another type is logged and yields an empty string.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.RadioButton;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Radio Button element code generator.
 */
public class RadioButtonCodeGenerator extends BasicCodeGenerator {

    /**
     * Returns the HTML fragment and, as side effects, writes one PNG per available state and
     * appends CSS, taking the target directories from the "images" and "styles" entries of
     * paramsMap.
     */
    @Override
    public String generateCode(BaseElement element, Map<String, File> paramsMap) {
        if (element instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) element;

            Template template;

            // css
            template = TemplateFileUtil.loadTemplate("style/radio_button_css.vm");

            // This context feeds only the CSS template: the id plus one "img" + postfix entry per
            // painted state.
            VelocityContext context = new VelocityContext();
            context.put("id", radioButton.safeGetId());

            // button graph
            int oldState = radioButton.getState();
            // Painting reads the element's current state, so each state is set in turn and the
            // saved value is restored after the loop; without that, the HTML below would use the
            // last painted state.
            int[] availableStates = radioButton.getAvailableStates();
            for (int i = 0; i < availableStates.length; i++) {
                // paint button graphics state by state
                radioButton.setState(availableStates[i]);

                // Size is read per state and truncated by the cast, so 20.9 becomes 20; a width or
                // height below 1 makes the BufferedImage constructor throw.
                int width = (int) element.getWidth();
                int height = (int) element.getHeight();

                // create buffer
                Graphics2D g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
                // The RGB image exists only to obtain a GraphicsConfiguration; the compatible
                // TRANSLUCENT image has alpha, so pixels the element does not paint stay
                // transparent in the PNG.
                GraphicsConfiguration gfxConfig = g.getDeviceConfiguration();
                BufferedImage imgBuffer = gfxConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
                g.dispose();

                // paint this element
                g = imgBuffer.createGraphics();
                paintElementOnGraphics2D(element, g);
                g.dispose();

                // output image
                String buttonImagePostfix = getPostfixForState(availableStates[i]);
                // The name joins id, state postfix and extension, so an id "rb" and a postfix "_P"
                // give "rb_P.png"; the same postfix names the context key below.
                String fileName = element.safeGetId() + buttonImagePostfix + ".png";
                ImageUtil.saveImage(imgBuffer, "png", new File(paramsMap.get("images"), fileName));

                // The path is relative to the styles directory, hence the "../images/" prefix.
                context.put("img" + buttonImagePostfix, "../images/" + fileName);
            }
            radioButton.setState(oldState);

            // output css
            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);
                // The stream opens in append mode, so CSS from every generator accumulates in one
                // elements.css; a failing merge or write is only logged, and the HTML is still
                // produced.
                FileOutputStream fos = new FileOutputStream(new File(paramsMap.get("styles"), "elements.css"), true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }

            // html
            template = TemplateFileUtil.loadTemplate("radio_button.vm");

            // A fresh context keeps the CSS keys out of the HTML template.
            context = new VelocityContext();
            // states 64 and 96 are the disabled states
            context.put("disabled", (radioButton.getState() == 64 || radioButton.getState() == 96) ? "disabled" : "");
            context.put("id", radioButton.safeGetId());
            context.put("z", radioButton.getZ());
            context.put("x", (int) radioButton.getX());
            context.put("y", (int) radioButton.getY());
            context.put("w", (int) radioButton.getWidth());
            context.put("h", (int) radioButton.getHeight());
            // The class pairs the element with the CSS rule for its restored state.
            context.put("class", radioButton.safeGetId() + getPostfixForState(radioButton.getState()));
            // "inherit" lets a hidden parent still hide a visible button.
            context.put("visible", radioButton.isVisible() ? "inherit" : "hidden");
            context.put("checked", radioButton.isSelected());

            // The script tag is added only when behavior is defined; otherwise the key stays
            // unset.
            if (isBehaviorDefined(radioButton)) {
                context.put("script", "<script src=\"scripts/" + radioButton.safeGetId() + ".js\" type=\"text/javascript\"></script>");
            }

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            // If the merge threw, whatever reached the writer, possibly nothing, is returned.
            return writer.toString();

        } else {
            // Wrong element types produce no markup, only a log entry.
            LOG.error(element + " type is not matched with the code generator.");
            return "";
        }
    }
}
